/*
 * Lists one job's part orders from the local database, showing quantity, price and status name for
 * each, with a total of quantity times price. setAdapter reloads the orders field and setTotal
 * sums that same list, so setTotal must follow setAdapter for the total to match the rows. The add
 * button opens the order dialog for the job, and a row click opens it with that order set.
 * setJobId must be called before the view is created.
 */
package com.app.scc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.QueryDatabase;
import com.app.scc.enums.MyEnum;
import com.app.scc.fragmanagereport.ManageReportPartsOrderDialogFragment;
import com.app.scc.model.ClsJobPartsOrder;
import com.app.scc.network.ClsKeyValue;
import com.app.scc.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The job's part orders and their total; Add opens the order dialog for a new order, a row opens
 * it on that order.
 */
public class JobPartsOrderFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private String jobId;
    private ListView listPartsOrder;
    private TextView txtTotal;
    /**
     * Starts empty, so setTotal gives 0 before any load. Its order matches the rows, so a clicked
     * position maps straight to its order.
     */
    private ArrayList<ClsJobPartsOrder> orders = new ArrayList<>();

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_job_parts_order, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listPartsOrder = view.findViewById(R.id.listPartsOrder);
        listPartsOrder.setEmptyView(view.findViewById(R.id.txtNoItem));
        listPartsOrder.setOnItemClickListener(this);
        txtTotal = view.findViewById(R.id.txtTotal);
        view.findViewById(R.id.btnAdd).setOnClickListener(this);
        setAdapter();
        setTotal();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Parts Order");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    public void setAdapter() {
        // Reassigned on each call, so onItemClick and setTotal see the latest load.
        orders = QueryDatabase.getInstance().getJobPartsOrderData(jobId);
        ArrayList<HashMap<String, String>> rows = new ArrayList<>();
        for (ClsJobPartsOrder order : orders) {
            HashMap<String, String> row = new HashMap<>();
            row.put("partNo", order.getPartNo());
            row.put("desc", order.getDesc());
            // A quantity of 2 shows as "Qty 2".
            row.put("qty", "Qty " + order.getQty());
            // The price text is converted to a number and formatted by Utility for display.
            row.put("price", Utility.filterNumber(Utility.getDouble(order.getPrice())));
            // The status key is shown by its name, so "2" reads "Ordered".
            row.put("status", getStatusName(order.getStatus()));
            rows.add(row);
        }
        listPartsOrder.setAdapter(new SimpleAdapter(requireActivity(), rows, R.layout.row_job_parts_order,
                new String[]{"partNo", "desc", "qty", "price", "status"},
                new int[]{R.id.txtPartNo, R.id.txtDesc, R.id.txtQty, R.id.txtPrice, R.id.txtStatus}));
    }

    public void setTotal() {
        double total = 0;
        for (ClsJobPartsOrder order : orders) {
            // Each order adds qty times price; qty 2 at 12.50 plus qty 1 at 5 gives 30.0 before
            // formatting.
            total += Utility.getDouble(order.getQty()) * Utility.getDouble(order.getPrice());
        }
        txtTotal.setText("Total: " + Utility.filterNumber(total));
    }

    /**
     * Looks the key up in the fixed status list; a key not in the list is shown as it is, so "7"
     * stays "7".
     */
    private String getStatusName(String status) {
        for (ClsKeyValue item : MyEnum.getPartOrderingStatusList()) {
            if (item.getKey().equals(status)) return item.getValue();
        }
        return status;
    }

    /**
     * Only the add button uses this listener; no order is set, so the dialog starts a new one.
     */
    @Override
    public void onClick(View view) {
        ((MainFragmentActivity) requireActivity()).showDialog(ManageReportPartsOrderDialogFragment.newInstance(jobId));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ManageReportPartsOrderDialogFragment fragment = ManageReportPartsOrderDialogFragment.newInstance(jobId);
        // The position indexes orders, which is the list the shown adapter was built from.
        fragment.setClsJobPartsOrder(orders.get(position));
        ((MainFragmentActivity) requireActivity()).showDialog(fragment);
    }
}
