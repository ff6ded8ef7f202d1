/*
 * Binds each appointment into a row_manage_appointment row for the appointment list.
 */
package com.app.scc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.scc.R;
import com.app.scc.model.ClsAppointment;

/**
 * Rows of the appointment list: customer, address, date and time frame.
 */
public class ManageAppointmentAdapter extends AbstractListAdapter<ClsAppointment> {

    public ManageAppointmentAdapter(Context context) {
        super(context, R.layout.row_manage_appointment);
    }

    @Override
    protected void bind(View row, ClsAppointment appointment) {
        // Only the part before T is shown, so a value shaped yyyy-MM-ddTHH:mm:ss shows as
        // yyyy-MM-dd, followed by two spaces and the time frame; a date without T is shown whole.
        String date = appointment.getAppointmentDate();
        ((TextView) row.findViewById(R.id.txtCustomerName)).setText(appointment.getCustomerName());
        ((TextView) row.findViewById(R.id.txtAddress)).setText(appointment.getAddress());
        ((TextView) row.findViewById(R.id.txtDateTime)).setText(
                (date.contains("T") ? date.substring(0, date.indexOf('T')) : date) + "  " + appointment.getTimeFrame());
    }
}
