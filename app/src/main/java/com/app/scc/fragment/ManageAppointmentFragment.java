/*
 * Shows the signed-in user's appointments, read from the local database, in a list with an
 * empty-state text and a footer that holds an embedded map page. The list and click wiring are set
 * up in onViewCreated, and the rows are filled later in onActivityCreated, which relies on
 * listManageApp already being found. Tapping a row opens that job's details. The mail row opens a
 * choice dialog that leads to an email dialog fragment, and the part-pull row switches to
 * PartPullFragment. The footer WebView posts the stored login form to a portal page, while its
 * button swaps in MapFragment. Every navigation call casts the host to MainFragmentActivity, so
 * the fragment must live in that activity.
 */
package com.app.scc.fragment;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.adapter.ManageAppointmentAdapter;
import com.app.scc.database.QueryDatabase;
import com.app.scc.model.ClsAppointment;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The fragment is its own row listener and its own click listener, and onClick tells the two
 * action rows apart by view id.
 */
public class ManageAppointmentFragment extends Fragment implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = ManageAppointmentFragment.class
            .getSimpleName();
    /**
     * Found in onViewCreated; setAdapter, onItemClick and the footer scrolling all assume it is
     * already set.
     */
    private ListView listManageApp;
    /**
     * Created lazily and then reused, so a rebuilt view keeps the same adapter, and onItemClick
     * reads rows from its list.
     */
    private ManageAppointmentAdapter appointmentAdapter;
    private ImageView imgMail;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_appointment, parent,
                false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listManageApp = view.findViewById(R.id.listManageApp);
        listManageApp.setOnItemClickListener(this);

        TextView txtNoItems = view.findViewById(R.id.txtNoItem);
        listManageApp.setEmptyView(txtNoItems);

        LinearLayout linearMail = view.findViewById(R.id.linearMail);
        linearMail.setOnClickListener(this);

        LinearLayout linearPartPull = view.findViewById(R.id.linearPartPull);
        linearPartPull.setOnClickListener(this);

        // The guard keeps the footer to one per ListView. Passing false for isSelectable means
        // taps on the footer never reach onItemClick.
        if (listManageApp.getFooterViewsCount() <= 0)
            listManageApp.addFooterView(getFooterMapView(), null, false);
    }

    private View getFooterMapView() {
        LayoutInflater inflater = LayoutInflater.from(requireActivity());
        // With a null parent, the layout_* attributes on the footer's root element are not
        // applied.
        View view = inflater.inflate(R.layout.footer_map_view, null);
        if (view != null) {
            final Button btnShowHideMap = view.findViewById(R.id.btnShowHideMap);
            WebView webview = view.findViewById(R.id.webview);
            Utility.log("TAG", "Map Height : " + 650);
            // The height is written in pixels straight into the existing layout params, so it
            // takes effect at the footer's first layout.
            webview.getLayoutParams().height = 650;
            btnShowHideMap.setText(R.string.show_map);

            // The map page starts loading as soon as the footer is built, whether or not the
            // WebView is showing.
            loadDataInWebview(webview);

            btnShowHideMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((MainFragmentActivity) requireActivity()).switchFragment(
                            new MapFragment(), "MapFragment", true);
                }
            });
        }
        return view;
    }

    /**
     * Hides a visible WebView. Otherwise it shows the WebView only when a connection exists and
     * then scrolls the footer into view. For example, five appointments plus the footer give
     * getCount() of 6, so row 5, the footer, is selected.
     */
    private void showHideMapWebView(WebView webview, Button btnShowHideMap) {
        if (webview.getVisibility() == View.VISIBLE) {
            btnShowHideMap.setText(R.string.show_map);
            webview.setVisibility(View.GONE);
        } else {
            if (Utility.checkInternetConnection(requireActivity())) {
                btnShowHideMap.setText(R.string.hide_map);
                webview.setVisibility(View.VISIBLE);

                // The selection is posted because the visibility change has not been laid out yet.
                // Selecting right away would use the old list height.
                listManageApp.post(new Runnable() {
                    @Override
                    public void run() {
                        // Select the last row so it will scroll into view...
                        listManageApp.setSelection(listManageApp.getCount() - 1);
                    }
                });
            } else {
                Utility.toast(
                        requireActivity(),
                        getString(R.string.internet_connection_is_required_to_show_map));
            }
        }
    }

    private void loadDataInWebview(WebView webview) {
        // With LOAD_CACHE_ELSE_NETWORK, a cached copy is used whenever one exists, even if it has
        // expired, and the network is used only on a miss.
        webview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webview.getSettings().setAllowFileAccess(true);
        // Index 0 is taken as the email and index 1 as the password.
        String[] info = QueryDatabase.getInstance().getEmailAndPassword(
                PreferenceData.getUserId());
        String url = "https://portal.example/mobile/default/Login1";
        // Builds a form-encoded body. Only the email and password go through Uri.encode;
        // companyId, token and returnUrl are appended exactly as they are.
        String postData = "emailaddress="
                + Uri.encode(info[0])
                + "&password="
                + Uri.encode(info[1])
                + "&companyId="
                + PreferenceData.getCompanyId()
                + "&token="
                + PreferenceData.getToken()
                + "&returnUrl=https://portal.example/mobile/dispatch-center"
                + "&toShowMap=true";

        // The credentials go in the POST body, not the URL, and are not logged
        Utility.log("ManageAppointment : loading map");

        // Sends the body as UTF-8 bytes in an HTTP POST to the login URL.
        webview.postUrl(url, postData.getBytes(StandardCharsets.UTF_8));

        // Routes every link and redirect back into this WebView rather than out to a browser.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true after calling loadUrl tells the WebView that the navigation has
                // already been handled.
                return true;
            }

            @Override
            public void onReceivedSslError(WebView webView,
                                           SslErrorHandler handler, SslError error) {
                Log.e("WebView", "SSL Error: " + error.getPrimaryError() + error.getUrl());
                // The load stays paused until proceed or cancel is called on the handler, so that
                // choice is left to showSslErrorAlert.
                new DashboardFragment().showSslErrorAlert(handler, requireContext());
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("TAG", "Started: ");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("TAG", "Finished: ");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String err, String url) {
                Log.d("TAG", "Err: " + err);
            }

        });
    }

    /**
     * Runs after onViewCreated, so listManageApp exists by the time setAdapter calls setAdapter on
     * it.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setAdapter();
    }

    @Override
    public void onResume() {
        // The title and nav menu are set again on every resume, so they come back after returning
        // from details, the map or part pull.
        super.onResume();

        ((MainFragmentActivity) requireActivity())
                .setHeaderTitle("Manage Appointment");
        ((MainFragmentActivity) requireActivity()).setNavMenu(true);
    }

    /**
     * Every call re-queries the database and reattaches the adapter, which refreshes rows that
     * were changed elsewhere.
     */
    private void setAdapter() {
        if (this.appointmentAdapter == null) {
            this.appointmentAdapter = new ManageAppointmentAdapter(
                    requireActivity());
        }
        appointmentAdapter.setList(getDataFromDatabase());
        listManageApp.setAdapter(appointmentAdapter);
    }

    private ArrayList<ClsAppointment> getDataFromDatabase() {
        // Rows are filtered by the user id and company id held in preferences.
        return QueryDatabase.getInstance().getAppointmentData(
                PreferenceData.getUserId(), PreferenceData.getCompanyId(),
                false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
        // The list has no header views, so the position maps straight to the adapter list index.
        // The non-selectable footer never produces a position here.
        ClsAppointment appointment = appointmentAdapter.getList().get(which);
        Utility.switchToManageJobDetailFragment(requireActivity(), appointment,
                false);
    }

    private void openMailDialog() {
        // The connection is checked before the dialog opens, so without a network the user only
        // sees a toast.
        if (Utility.checkInternetConnection(requireActivity())) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(requireActivity());
            final int REQUEST_TYPE_JOB = 1;
            final int REQUEST_TYPE_JOB_WITH_HISTORY = 2;
            final int REQUEST_TYPE_JOB_WITH_PARTS = 3;
            dialog.setItems(
                    new String[]{"Job", "Job with history", "Job with part"},
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int requestType = 0;
                            // Dialog rows 0 to 2 map to request types 1 to 3; tapping "Job with
                            // history" (which 1) gives type 2. The type stays 0 only for an index
                            // outside those rows.
                            if (which == 0) {
                                requestType = REQUEST_TYPE_JOB;
                            } else if (which == 1) {
                                requestType = REQUEST_TYPE_JOB_WITH_HISTORY;
                            } else if (which == 2) {
                                requestType = REQUEST_TYPE_JOB_WITH_PARTS;
                            }

                            EmailJobDialogFragment fragment = EmailJobDialogFragment.newInstance(requestType,
                                    1);
                            ((MainFragmentActivity) requireActivity()).showDialog(fragment);
                        }
                    });
            dialog.create().show();
        } else {
            MainFragmentActivity.toast(requireActivity(),
                    "Internet connection required");
        }
    }

    @Override
    public void onClick(View view) {
        // Only the two rows registered in onViewCreated reach this switch. Any other id falls
        // through and does nothing.
        switch (view.getId()) {
            case R.id.linearMail:
                openMailDialog();
                break;

            case R.id.linearPartPull:
                PartPullFragment fragment = new PartPullFragment();
                ((MainFragmentActivity) requireActivity()).switchFragment(
                        fragment, "PartPullFragment", true);
                break;
        }
    }
}
