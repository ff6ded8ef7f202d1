/*
 * Hosts every screen in one container, and is what fragments and adapters call to switch screen,
 * set the header title or menu, or show a dialog. The first screen depends only on whether
 * PreferenceData holds a user id. Picking a company from the header menu stores its id and runs
 * SyncAtLogin for it. On the callback the app reopens the appointments or returns to login. Back
 * is intercepted only while the Receive Payment popup is visible with unsaved changes.
 */
package com.app.scc;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.scc.database.QueryDatabase;
import com.app.scc.fragment.LoginFragment;
import com.app.scc.fragment.ManageAppointmentFragment;
import com.app.scc.fragment.ReceivePaymentPopupFragment;
import com.app.scc.interfaces.CallBack;
import com.app.scc.network.ClsKeyValue;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.sync.SyncAtLogin;
import com.app.scc.utility.ProgressDialogUtility;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

/**
 * The one activity: a header with the screen title and the company menu over the container the
 * screens are switched into. It opens on the login screen, or on the appointments of the stored
 * user.
 */
public class MainFragmentActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView txtHeaderTitle;
    private Button btnMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        txtHeaderTitle = findViewById(R.id.txtHeaderTitle);
        btnMenu = findViewById(R.id.btnMenu);
        btnMenu.setOnClickListener(this);
        // getThemeColor must give a string Color.parseColor accepts, such as #RRGGBB; any other
        // value throws and onCreate fails.
        findViewById(R.id.relHeader).setBackgroundColor(android.graphics.Color.parseColor(PreferenceData.getThemeColor()));
        // On recreation the FragmentManager restores the shown fragment itself, so adding one here
        // as well would put a second screen over it.
        if (savedInstanceState == null) {
            if (Utility.isNotEmpty(PreferenceData.getUserId())) {
                switchFragment(new ManageAppointmentFragment(), "ManageAppointmentFragment", false);
            } else {
                switchFragment(new LoginFragment(), "LoginFragment", false);
            }
        }
    }

    public static void toast(Context context, String message) {
        if (context != null && Utility.isNotEmpty(message)) {
            Utility.toast(context, message);
        }
    }

    /**
     * replace removes whatever is in the container. getFragmentFromTag finds the new fragment by
     * its tag. With addToBackStack true, back brings the replaced screen back.
     */
    public void switchFragment(Fragment fragment, String tag, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(tag);
        }
        // Commits even after the activity has saved its state, for example when a sync callback
        // arrives in the background, instead of throwing IllegalStateException; such a change can
        // be lost if the activity is then recreated.
        transaction.commitAllowingStateLoss();
    }

    public void showDialog(DialogFragment fragment) {
        // The tag is the simple class name, so a ReceivePaymentPopupFragment shown here is what
        // onBackPressed finds under "ReceivePaymentPopupFragment".
        fragment.show(getSupportFragmentManager(), fragment.getClass().getSimpleName());
    }

    public Fragment getFragmentFromTag(String tag) {
        return getSupportFragmentManager().findFragmentByTag(tag);
    }

    public void setHeaderTitle(String title) {
        txtHeaderTitle.setText(title);
    }

    public void setNavMenu(boolean show) {
        btnMenu.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Drops the session and shows the login screen.
     */
    public void switchToLogin() {
        PreferenceData.clearSession();
        // A null name with the inclusive flag empties the whole back stack. Popping immediately
        // finishes before the replace below, so back from login cannot return to screens of the
        // ended session.
        getSupportFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        switchFragment(new LoginFragment(), "LoginFragment", false);
    }

    /**
     * Back on Receive Payment with unsaved input asks whether to save it: yes saves and goes back
     * once the payment is saved, no goes back without saving.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = getFragmentFromTag("ReceivePaymentPopupFragment");
        if (fragment == null || !fragment.isVisible() || !((ReceivePaymentPopupFragment) fragment).isChanged()) {
            super.onBackPressed();
            return;
        }
        final ReceivePaymentPopupFragment payment = (ReceivePaymentPopupFragment) fragment;
        ProgressDialogUtility.showAlertWithClickEvent(this, R.string.app_name,
                R.string.alert_would_you_like_to_save_the_changes_you_have_made, false, true,
                new ProgressDialogUtility.OnDialogButtonClick() {
                    @Override
                    public void onDialogButtonClick(int which) {
                        if (which == 1) payment.onClickBtnSave();
                        // After a save, back goes through only if the popup no longer reports
                        // changes, so a save that leaves it changed keeps the popup open; which 2
                        // always goes back.
                        if (which == 2 || !payment.isChanged()) MainFragmentActivity.super.onBackPressed();
                    }
                }, R.string.yes, R.string.no);
    }

    /**
     * The menu lists the user's companies; picking one makes it the company and syncs it.
     */
    @Override
    public void onClick(View view) {
        // Only btnMenu uses this listener, so every click means the menu; companies are read fresh
        // each time, ordered by name.
        final ArrayList<ClsKeyValue> companies = QueryDatabase.getInstance().getUserCompanies(PreferenceData.getUserId());
        String[] names = new String[companies.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = companies.get(i).getValue();
        }
        new AlertDialog.Builder(this)
                .setTitle("Switch company")
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        changeCompany(companies.get(which).getKey());
                    }
                })
                .show();
    }

    private void changeCompany(String companyId) {
        // Stored before the sync so that the sync, and the appointment rows that
        // insertToAppointmentTable stamps with PreferenceData.getCompanyId, belong to the new
        // company.
        PreferenceData.setCompanyId(companyId);
        SyncAtLogin syncAtLogin = new SyncAtLogin(this);
        // Any response other than SUCCESS or TOKEN_EXPIRED leaves the current screen as it is,
        // with the new company id still stored.
        syncAtLogin.setCallBack(new CallBack() {
            @Override
            public void onCall(String response) {
                if (SyncAtLogin.SUCCESS.equals(response)) {
                    switchFragment(new ManageAppointmentFragment(), "ManageAppointmentFragment", false);
                } else if (SyncAtLogin.TOKEN_EXPIRED.equals(response)) {
                    switchToLogin();
                }
            }
        });
        syncAtLogin.callChangeCompany(PreferenceData.getUserId(), companyId);
    }
}
