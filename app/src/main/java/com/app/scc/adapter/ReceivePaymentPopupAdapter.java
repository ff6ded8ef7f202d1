/*
 * Binds each received payment into a row_receive_payment row, turning the fund type id into its
 * display name.
 */
package com.app.scc.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.scc.R;
import com.app.scc.enums.MyEnum;
import com.app.scc.model.ClsReceivePayment;
import com.app.scc.network.ClsKeyValue;
import com.app.scc.utility.Utility;

/**
 * Rows of a job's payment history: date, fund type, amount and trans/check number.
 */
public class ReceivePaymentPopupAdapter extends AbstractListAdapter<ClsReceivePayment> {

    public ReceivePaymentPopupAdapter(Context context) {
        super(context, R.layout.row_receive_payment);
    }

    @Override
    protected void bind(View row, ClsReceivePayment payment) {
        // Falls back to the raw id when MyEnum.getFundTypeList has no entry with that key; the
        // loop does not stop at a match, so the last matching entry wins.
        String fundType = payment.getFundTypeId();
        for (ClsKeyValue item : MyEnum.getFundTypeList()) {
            if (item.getKey().equals(payment.getFundTypeId())) fundType = item.getValue();
        }
        // Keeps the first ten characters, the yyyy-MM-dd part of a timestamp; a shorter value is
        // shown whole.
        String date = payment.getReceivedDate();
        ((TextView) row.findViewById(R.id.txtDate)).setText(date.length() > 10 ? date.substring(0, 10) : date);
        ((TextView) row.findViewById(R.id.txtFundType)).setText(fundType);
        ((TextView) row.findViewById(R.id.txtAmount)).setText(Utility.filterNumber(Utility.getDouble(payment.getAmount())));
        ((TextView) row.findViewById(R.id.txtTransaction)).setText(payment.getTransactionNumber());
    }
}
