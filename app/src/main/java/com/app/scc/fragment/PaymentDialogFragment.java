/*
 * Shows a dialog where the user enters an amount and starts a card payment for a job by posting
 * that amount and the job id to a payment endpoint. When the dialog is opened from an invoice, the
 * amount field is pre-filled with the due amount. The request runs through NetworkTask with this
 * fragment as its callback. doBackGround turns a successful REQ_PAYMENT reply into parsed data
 * with ParserCayanPayment. onTaskComplete then closes the progress dialog and reads a transport
 * key and an order number from that data. If the key is non-empty, it opens PaymentWebviewFragment
 * with the key, the order number and the entered amount, and then closes itself; an expired token
 * sends the user to login instead.
 */
package com.app.scc.fragment;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.jsonparser.ParserCayanPayment;
import com.app.scc.network.AsyncTaskCompleteListener;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.network.NetworkParam;
import com.app.scc.network.NetworkTask;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.ProgressDialogUtility;
import com.app.scc.utility.Utility;

public class PaymentDialogFragment extends DialogFragment implements View.OnClickListener,
        AsyncTaskCompleteListener {

    private static final String TAG = PaymentDialogFragment.class.getSimpleName();

    /**
     * Cached in onCreate and used to call switchToLogin after the dialog has been dismissed.
     */
    private Activity activity;
    private RelativeLayout relStrip;
    private Button btnSave, btnCancel;

    private EditText edtAmount;
    private String jobId;
    /**
     * Set only through setDueAmt, unlike jobId, which travels in the arguments Bundle; it must be
     * set before onViewCreated for the pre-fill to happen.
     */
    private String dueAmt;
    /**
     * Defaults to 0, so unless setIsFrom(ReceivePaymentPopupFragment.IS_FROM_INVOICE) is called
     * before the view is built, the amount field starts empty.
     */
    private int isFrom;


    /**
     * Puts no jobId in the arguments, so onCreate leaves jobId null and the payment request is
     * built with a null job id.
     */
    public static PaymentDialogFragment newInstance() {
        PaymentDialogFragment fragment = new PaymentDialogFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static PaymentDialogFragment newInstance(String jobIdStr) {
        PaymentDialogFragment fragment = new PaymentDialogFragment();
        Bundle args = new Bundle();
        // Stored under the key that onCreate reads back with getArguments().getString("jobId").
        args.putString("jobId", jobIdStr);
        fragment.setArguments(args);
        return fragment;
    }

    public PaymentDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = requireActivity();

        if (getArguments() != null) {
            jobId = getArguments().getString("jobId");
        }
        setStyle(STYLE_NORMAL, R.style.AppThemeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dialog_payment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edtAmount = view.findViewById(R.id.edtEmail);

        // Pre-fills the due amount only for the invoice case; every other isFrom value leaves the
        // field as the layout defines it.
        if (isFrom == ReceivePaymentPopupFragment.IS_FROM_INVOICE)
        {
            edtAmount.setText(Utility.filter(dueAmt));
        }

        btnSave = view.findViewById(R.id.btnSave);
        btnSave.setText("OK");

        btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setText("Cancel");
        relStrip = view.findViewById(R.id.relStrip);

        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // onActivityCreated runs after onViewCreated, so relStrip is already bound when setTheme
        // colours it.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTheme();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;

            case R.id.btnSave:
                String strAmt=edtAmount.getText().toString().trim();

                // Rejects both an empty field and text that parses to zero, so "0" or "0.00" shows
                // the same toast as a blank entry.
                if (strAmt.length() == 0 || Utility.getDouble(strAmt) == 0) {
                    MainFragmentActivity.toast(requireActivity(), "Please enter amount");
                } else {
                    callCayanPayment(edtAmount.getText().toString().trim());
                }

                break;
        }
    }

    //set theme
    private void setTheme() {
        String themeCode = PreferenceData.getThemeColor();
        // Color.parseColor throws IllegalArgumentException if the stored theme code is not a
        // colour string it understands.
        relStrip.setBackgroundColor(Color.parseColor(themeCode));
    }

    /**
     * Request code sent with the task as a string; doBackGround and onTaskComplete compare
     * getRequestCode against it to route the reply.
     */
    private static final int REQ_PAYMENT = 4;

    private String getPaymentUrl() {

        return "https://portal.scc-payments.example/SCC.WebAPINew/PointOfService/cayan-integration";
    }

    public void callCayanPayment(String amount) {
        // This progress dialog stays up until onTaskComplete dismisses it.
        ProgressDialogUtility.showAlertWithCancelButtonWithProgress(requireActivity(), R.string.please_wait, true, true,
                R.string.cancel);

        NetworkTask networkTask = new NetworkTask(requireActivity());
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        final NetworkParam params = new NetworkParam();
        networkTask.setListParams(params.getCayanPaymentParam(amount, jobId));
        networkTask.execute(getPaymentUrl(), String.valueOf(REQ_PAYMENT), false);

    }

    @Override
    public ClsNetworkResponse doBackGround(ClsNetworkResponse response) {
        if (response.isSuccess()) {
            if (response.getResult_String() != null) {
                switch (response.getRequestCode()) {

                    case REQ_PAYMENT:
                        ParserCayanPayment p = new ParserCayanPayment(response);
                        return p.parse();
                }
            }

        }
        return response;
    }

    @Override
    public void onTaskComplete(ClsNetworkResponse clsNetworkResponse) {
        // Both progress dialogs are closed before the isAdded check, so the spinner goes away even
        // when this dialog is already gone.
        ProgressDialogUtility.dismiss();
        ProgressDialogUtility.dismissCustomDialog();
        // An answer that comes after this dialog was closed has nothing left to update.
        if (!isAdded()) {
            return;
        }

        // The expired-token case is checked before the request code, so it applies to any reply.
        if (clsNetworkResponse.isTokenExpired()) {
            MainFragmentActivity.toast(requireActivity(), "Session expired! Please login again...");
            dismiss();
            ((MainFragmentActivity) activity).switchToLogin();
        } else if (clsNetworkResponse.getRequestCode() == REQ_PAYMENT) {
            if (clsNetworkResponse.isSuccess() && clsNetworkResponse.getObject() != null) {
                MainFragmentActivity.toast(requireActivity(), clsNetworkResponse.getDispMessage());

                // The parsed object is read as a String array with the transport key at index 0
                // and the order number at index 1.
                String[] arr = (String[]) clsNetworkResponse.getObject();
                String transportKey = Utility.filter(arr[0]);
                String orderNo = Utility.filter(arr[1]);

                // An empty transport key opens no web view, but the dialog is still dismissed
                // below.
                if (transportKey.length() != 0) {
                    Utility.hideKeyboard(edtAmount);

                    PaymentWebviewFragment paymentWebviewFragment = new PaymentWebviewFragment();
                    paymentWebviewFragment.setTransportKey(transportKey);
                    paymentWebviewFragment.setOrderNumber(orderNo);
                    // The amount is read again from the field, so the web view gets exactly what
                    // the user confirmed.
                    paymentWebviewFragment.setAmount(edtAmount.getText().toString().trim());

                    if (requireActivity() != null)
                    {
                        ((MainFragmentActivity) requireActivity()).switchFragment(paymentWebviewFragment, PaymentWebviewFragment.class.getSimpleName(), true);
                    }
                }
                this.dismiss();
            } else {
                if (requireActivity() != null) {
                    MainFragmentActivity.toast(requireActivity(), clsNetworkResponse.getDispMessage());
                }
            }
        }
    }

    public void setDueAmt(String dueAmt) {
        this.dueAmt = dueAmt;
    }

    public void setIsFrom(int isFrom) {
        this.isFrom = isFrom;
    }
}
