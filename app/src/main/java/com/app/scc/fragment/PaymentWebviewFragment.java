/*
 * Loads the payment page for the transport key and checks each address the web view starts loading
 * or is asked to open. onPaymentPage acts on the first address whose path ends in the completion
 * path. It marks the fragment done, records an APPROVED payment on the tagged
 * ReceivePaymentPopupFragment with the order and transaction numbers, shows a toast and pops the
 * back stack. The three setters must be called before the view is created.
 */
package com.app.scc.fragment;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.utility.Utility;

/**
 * The card payment page for a transport key. When the page goes to its return address, an
 * APPROVED payment is recorded on the receive payment screen; any other status is only shown.
 */
public class PaymentWebviewFragment extends Fragment {

    private String transportKey, orderNumber, amount;
    /**
     * Both callbacks can see the same return address, so this flag makes sure the payment is
     * recorded and the stack popped only once.
     */
    private boolean isCompleted;

    public void setTransportKey(String transportKey) {
        this.transportKey = transportKey;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView webview = new WebView(requireActivity());
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the web view from loading the return address; other
                // addresses return false and load normally.
                return onPaymentPage(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Also checked here for addresses that start loading without passing through
                // shouldOverrideUrlLoading.
                onPaymentPage(url);
            }
        });
        // The key is URL-encoded into the query, and Utility.getServerUrl is applied to the whole
        // address.
        webview.loadUrl(Utility.getServerUrl("https://portal.scc-payments.example/transportweb?transportKey="
                + Uri.encode(transportKey)));
        return webview;
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Card Payment");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    /**
     * Handles the return address once; other pages load as usual.
     */
    private boolean onPaymentPage(String url) {
        Uri uri = Uri.parse(url);
        // Only the path is matched, so the query string does not affect the match.
        if (isCompleted || uri.getPath() == null || !uri.getPath().endsWith("/payment-complete")) return false;
        isCompleted = true;
        MainFragmentActivity activity = (MainFragmentActivity) requireActivity();
        String status = Utility.filter(uri.getQueryParameter("Status"));
        // The match ignores case, so "approved" also counts.
        if ("APPROVED".equalsIgnoreCase(status)) {
            // A missing or empty OrderNumber in the return address falls back to the one set by
            // the caller.
            String order = Utility.isNotEmpty(uri.getQueryParameter("OrderNumber")) ? uri.getQueryParameter("OrderNumber") : orderNumber;
            Fragment fragment = activity.getFragmentFromTag("ReceivePaymentPopupFragment");
            // If no fragment is found under that tag, nothing is saved, but the approved toast is
            // still shown.
            if (fragment != null) {
                ((ReceivePaymentPopupFragment) fragment).saveToDatabaseFromPayment(amount, order,
                        Utility.filter(uri.getQueryParameter("TransactionNumber")));
            }
            MainFragmentActivity.toast(activity, "Payment approved");
        } else {
            // Status DECLINED shows "Payment declined"; an empty status shows "Payment not
            // completed".
            MainFragmentActivity.toast(activity, "Payment " + (status.length() > 0 ? status.toLowerCase() : "not completed"));
        }
        // Leaves the payment page and returns to the previous screen.
        activity.getSupportFragmentManager().popBackStack();
        return true;
    }
}
