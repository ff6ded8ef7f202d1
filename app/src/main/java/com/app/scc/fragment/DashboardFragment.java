package com.app.scc.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

/**
 * Holds the question a web page with a certificate error asks.
 */
public class DashboardFragment extends Fragment {

    /**
     * Asks whether to load the page despite the certificate error: yes proceeds, no cancels.
     */
    public void showSslErrorAlert(final SslErrorHandler handler, Context context) {
        new AlertDialog.Builder(context)
                .setTitle("Certificate error")
                .setMessage("The page's security certificate is not trusted. Do you want to continue?")
                .setCancelable(false)
                .setPositiveButton("Continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                })
                .show();
    }
}
