/*
 * Binds each part of a technical document into a row_tech_doc row.
 */
package com.app.scc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.scc.R;
import com.app.scc.model.ClsTechDocParts;

/**
 * Rows of technical documents: part number, description, quantity and model.
 */
public class TechDocAdapter extends AbstractListAdapter<ClsTechDocParts> {

    public TechDocAdapter(Context context) {
        super(context, R.layout.row_tech_doc);
    }

    /**
     * Each call sets all four views, so a recycled row never shows the previous part's text; the
     * description column is filled from getComment.
     */
    @Override
    protected void bind(View row, ClsTechDocParts parts) {
        ((TextView) row.findViewById(R.id.txtPartNo)).setText(parts.getPartNo());
        ((TextView) row.findViewById(R.id.txtDesc)).setText(parts.getComment());
        ((TextView) row.findViewById(R.id.txtQty)).setText(parts.getQty());
        ((TextView) row.findViewById(R.id.txtModelNumber)).setText(parts.getModelNumber());
    }
}
