/*
 * Subclasses supply a row layout and a bind method. getView inflates a row only when the list view
 * has none to recycle, and calls bind for every position. So bind must set every view in the row,
 * or a reused row keeps the previous item's values.
 */
package com.app.scc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * An adapter over a list of items, each shown in a row of one layout that bind fills.
 */
public abstract class AbstractListAdapter<T> extends BaseAdapter {

    protected final Context context;
    private final int rowLayout;
    private ArrayList<T> list = new ArrayList<>();

    protected AbstractListAdapter(Context context, int rowLayout) {
        this.context = context;
        this.rowLayout = rowLayout;
    }

    /**
     * Fills the row's views from the item.
     */
    protected abstract void bind(View row, T item);

    public ArrayList<T> getList() {
        return list;
    }

    /**
     * Keeps the given list itself rather than a copy, then redraws the rows.
     */
    public void setList(ArrayList<T> list) {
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
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(rowLayout, parent, false);
        }
        bind(convertView, list.get(position));
        return convertView;
    }
}
