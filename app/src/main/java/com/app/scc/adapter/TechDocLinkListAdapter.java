/*
 * Binds each piece of a job's equipment into a row_tech_doc_link row. Tapping Links pushes a
 * TechnicalDocLinkFragment for that equipment onto the back stack, so back returns to this list.
 */
package com.app.scc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.fragment.TechnicalDocLinkFragment;
import com.app.scc.model.ClsEquipment;

/**
 * Rows of the job's equipment: model and serial, the selected row highlighted, and a Links
 * control that opens the document links of that equipment.
 */
public class TechDocLinkListAdapter extends AbstractListAdapter<ClsEquipment> {

    /**
     * context must be the MainFragmentActivity, since a Links click casts it to one to switch
     * screen.
     */
    public TechDocLinkListAdapter(Context context) {
        super(context, R.layout.row_tech_doc_link);
    }

    @Override
    protected void bind(View row, final ClsEquipment equipment) {
        // Both branches set a colour, so a recycled row drops the highlight of the item it showed
        // before.
        row.setBackgroundColor(equipment.isSelected() ? Color.parseColor("#BBDEFB") : Color.TRANSPARENT);
        ((TextView) row.findViewById(R.id.txtEquipmentModel)).setText(equipment.getModel());
        ((TextView) row.findViewById(R.id.txtEquipmentSerial)).setText(equipment.getSerial());
        // A new listener on every bind, so a recycled row opens the links of the equipment it now
        // shows.
        row.findViewById(R.id.txtLinks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TechnicalDocLinkFragment fragment = new TechnicalDocLinkFragment();
                fragment.setModel(equipment.getModel());
                fragment.setSerial(equipment.getSerial());
                fragment.setCustEquipId(equipment.getCustEquipId());
                ((MainFragmentActivity) context).switchFragment(fragment, "TechnicalDocLinkFragment", true);
            }
        });
    }
}
