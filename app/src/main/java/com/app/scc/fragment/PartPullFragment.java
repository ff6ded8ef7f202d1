/*
 * Lists the parts to pull for the signed-in user and company, read once from the local database
 * when the view is created, with part number, description, quantity and bin on each row.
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
import com.app.scc.prefs.PreferenceData;

/**
 * The parts to pull for the jobs of the technician's appointments, with the bin each is in.
 */
public class PartPullFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_part_pull, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listPartPull = view.findViewById(R.id.listPartPull);
        // When there are no rows, the empty view is shown instead of the list.
        listPartPull.setEmptyView(view.findViewById(R.id.txtNoItem));
        // Keys and view ids pair up by position, so PartNumber fills txtPartNo and BinShelf fills
        // txtBin; a row without a key leaves that view blank.
        listPartPull.setAdapter(new SimpleAdapter(requireActivity(),
                QueryDatabase.getInstance().getPartPullData(PreferenceData.getUserId(), PreferenceData.getCompanyId()),
                R.layout.row_part_pull,
                new String[]{"PartNumber", "Description", "Qty", "BinShelf"},
                new int[]{R.id.txtPartNo, R.id.txtDesc, R.id.txtQty, R.id.txtBin}));
    }

    @Override
    public void onResume() {
        // The title is set again each time the screen comes back to the front.
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Part Pull");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }
}
