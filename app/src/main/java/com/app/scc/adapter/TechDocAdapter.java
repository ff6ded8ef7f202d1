package com.app.scc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.scc.R;
import com.app.scc.model.ClsTechDocParts;

import java.util.ArrayList;

/**
 * Rows of technical documents: part number, description, quantity and model.
 */
public class TechDocAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<ClsTechDocParts> list = new ArrayList<>();

    public TechDocAdapter(Context context) {
        this.context = context;
    }

    public void setList(ArrayList<ClsTechDocParts> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.row_tech_doc, parent, false);
        }
        ClsTechDocParts parts = list.get(position);
        ((TextView) convertView.findViewById(R.id.txtPartNo)).setText(parts.getPartNo());
        ((TextView) convertView.findViewById(R.id.txtDesc)).setText(parts.getComment());
        ((TextView) convertView.findViewById(R.id.txtQty)).setText(parts.getQty());
        ((TextView) convertView.findViewById(R.id.txtModelNumber)).setText(parts.getModelNumber());
        return convertView;
    }
}
