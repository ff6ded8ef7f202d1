/*
 * Records a payment received against a job in the local database and lists the job's received
 * payments below the form. The user picks a fund type, enters an amount and, while the
 * transaction/check row is visible, a reference number. Fund type key "2" hides that row, and
 * saveToDatabase then makes a "Cash" reference from the current time. Key "1", when the device is
 * online, opens PaymentDialogFragment for a card payment. saveToDatabaseFromPayment writes a card
 * payment finished elsewhere with fund type "1" and the given order and transaction numbers. Both
 * save paths draw a random id that is not yet in the table, reload the list and reset the form.
 * Callers set jobId, custId, isFrom and dueAmt through the setters before the view is created.
 */
package com.app.scc.fragment;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.adapter.ReceivePaymentPopupAdapter;
import com.app.scc.database.DatabaseTables;
import com.app.scc.database.QueryDatabase;
import com.app.scc.enums.MyEnum;
import com.app.scc.interfaces.OnItemSelected;
import com.app.scc.model.ClsReceivePayment;
import com.app.scc.network.ClsKeyValue;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.ui.CustomSpinner;
import com.app.scc.utility.Utility;

import java.util.ArrayList;
import java.util.Random;

public class ReceivePaymentPopupFragment extends Fragment implements View.OnClickListener, DatabaseTables {

    private static final String TAG = ReceivePaymentPopupFragment.class.getSimpleName();
    private ImageView imgCancel, imgSave;
    private CustomSpinner spinnerFundType;
    /**
     * Holds the fund types with a "Select" placeholder at position 0 and key "0"; checkValidation
     * and isChanged treat position 0 as "nothing chosen".
     */
    private final ArrayList<ClsKeyValue> listFundType = new ArrayList<>();
    private EditText edtTransaction, edtRecvAmount;
    private LinearLayout linearTransCheque;
    private ListView listRecvPaymentHistory;
    private ReceivePaymentPopupAdapter receivePaymentPopupAdapter;

    private String custId;
    private String jobId;

    private int isFrom;
    /**
     * Shared with PaymentDialogFragment as the marker for an invoice launch, which pre-fills the
     * amount with dueAmt in both screens.
     */
    public static int IS_FROM_INVOICE = 11;
    private String dueAmt;
    private String invoiceID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cleared first so the list holds exactly the MyEnum fund types plus one placeholder.
        listFundType.clear();
        listFundType.addAll(MyEnum.getFundTypeList());
        // Inserted after the fund types are added, shifting each of them one position down.
        listFundType.add(0, new ClsKeyValue("0", "Select"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_receive_payment_popup, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listRecvPaymentHistory = view.findViewById(R.id.listRecvPaymentHistory);
        edtRecvAmount = view.findViewById(R.id.edtRecvAmount);

        if (isFrom == IS_FROM_INVOICE)
        {
            edtRecvAmount.setText(dueAmt + "");
        }

        edtTransaction = view.findViewById(R.id.edtTransaction);
        // Combines the "<>" filter defined below with a 100-character cap on the transaction
        // number.
        edtTransaction.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(100)});
        linearTransCheque = view.findViewById(R.id.linearTransCheque);

        imgSave = view.findViewById(R.id.imgSave);
        imgSave.setOnClickListener(this);

        imgCancel = view.findViewById(R.id.imgCancel);
        imgCancel.setOnClickListener(this);

