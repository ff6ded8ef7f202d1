/*
 * Collects an email address, prefilled with the signed-in user's stored email, checks it, and
 * posts the user, company, address, request type and the job ids of the user's appointments to the
 * server. The response is parsed in the background by the change-company parser. onTaskComplete
 * then shows the message and closes the dialog on success, or sends the user to login when the
 * session has expired. The request type is read from the arguments in onCreate; the "from"
 * argument is stored but not read here.
 */
package com.app.scc.fragment;

import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.jsonparser.ParserChangeCompany;
import com.app.scc.model.ClsAppointment;
import com.app.scc.network.AsyncTaskCompleteListener;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.network.NetworkParam;
import com.app.scc.network.NetworkTask;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.ProgressDialogUtility;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

/**
 * Sends the technician's schedule (the jobs of the appointment list, with their history or parts
 * for those request types) to an email address.
 */
public class EmailJobDialogFragment extends DialogFragment implements View.OnClickListener, AsyncTaskCompleteListener {

    /**
     * The request code, passed to NetworkTask as text.
     */
    private static final int REQ_SEND_EMAIL = 1;
    private EditText edtEmail;
    private int requestType;

    /**
     * Values go in the argument bundle so they survive recreation of the dialog.
     */
    public static EmailJobDialogFragment newInstance(int requestType, int from) {
        EmailJobDialogFragment fragment = new EmailJobDialogFragment();
        Bundle args = new Bundle();
        args.putInt("requestType", requestType);
        args.putInt("from", from);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestType = requireArguments().getInt("requestType");
        setStyle(STYLE_NORMAL, R.style.AppThemeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_email_job_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        edtEmail = view.findViewById(R.id.edtEmail);
        // Index 0 of the stored pair is the email; the user may replace it.
        edtEmail.setText(QueryDatabase.getInstance().getEmailAndPassword(PreferenceData.getUserId())[0]);
        view.findViewById(R.id.btnSave).setOnClickListener(this);
        view.findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only Cancel and Save use this listener, so any other click is Save.
        if (view.getId() == R.id.btnCancel) {
            dismiss();
            return;
        }
        String email = edtEmail.getText().toString().trim();
        // The empty check comes first, so an empty field gets its own message instead of the
        // invalid-format one.
        if (email.length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter email address");
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            MainFragmentActivity.toast(requireActivity(), "Please enter valid email address");
        } else {
            Utility.hideKeyboard(edtEmail);
            sendEmail(email);
        }
    }

    private void sendEmail(String email) {
        ArrayList<String> jobIds = new ArrayList<>();
        for (ClsAppointment appointment : QueryDatabase.getInstance().getAppointmentData(
                PreferenceData.getUserId(), PreferenceData.getCompanyId(), false)) {
            // Several appointments can share a job, so repeats are skipped and first-seen order is
            // kept; jobs A, B, A give "A,B".
            if (!jobIds.contains(appointment.getJobId())) jobIds.add(appointment.getJobId());
        }
        NetworkTask networkTask = new NetworkTask(requireActivity());
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        // The job ids are joined with commas, and the request type is sent as its decimal text.
        networkTask.setListParams(new NetworkParam().getSendEmailParam(PreferenceData.getUserId(),
                PreferenceData.getCompanyId(), email, String.valueOf(requestType), String.join(",", jobIds)));
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/email-technician-schedule",
                String.valueOf(REQ_SEND_EMAIL), true);
    }

    @Override
    public ClsNetworkResponse doBackGround(ClsNetworkResponse response) {
        // Only a successful response with a body is parsed; otherwise the response passes through
        // with its own status and message.
        if (response.isSuccess() && response.getResult_String() != null) {
            return new ParserChangeCompany(response).parse();
        }
        return response;
    }

    @Override
    public void onTaskComplete(ClsNetworkResponse response) {
        // The progress is dismissed first, so it goes away even when the fragment is detached.
        ProgressDialogUtility.dismiss();
        if (getActivity() == null) return;
        MainFragmentActivity activity = (MainFragmentActivity) getActivity();
        // An expired token closes the dialog and goes to login without showing the server message.
        if (response.isTokenExpired()) {
            MainFragmentActivity.toast(activity, "Session expired! Please login again...");
            dismiss();
            activity.switchToLogin();
            return;
        }
        MainFragmentActivity.toast(activity, response.getDispMessage());
        // On failure the dialog stays open, so the address can be corrected and sent again.
        if (response.isSuccess()) dismiss();
    }
}
