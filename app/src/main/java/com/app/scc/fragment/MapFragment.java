/*
 * Shows the dispatch map in a web view built in code. It signs in to the portal by posting a form
 * body of the stored email and password, the company id, the token and a return address that opens
 * the dispatch center with the map shown. Certificate errors go to DashboardFragment's dialog.
 */
package com.app.scc.fragment;

import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.database.QueryDatabase;
import com.app.scc.prefs.PreferenceData;

import java.nio.charset.StandardCharsets;

/**
 * The dispatch map of the appointment list's footer, full screen.
 */
public class MapFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webview = new WebView(requireActivity());
        // The portal pages need JavaScript turned on.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                new DashboardFragment().showSslErrorAlert(handler, requireContext());
            }
        });
        // Index 0 is the email and index 1 the password; both are URL-encoded below so characters
        // such as & or = don't split the form fields.
        String[] info = QueryDatabase.getInstance().getEmailAndPassword(PreferenceData.getUserId());
        webview.postUrl("https://portal.example/mobile/default/Login1", ("emailaddress=" + Uri.encode(info[0])
                + "&password=" + Uri.encode(info[1]) + "&companyId=" + PreferenceData.getCompanyId()
                + "&token=" + PreferenceData.getToken()
                + "&returnUrl=https://portal.example/mobile/dispatch-center&toShowMap=true").getBytes(StandardCharsets.UTF_8));
        return webview;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Map");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }
}
