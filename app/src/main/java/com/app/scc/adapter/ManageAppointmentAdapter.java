package com.app.scc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.scc.R;
import com.app.scc.model.ClsAppointment;

import java.util.ArrayList;

/**
 * Rows of the appointment list: customer, address, date and time frame.
 */
public class ManageAppointmentAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<ClsAppointment> list = new ArrayList<>();

    public ManageAppointmentAdapter(Context context) {
        this.context = context;
    }

    public ArrayList<ClsAppointment> getList() {
        return list;
    }

    public void setList(ArrayList<ClsAppointment> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_manage_appointment, parent, false);
        }
        ClsAppointment appointment = list.get(position);
        String date = appointment.getAppointmentDate();
        ((TextView) convertView.findViewById(R.id.txtCustomerName)).setText(appointment.getCustomerName());
        ((TextView) convertView.findViewById(R.id.txtAddress)).setText(appointment.getAddress());
        ((TextView) convertView.findViewById(R.id.txtDateTime)).setText(
                (date.contains("T") ? date.substring(0, date.indexOf('T')) : date) + "  " + appointment.getTimeFrame());
        return convertView;
    }
}
