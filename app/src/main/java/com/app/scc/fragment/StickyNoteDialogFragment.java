/*
 * Shows a dialog that adds a sticky note to a job's call pad history log. jobId, appointmentId and
 * custId arrive in the arguments Bundle and are read back in onCreate. Save checks that the note
 * is not empty, then builds a row marked as a sticky note and not yet synced, with the current
 * times. It inserts the row between openDb and closeDb. Finally it refreshes a DocumentFragment
 * found by tag, if there is one, and dismisses the dialog.
 */
package com.app.scc.fragment;

import android.content.ContentValues;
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
import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.DatabaseTables;
import com.app.scc.database.QueryDatabase;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import java.util.Random;

public class StickyNoteDialogFragment extends DialogFragment implements View.OnClickListener, DatabaseTables {
    private static final String TAG = "StickyNoteDialogFragment";
    private RelativeLayout relStrip;
    private Button btnSave, btnCancel;
    private EditText edtDesc;

    private String jobId;

    private String appointmentId;

    private String custId;

    public static StickyNoteDialogFragment newInstance(String jobId, String appointmentId, String custId) {
        // Values go into the arguments Bundle so onCreate can read them back by the same keys.
        StickyNoteDialogFragment fragment = new StickyNoteDialogFragment();
        Bundle args = new Bundle();
        args.putString("jobId", jobId);
        args.putString("appointmentId", appointmentId);
        args.putString("custId", custId);
        fragment.setArguments(args);
        return fragment;
    }

    public StickyNoteDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            jobId = getArguments().getString("jobId");
            custId = getArguments().getString("custId");
            appointmentId = getArguments().getString("appointmentId");
        }
        setStyle(STYLE_NORMAL, R.style.AppThemeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_sticky_notes_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        relStrip = view.findViewById(R.id.relStrip);
        edtDesc = view.findViewById(R.id.edtDesc);
        btnSave = view.findViewById(R.id.btnSave);
        btnCancel = view.findViewById(R.id.btnCancel);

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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnCancel:
                // The keyboard is hidden before dismissing so it does not stay open over the
                // screen underneath.
                Utility.hideKeyboard(edtDesc);
                dismiss();
                break;

            case R.id.btnSave:

                // A failed check leaves the dialog open with the typed text, and the toast says
                // what is missing.
                if (!checkValidation())
                    return;

                Utility.hideKeyboard(edtDesc);
                saveToDatabase();
                break;
        }
    }

    //set theme
    private void setTheme() {
        String themeCode = PreferenceData.getThemeColor();
        relStrip.setBackgroundColor(Color.parseColor(themeCode));
    }

    public boolean checkValidation() {

        if (edtDesc.getText().toString().trim().length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter sticky note");
            return false;
        }
        return true;
    }

    public void saveToDatabase() {
        final String addedNote = edtDesc.getText().toString().trim();
        int id = generateUniqueId();
        ContentValues cv = new ContentValues();
        cv.put("CallPadHistoryLogId", id);
        cv.put("JobAppointmentId", this.appointmentId);
        cv.put("JobId", this.jobId);
        // CallPadId is looked up from the jobs table by jobId instead of being passed in.
        cv.put("CallPadId", QueryDatabase.getInstance().getCallPadIdUsingJobIdFromJobs(this.jobId));
        // One timestamp fills both DateTime and CreatedDate, so the two columns always match.
        final String filteredDatetime = Utility.getCurrentDateTimeForStickeyNote();
        cv.put("DateTime", filteredDatetime);
        cv.put("Note", addedNote);
        cv.put("IsStickyNote", true);
        cv.put("CreatedBy", PreferenceData.getUserId());
        cv.put("CreatedByName", Utility.filter(QueryDatabase.getInstance().getNameFromUser(PreferenceData.getUserId())));

        cv.put("CreatedDate", filteredDatetime);
        // The row is stored unsynced, with sync_date and sync_date_millis both set to the time of
        // saving.
        cv.put("is_sync", false);
        cv.put("sync_date", Utility.getCurrentSyncDateTime());
        cv.put("sync_date_millis", System.currentTimeMillis());

        // The insert is wrapped in openDb and closeDb on the shared QueryDatabase instance.
        QueryDatabase.getInstance().openDb();
        QueryDatabase.getInstance().insertToCallPadHistoryLogsTable(cv);
        QueryDatabase.getInstance().closeDb();
        MainFragmentActivity.toast(requireActivity(), "Sticky note added successfully");

        // The tag lookup returns null when no DocumentFragment is attached; when one is found, it
        // is cast to DocumentFragment and update is called.
        Fragment fragment = ((MainFragmentActivity) requireActivity()).getFragmentFromTag("DocumentFragment");
        if (fragment != null) {
            ((DocumentFragment) fragment).update();
        }

        dismiss();

    }

    private int generateUniqueId() {
        // Draws from 0 to Integer.MAX_VALUE - 2 and calls itself again while checkIdExists reports
        // the number as taken.
        int callPadHistoryLogId = new Random().nextInt(Integer.MAX_VALUE - 1);
        if (QueryDatabase.getInstance().checkIdExists("PartOrdersQueue", "PartOrderQueueId", String.valueOf(callPadHistoryLogId)))
            return generateUniqueId();
        return callPadHistoryLogId;
    }

}
