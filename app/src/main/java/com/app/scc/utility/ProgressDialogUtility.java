package com.app.scc.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;

import com.app.scc.R;

/**
 * The app's dialogs, one at a time of each kind: the progress dialog that requests show, and the
 * alert that asks the user a question.
 */
public class ProgressDialogUtility {

    private static Dialog progressDialog;
    private static Dialog customDialog;

    public interface OnDialogButtonClick {
        /**
         * @param which 1 for the yes button, 2 for the no button
         */
        void onDialogButtonClick(int which);
    }

    /**
     * Shows the progress dialog, unless one is already up.
     */
    public static void showProgressDialog(Activity activity) {
        if (progressDialog != null && progressDialog.isShowing()) return;
        showAlertWithCancelButtonWithProgress(activity, R.string.please_wait, false, false, R.string.cancel);
    }

    /**
     * A progress dialog with a message; showCancel adds a button with cancelLabel that closes it.
     */
    public static void showAlertWithCancelButtonWithProgress(Activity activity, int msg, boolean cancelable,
                                                             boolean showCancel, int cancelLabel) {
        dismiss();
        if (activity == null || activity.isFinishing()) return;
        LinearLayout layout = new LinearLayout(activity);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(msg)
                .setView(layout)
                .setCancelable(cancelable);
        if (showCancel) {
            builder.setNegativeButton(cancelLabel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                }
            });
        }
        progressDialog = builder.show();
    }

    public static void dismiss() {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        progressDialog = null;
    }

    /**
     * Asks a question with a yes button and, when showNo is set, a no button; the listener hears
     * 1 for yes and 2 for no.
     */
    public static void showAlertWithClickEvent(Activity activity, int title, int msg, boolean cancelable,
                                               boolean showNo, final OnDialogButtonClick listener, int yes, int no) {
        dismissCustomDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) listener.onDialogButtonClick(1);
                    }
                });
        if (showNo) {
            builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onDialogButtonClick(2);
                }
            });
        }
        customDialog = builder.show();
    }

    public static void dismissCustomDialog() {
        if (customDialog != null && customDialog.isShowing()) customDialog.dismiss();
        customDialog = null;
    }
}