        spinnerFundType = view.findViewById(R.id.spinnerFundType);
        // Registered before setData and setDefaultSelection, so any callback those calls trigger
        // already reaches this listener.
        spinnerFundType.setOnItemSelected(new OnItemSelected() {
            @Override
            public void onItemSelected(Object object) {
                if (object != null) {

                    ClsKeyValue clsKeyValue = (ClsKeyValue) object;

                    // Only key "2" hides the transaction/check row; every other key, including the
                    // placeholder "0", shows it.
                    if(clsKeyValue.getKey().equalsIgnoreCase("2"))
                    {
                        linearTransCheque.setVisibility(View.GONE);
                    }
                    else
                    {
                        linearTransCheque.setVisibility(View.VISIBLE);
                    }

                    // The online check only gates the card dialog; the row's visibility has
                    // already been updated either way.
                    if (Utility.checkInternetConnection(requireActivity()))
                    {
                        if(clsKeyValue.getKey().equalsIgnoreCase("1"))
                        {
                            PaymentDialogFragment p = PaymentDialogFragment.newInstance(jobId);
                            p.setDueAmt(dueAmt);
                            // Always passes the invoice flag, so the card dialog pre-fills dueAmt
                            // whatever this screen's own isFrom is.
                            p.setIsFrom(IS_FROM_INVOICE);

                            ((MainFragmentActivity) requireActivity()).showDialog(p);
                        }
                    }
                }
            }
        });
        spinnerFundType.setData(listFundType);
        spinnerFundType.setDefaultSelection();



    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so listRecvPaymentHistory is already bound when the adapter is
        // attached.
        setAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((MainFragmentActivity) requireActivity()).setHeaderTitle("Receive Payment");
        ((MainFragmentActivity) requireActivity()).setNavMenu(false);
    }

    private void setData() {
        QueryDatabase.getInstance().getCustomerDetailsFromCustomerId(getCustId());
    }

    private void setAdapter() {
        // The adapter is created once and reused; each call only swaps in a fresh list from the
        // database for jobId.
        if (receivePaymentPopupAdapter == null) {
            receivePaymentPopupAdapter = new ReceivePaymentPopupAdapter(requireActivity());
        }
        receivePaymentPopupAdapter.setList(getDataFromDatabase());
        listRecvPaymentHistory.setAdapter(receivePaymentPopupAdapter);
    }

    private ArrayList<ClsReceivePayment> getDataFromDatabase() {
        return QueryDatabase.getInstance().getReceivePaymentInvoiceData(jobId);
    }


    public String getCustId() {
        return custId;
    }

    public void setCustId(String custId) {
        this.custId = custId;
    }

    public String getJobId() {
        return jobId;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.imgSave:
                onClickBtnSave();
                break;
            case R.id.imgCancel:
                // Cancel only resets the form to its cleared state; it does not leave the screen.
                clear();
                break;

        }
    }

    public void onClickBtnSave() {
        if (!checkValidation()) return;

        saveToDatabase();
    }

    /**
     * Reports unsaved input: a chosen fund type, a typed amount, or text in a visible transaction
     * field. The null checks make it return false when it is called before the view exists.
     */
    public boolean isChanged() {
        if (spinnerFundType != null && spinnerFundType.getSelectedPos() != 0)
            return true;

        if (edtRecvAmount != null && Utility.isNotEmpty(edtRecvAmount.getText().toString().trim()))
            return true;

        return edtTransaction != null
                && edtTransaction.getVisibility() == View.VISIBLE
                && Utility.isNotEmpty(edtTransaction.getText().toString().trim());

    }

    private boolean checkValidation() {

        // The amount is parsed before the checks, but the empty-text check still runs first, so a
        // blank field gets its own message rather than the zero one.
        double amt = Utility.getDouble(edtRecvAmount.getText().toString().trim());

        if (spinnerFundType.getSelectedPos() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please select fund type");
            return false;
        }

        if (edtRecvAmount.getText().toString().trim().length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter receive amount");
            return false;
        }

        // Catches text such as "0.00" that passes the empty check but parses to zero.
        if (amt == 0) {
            MainFragmentActivity.toast(requireActivity(), "Receive amount should not be zero!");
            return false;
        }

        // The reference is required only while the row is visible, which means every fund type
        // except key "2".
        if (linearTransCheque.getVisibility() == View.VISIBLE) {
            if (edtTransaction.getText().toString().trim().length() == 0) {
                MainFragmentActivity.toast(requireActivity(), "Please enter trans/check number");
                return false;
            }
        }


        return true;
    }

    private void saveToDatabase() {

        // The text is parsed to a double and formatted back, so the stored amount comes from
        // Utility.filterNumber rather than the raw input.
        String amount = Utility.filterNumber(Utility.getDouble(edtRecvAmount.getText().toString().trim()));
        String trans = edtTransaction.getText().toString().trim();
        if (linearTransCheque.getVisibility() == View.GONE) {
            // With the row hidden, the reference becomes "Cash" followed by the time down to
            // milliseconds.
            trans = "Cash" + Utility.convertMillisToDate(System.currentTimeMillis(), "yyyyMMddHHmmssSSS");
        }

        String fundTypeId = spinnerFundType.getSelectedKey();
        String recvDate = Utility.convertMillisToDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSS");
        String recvBy = PreferenceData.getUserId();
        // The unique number joins the value MyEnum.getFundType returns for the selected key with
        // the same millisecond timestamp format.
        String uniqueNo = MyEnum.getFundType(spinnerFundType.getSelectedKey()) + Utility.convertMillisToDate(System.currentTimeMillis(), "yyyyMMddHHmmssSSS");
        String receivePaymentId = "" + generateUniqueId();
        ContentValues cv = new ContentValues();
        cv.put("ReceivedPaymentId", receivePaymentId);
        cv.put("TransactionNumber", trans);
        cv.put("FundTypeId", fundTypeId);
        cv.put("ReceivedAmount", amount);
        cv.put("ReceivedDate", recvDate);
        cv.put("ReceivedBy", recvBy);
        // InvoiceId and ReconciliationDate are stored as the text "null", not as SQL NULL.
        cv.put("InvoiceId", "null");
        cv.put("JobId", jobId);
        cv.put("LinkUpAmount", "0.00");
        cv.put("CustomerId", custId);
        cv.put("IsReconciled", false);
        cv.put("ReconciliationDate", "null");
        cv.put("ReconcilingDepositId", "0");
        cv.put("UniqueNumber", uniqueNo);

        QueryDatabase.getInstance().addReceivedPayment(cv);
        MainFragmentActivity.toast(requireActivity(), "Payment received successfully");
        // The list is reloaded before the form is cleared, so the new payment appears straight
        // away.
        setAdapter();
        clear();
    }

    private int generateUniqueId() {
        // nextInt(Integer.MAX_VALUE - 1) yields 0 to Integer.MAX_VALUE - 2; the method calls
        // itself again until checkIdExists reports the number as unused.
        int uniqueId = new Random().nextInt(Integer.MAX_VALUE - 1);
        if (QueryDatabase.getInstance().checkIdExists("ReceivedPayments", "ReceivedPaymentId", String.valueOf(uniqueId))) {
            return generateUniqueId();
        }

        return uniqueId;
    }

    private int generatePaymentLinkUpUniqueId() {
        int uniqueId = new Random().nextInt(Integer.MAX_VALUE - 1);
        if (QueryDatabase.getInstance().checkIdExists("PaymentLinkUp", "PaymentLinkUpId", String.valueOf(uniqueId))) {
            return generatePaymentLinkUpUniqueId();
        }
        return uniqueId;
    }

    private void clear() {
        edtRecvAmount.setText("");
        edtTransaction.setText("");
        spinnerFundType.setSelectedPos(0);
        linearTransCheque.setVisibility(View.VISIBLE);
    }

    public void saveToDatabaseFromPayment(String paidAmount, String orderNumber, String transactionNumber) {

        String amount = Utility.filterNumber(Utility.getDouble(paidAmount));
        // Fund type is fixed at "1", the key that opens the card payment dialog.
        String fundTypeId = "1";
        String recvDate = Utility.convertMillisToDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss.SSS");
        String recvBy = PreferenceData.getUserId();
        String uniqueNo = MyEnum.getFundType(spinnerFundType.getSelectedKey()) + Utility.convertMillisToDate(System.currentTimeMillis(), "yyyyMMddHHmmssSSS");
        String receivePaymentId = "" + generateUniqueId();
        ContentValues cv = new ContentValues();
        cv.put("ReceivedPaymentId", receivePaymentId);
        cv.put("TransactionNumber", transactionNumber);
        cv.put("FundTypeId", fundTypeId);
        cv.put("ReceivedAmount", amount);
        cv.put("ReceivedDate", recvDate);
        cv.put("ReceivedBy", recvBy);
        cv.put("InvoiceId", "null");
        cv.put("JobId", jobId);
        cv.put("LinkUpAmount", "0.00");
        cv.put("CustomerId", custId);
        cv.put("IsReconciled", false);
        cv.put("ReconciliationDate", "null");
        cv.put("ReconcilingDepositId", "0");
        cv.put("UniqueNumber", uniqueNo);
        // OrderNumber is written only on this path, which carries the card payment's order number.
        cv.put("OrderNumber", orderNumber);

        QueryDatabase.getInstance().addReceivedPayment(cv);
        setAdapter();
        // Unlike saveToDatabase, this path shows no toast; it only refreshes the list and resets
        // the form.
        clear();
    }

    private final String blockCharacterSet = "<>";

    private final InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                   int dstart, int dend) {
            Utility.log("tag", "source : " + source + "start :" + start + " &end:" + end);
            // The whole inserted text is tested as a substring of "<>", so a single typed '<' or
            // '>' is dropped. Returning "" discards the insertion, and returning null keeps it
            // unchanged.
            if (source != null && blockCharacterSet.contains(("" + source))) {
                return "";
            }
            return null;
        }
    };

    public void setIsFrom(int isFrom) {
        this.isFrom = isFrom;
    }

    public void setDueAmt(String dueAmt) {
        this.dueAmt = dueAmt;
    }

    public void setInvoiceId(String invoiceID) {
        this.invoiceID = invoiceID;
    }
}
