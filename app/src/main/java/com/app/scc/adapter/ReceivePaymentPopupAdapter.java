package com.app.scc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.app.scc.R;
import com.app.scc.enums.MyEnum;
import com.app.scc.model.ClsReceivePayment;
import com.app.scc.network.ClsKeyValue;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

/**
 * Rows of a job's payment history: date, fund type, amount and trans/check number.
 */
public class ReceivePaymentPopupAdapter extends BaseAdapter {

    private final Context context;
    private ArrayList<ClsReceivePayment> list = new ArrayList<>();

    public ReceivePaymentPopupAdapter(Context context) {
        this.context = context;
    }

    public void setList(ArrayList<ClsReceivePayment> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.row_receive_payment, parent, false);
        }
        ClsReceivePayment payment = list.get(position);
        String fundType = payment.getFundTypeId();
        for (ClsKeyValue item : MyEnum.getFundTypeList()) {
            if (item.getKey().equals(payment.getFundTypeId())) fundType = item.getValue();
        }
        String date = payment.getReceivedDate();
        ((TextView) convertView.findViewById(R.id.txtDate)).setText(date.length() > 10 ? date.substring(0, 10) : date);
        ((TextView) convertView.findViewById(R.id.txtFundType)).setText(fundType);
        ((TextView) convertView.findViewById(R.id.txtAmount)).setText(Utility.filterNumber(Utility.getDouble(payment.getAmount())));
        ((TextView) convertView.findViewById(R.id.txtTransaction)).setText(payment.getTransactionNumber());
        return convertView;
    }
}
