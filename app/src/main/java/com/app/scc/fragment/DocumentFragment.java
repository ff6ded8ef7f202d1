/*
 * Shows the job's history and documents in a list read from the local database by the
 * appointment's job id, and opens the sticky note dialog for that job, appointment and customer.
 * setAppointment must be called before the view is created, since update and onClick both read the
 * appointment. update can be called again from outside to refresh the list.
 */
package com.app.scc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.model.ClsAppointment;

/**
 * The job's history logs, sticky notes among them, and its documents, newest first; a sticky note
 * is added from here.
 */
public class DocumentFragment extends Fragment implements View.OnClickListener {

    /**
     * Set by the caller before the fragment is shown and not kept in the arguments, so it is null
     * if the system recreates the fragment.
     */
    private ClsAppointment appointment;
    private ListView listDocument;

    public void setAppointment(ClsAppointment appointment) {
        this.appointment = appointment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_document, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listDocument = view.findViewById(R.id.listDocument);
        // When the query returns no rows, the empty view is shown instead of the list.
        listDocument.setEmptyView(view.findViewById(R.id.txtNoItem));
        view.findViewById(R.id.btnAddStickyNote).setOnClickListener(this);
        // Fills the list once the view exists.
        update();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Documents");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    public void update() {
        // Calls made before onViewCreated find no list and do nothing.
        if (listDocument == null) return;
        // The keys and view ids pair up by position, so each row's Date, Kind, Author and Note go
        // to the matching text views.
        listDocument.setAdapter(new SimpleAdapter(requireActivity(),
                QueryDatabase.getInstance().getHistoryAndDocuments(appointment.getJobId()),
                R.layout.row_document,
                new String[]{"Date", "Kind", "Author", "Note"},
                new int[]{R.id.txtDate, R.id.txtKind, R.id.txtAuthor, R.id.txtNote}));
    }

    @Override
    public void onClick(View view) {
        ((MainFragmentActivity) requireActivity()).showDialog(StickyNoteDialogFragment.newInstance(
                appointment.getJobId(), appointment.getAppointmentId(), appointment.getCustId()));
    }
}
