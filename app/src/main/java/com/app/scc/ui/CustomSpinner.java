/*
 * A text view that works as a drop-down over a list of key/value pairs. setData copies the items
 * and clears the selection, and each click builds a new ListPopupWindow anchored to the field.
 * Every selection change goes through setSelectedPos, which bounds the index and rewrites the
 * shown text. The OnItemSelected listener is called only from the popup's click handler.
 * setSelectedKey only stores a key, so setSelection must run after setData to apply it to the
 * current items.
 */
package com.app.scc.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;

import androidx.appcompat.widget.AppCompatTextView;

import com.app.scc.interfaces.OnItemSelected;
import com.app.scc.network.ClsKeyValue;

import java.util.ArrayList;

/**
 * A field that shows the chosen item of a ClsKeyValue list and opens the list when touched.
 * Choosing an item tells the OnItemSelected listener; setting the selection in code does not.
 */
public class CustomSpinner extends AppCompatTextView implements View.OnClickListener {

    /**
     * The view's own copy of the items; setData replaces its contents, so the next popup's adapter
     * sees the latest data.
     */
    private final ArrayList<ClsKeyValue> list = new ArrayList<>();
    private OnItemSelected onItemSelected;
    /**
     * -1 means nothing is chosen; the text is then empty and getSelectedKey returns "".
     */
    private int selectedPos = -1;
    private String selectedKey;
    private boolean displayTop;

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setData(ArrayList<ClsKeyValue> data) {
        list.clear();
        list.addAll(data);
        setSelectedPos(-1);
    }

    public void setOnItemSelected(OnItemSelected onItemSelected) {
        this.onItemSelected = onItemSelected;
    }

    public void setDefaultSelection() {
        setSelectedPos(0);
    }

    public int getSelectedPos() {
        return selectedPos;
    }

    public void setSelectedPos(int position) {
        // An index outside the list, such as 3 on a three-item list, becomes -1, so
        // setDefaultSelection on an empty list selects nothing.
        selectedPos = position >= 0 && position < list.size() ? position : -1;
        setText(selectedPos >= 0 ? list.get(selectedPos).getValue() : "");
    }

    public String getSelectedKey() {
        return selectedPos >= 0 ? list.get(selectedPos).getKey() : "";
    }

    /**
     * Only stores the key; nothing is selected until setSelection runs.
     */
    public void setSelectedKey(String selectedKey) {
        this.selectedKey = selectedKey;
    }

    /**
     * Selects the item of the key given to setSelectedKey; none when no item has it.
     */
    public void setSelection() {
        int position = -1;
        // There is no break, so with duplicate keys the last match wins; a null stored key matches
        // nothing because equals(null) is false.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getKey().equals(selectedKey)) position = i;
        }
        setSelectedPos(position);
    }

    /**
     * Opens the list above the field instead of below it.
     */
    public void setDisplayTop(boolean displayTop) {
        this.displayTop = displayTop;
    }

    @Override
    public void onClick(View view) {
        final ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(this);
        popup.setModal(true);
        // ArrayAdapter renders each item with its toString() in the platform's one-line row
        // layout.
        popup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, list));
        popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // The selection is set before the listener runs, so a listener that reads
                // getSelectedKey sees the new item.
                setSelectedPos(position);
                popup.dismiss();
                if (onItemSelected != null) onItemSelected.onItemSelected(list.get(position));
            }
        });
        if (displayTop) {
            // Assumes 48dp per row and at most five rows: with density 2 and eight items, 96 * 5 =
            // 480px.
            int height = (int) (48 * getResources().getDisplayMetrics().density) * Math.min(list.size(), 5);
            popup.setHeight(height);
            // The popup normally opens below the anchor, so moving it up by the field height plus
            // its own height places it above; a 100px field gives -580.
            popup.setVerticalOffset(-(getHeight() + height));
        }
        popup.show();
    }
}
