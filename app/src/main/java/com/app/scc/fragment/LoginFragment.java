/*
 * Checks that email and password are filled in, posts them to the login service, and parses the
 * response in the background with the login parser. On success it starts the login sync with the
 * user and company ids from preferences. Only when the sync reports success does it replace this
 * screen with the appointment list. A failed login, or a fragment no longer attached, ends with
 * the progress dismissed and the server message shown.
 */
package com.app.scc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.interfaces.CallBack;
import com.app.scc.jsonparser.ParserLogin;
import com.app.scc.network.AsyncTaskCompleteListener;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.network.NetworkParam;
import com.app.scc.network.NetworkTask;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.sync.SyncAtLogin;
import com.app.scc.utility.ProgressDialogUtility;
import com.app.scc.utility.Utility;

/**
 * Signs the technician in, then runs the login sync; its success opens the appointments.
 */
public class LoginFragment extends Fragment implements View.OnClickListener, AsyncTaskCompleteListener {

    private static final int REQ_LOGIN = 1;
    private EditText edtEmail, edtPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edtEmail = view.findViewById(R.id.edtEmail);
        edtPassword = view.findViewById(R.id.edtPassword);
        view.findViewById(R.id.btnLogin).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Login");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    @Override
    public void onClick(View view) {
        String email = edtEmail.getText().toString().trim();
        // The password is not trimmed, so spaces are sent as typed; the email is trimmed.
        String password = edtPassword.getText().toString();
        if (email.length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter email");
            return;
        }
        if (password.length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter password");
            return;
        }
        // The keyboard is hidden before the request starts.
        Utility.hideKeyboard(edtPassword);
        NetworkTask networkTask = new NetworkTask(requireActivity());
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        networkTask.setListParams(new NetworkParam().getLoginParam(email, password));
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/Account/login", String.valueOf(REQ_LOGIN), true);
    }

    @Override
    public ClsNetworkResponse doBackGround(ClsNetworkResponse response) {
        // Only a successful response with a body is parsed; otherwise the response passes through
        // with its own message.
        if (response.isSuccess() && response.getResult_String() != null) {
            return new ParserLogin(response).parse();
        }
        return response;
    }

    @Override
    public void onTaskComplete(ClsNetworkResponse response) {
        // The progress is dismissed only on this path; on success it stays up while the sync
        // starts.
        if (!response.isSuccess() || getActivity() == null) {
            ProgressDialogUtility.dismiss();
            MainFragmentActivity.toast(getActivity(), response.getDispMessage());
            return;
        }
        final MainFragmentActivity activity = (MainFragmentActivity) requireActivity();
        SyncAtLogin syncAtLogin = new SyncAtLogin(activity);
        syncAtLogin.setCallBack(new CallBack() {
            @Override
            public void onCall(String result) {
                // Any result other than SUCCESS leaves the login screen in place.
                if (SyncAtLogin.SUCCESS.equals(result)) {
                    activity.switchFragment(new ManageAppointmentFragment(), "ManageAppointmentFragment", false);
                }
            }
        });
        // The ids are read from preferences when the login response is handled.
        syncAtLogin.callCompanyList(PreferenceData.getUserId(), PreferenceData.getCompanyId());
    }
}
