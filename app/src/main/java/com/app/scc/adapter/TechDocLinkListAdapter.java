package com.app.scc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.fragment.TechnicalDocLinkFragment;
import com.app.scc.model.ClsEquipment;

import java.util.ArrayList;

/**
 * Rows of the job's equipment: model and serial, the selected row highlighted, and a Links
 * control that opens the document links of that equipment.
 */
public class TechDocLinkListAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<ClsEquipment> list = new ArrayList<>();

    public TechDocLinkListAdapter(Context context) {
        this.context = context;
    }

    public void setList(ArrayList<ClsEquipment> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.row_tech_doc_link, parent, false);
        }
        final ClsEquipment equipment = list.get(position);
        convertView.setBackgroundColor(equipment.isSelected() ? Color.parseColor("#BBDEFB") : Color.TRANSPARENT);
        ((TextView) convertView.findViewById(R.id.txtEquipmentModel)).setText(equipment.getModel());
        ((TextView) convertView.findViewById(R.id.txtEquipmentSerial)).setText(equipment.getSerial());
        convertView.findViewById(R.id.txtLinks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TechnicalDocLinkFragment fragment = new TechnicalDocLinkFragment();
                fragment.setModel(equipment.getModel());
                fragment.setSerial(equipment.getSerial());
                fragment.setCustEquipId(equipment.getCustEquipId());
                ((MainFragmentActivity) context).switchFragment(fragment, "TechnicalDocLinkFragment", true);
            }
        });
        return convertView;
    }
}
