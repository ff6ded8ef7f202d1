/*
 * Lets the user add a part order to a job or edit an existing one, and writes the result as a row
 * in the part orders queue table. newInstance puts the job id in the arguments, and
 * setClsJobPartsOrder, called before the dialog is shown, adds a copy of an existing order there;
 * onCreate reads both back. After the view exists, onActivityCreated fills the fields from that
 * order and tints the strip. Saving, from the button or the Back prompt, validates the form,
 * writes the row as unsynced, refreshes the parts order list if it is open, sends a broadcast and
 * dismisses. The chosen status is tracked in orderStatus through the spinner callback.
 */
package com.app.scc.fragmanagereport;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.app.scc.MainFragmentActivity;
import com.app.scc.R;
import com.app.scc.database.DatabaseTables;
import com.app.scc.database.QueryDatabase;
import com.app.scc.enums.MyEnum;
import com.app.scc.fragment.JobPartsOrderFragment;
import com.app.scc.interfaces.OnItemSelected;
import com.app.scc.model.ClsJobPartsOrder;
import com.app.scc.network.ClsKeyValue;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.ui.CustomSpinner;
import com.app.scc.utility.ProgressDialogUtility;
import com.app.scc.utility.Utility;

import java.util.ArrayList;
import java.util.Random;

/**
 * Serves as the click listener for both buttons and as the status spinner's selection callback, so
 * onClick and onItemSelected receive every user action.
 */
public class ManageReportPartsOrderDialogFragment extends DialogFragment implements View.OnClickListener, DatabaseTables, OnItemSelected {

    private static final String TAG = "ManageReportPartsOrderDialogFragment";

    // Views
    private RelativeLayout relStrip;
    private ImageView img;
    private EditText edtPart, edtDesc, edtPrice, edtQty;
    private Button btnSave, btnCancel;
    private CustomSpinner spinnerStatus;

    /**
     * Refilled from MyEnum on each onCreate and handed to the spinner in onViewCreated, so it must
     * be filled before the view is built.
     */
    private final ArrayList<ClsKeyValue> listStatus = new ArrayList<>();

    // Variables
    private ClsJobPartsOrder clsJobPartsOrder;
    /**
     * Read from the "jobId" argument and written to the JobId column of every saved row.
     */
    private String jobId;
    /**
     * Key of the chosen status; seeded from the existing order in setData, replaced on each
     * spinner selection, and saved through Utility.filter as OrderStatus.
     */
    private String orderStatus;

    /**
     * Factory that stores the job id under "jobId"; setClsJobPartsOrder also writes into these
     * arguments, so the dialog must be created here before an order is set.
     */
    public static ManageReportPartsOrderDialogFragment newInstance(String jobId) {
        ManageReportPartsOrderDialogFragment myFragment = new ManageReportPartsOrderDialogFragment();
        Bundle args = new Bundle();
        args.putString("jobId", jobId);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            jobId = getArguments().getString("jobId");
            // The order set before showing is kept in the arguments, so it outlives a recreation.
            clsJobPartsOrder = (ClsJobPartsOrder) getArguments().getSerializable("order");
        }
        if (listStatus != null) {
            listStatus.clear();
            // Cleared first so that a second onCreate on the same instance does not duplicate the
            // status entries.
            listStatus.addAll(MyEnum.getPartOrderingStatusList());
        }
        setStyle(STYLE_NORMAL, R.style.AppThemeDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_manage_report_part_order_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        relStrip = view.findViewById(R.id.relStrip);
        img = view.findViewById(R.id.img);
        edtPart = view.findViewById(R.id.edtPart);
        edtDesc = view.findViewById(R.id.edtDesc);
        edtQty = view.findViewById(R.id.edtQty);
        edtPrice = view.findViewById(R.id.edtPrice);
        btnSave = view.findViewById(R.id.btnSave);
        btnCancel = view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(this);
        btnSave.setOnClickListener(this);
        spinnerStatus = view.findViewById(R.id.spinnerStatus);
        spinnerStatus.setOnItemSelected(this);

        // The data must be set before setData calls setSelectedKey, or there would be no entry to
        // match the stored status against.
        spinnerStatus.setData(listStatus);
        spinnerStatus.setDisplayTop(true);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A transparent window background leaves only the layout's own drawing visible around the
        // dialog content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs after onViewCreated, so the fields and the spinner exist; setData returns early for
        // a new order and leaves the fields blank.
        setData();
        setEnable(true);
        setTheme();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back is always consumed here, so the dialog never closes through default handling, and
        // acted on once, when the key is released. With changes the user is asked: 1 saves, 2
        // discards and dismisses, and any other answer leaves the dialog open.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() != KeyEvent.ACTION_UP) {
                        return true;
                    }
                    if (isChanged()) {
                        ProgressDialogUtility.showAlertWithClickEvent(
                                requireActivity(),
                                R.string.app_name,
                                R.string.alert_would_you_like_to_save_the_changes_you_have_made,
                                false,
                                true,
                                new ProgressDialogUtility.OnDialogButtonClick() {
                                    @Override
                                    public void onDialogButtonClick(int which) {
                                        if (which == 1) {
                                            onClickBtnSave();
                                        } else if (which == 2) {
                                            dismiss();
                                        }
                                    }
                                },
                                R.string.yes,
                                R.string.no
                        );
                    } else {
                        dismiss();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSave:
                onClickBtnSave();
                break;

            case R.id.btnCancel:
                dismiss();
                break;
        }
    }

    /**
     * Shared by the Save button and the "1" answer of the Back prompt; nothing is written unless
     * every check passes.
     */
    private void onClickBtnSave() {
        // for check if any mandatory field blank
        if (!checkValidation()) {
            return;
        }
        // Save to Database
        saveToDatabase();
    }

    private void setData() {
        if (clsJobPartsOrder == null) {
            return;
        }
        this.edtPart.setText(clsJobPartsOrder.getPartNo());
        this.edtDesc.setText(clsJobPartsOrder.getDesc());
        this.edtPrice.setText(clsJobPartsOrder.getPrice());
        this.edtQty.setText(clsJobPartsOrder.getQty());
        this.orderStatus = clsJobPartsOrder.getStatus();

        // The stored status goes through Utility.getInt with -1 and back to text before filtering,
        // and isChanged builds its comparison key with the same "" + getInt form, so an untouched
        // selection compares equal.
        this.spinnerStatus.setSelectedKey(Utility.filter("" + Utility.getInt(orderStatus, -1)));
        this.spinnerStatus.setSelection();
    }

    /**
     * Toggles both enabled and focusable on all four fields; here it is only called with true.
     */
    private void setEnable(boolean isEnable) {
        this.edtPart.setEnabled(isEnable);
        this.edtDesc.setEnabled(isEnable);
        this.edtPrice.setEnabled(isEnable);
        this.edtQty.setEnabled(isEnable);

        this.edtDesc.setFocusable(isEnable);
        this.edtPrice.setFocusable(isEnable);
        this.edtQty.setFocusable(isEnable);
        this.edtPart.setFocusable(isEnable);
    }

    private void setTheme() {
        // The preference string goes to Color.parseColor, which throws IllegalArgumentException
        // for a string it cannot parse.
        String colorCode = PreferenceData.getThemeColor();
        this.relStrip.setBackgroundColor(Color.parseColor(colorCode));
    }

    /**
     * to check if any mandatory field blank
     */
    public boolean checkValidation() {
        // Checks run in a fixed order (description, quantity, status) and stop at the first blank
        // one, so only one toast is shown; part number and price may be left empty.
        if (this.edtDesc.getText().toString().trim().length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter description");
            return false;
        } else if (this.edtQty.getText().toString().trim().length() == 0) {
            MainFragmentActivity.toast(requireActivity(), "Please enter quantity");
            return false;
        } else if (this.spinnerStatus.getSelectedPos() == -1) {
            MainFragmentActivity.toast(requireActivity(), "Please select status");
            return false;
        }
        return true;
    }

    public void saveToDatabase() {

        // A new order gets a random id not yet in the table; an edit reuses the order's own id, so
        // the insert call receives the same key the row already has.
        String partOderQueueId = (clsJobPartsOrder == null) ? "" + generateUniqueId() : clsJobPartsOrder.getPartOderQueueId();
        ContentValues initialValues = new ContentValues();
        initialValues.put("PartOrderQueueId", partOderQueueId);
        initialValues.put("PartNumber", Utility.isNotEmpty(edtPart.getText().toString()) ? edtPart.getText().toString().trim() : "");
        initialValues.put("OrderQuantity", edtQty.getText().toString().trim());
        initialValues.put("Description", edtDesc.getText().toString().trim());
        initialValues.put("Retail", edtPrice.getText().toString().trim());
        initialValues.put("OrderStatus", Utility.filter(orderStatus));
        initialValues.put("JobId", this.jobId);

        // Creation fields are set only for a new order, so an edit sends no IsNew, CreatedBy or
        // CreatedDate values.
        if (clsJobPartsOrder == null) {
            initialValues.put("IsNew", true);
            initialValues.put("CreatedBy", PreferenceData.getUserId());
            initialValues.put("CreatedDate", Utility.getCurrentSyncDateTime());
        }
        // Every save, new or edited, marks the row as not yet synced.
        initialValues.put("is_sync", false);
        // sync_date and sync_date_millis come from one captured timestamp so they match;
        // ModifiedDate reads the clock again and can differ slightly.
        String currentDateTime = Utility.getCurrentSyncDateTime();
        initialValues.put("ModifiedBy", PreferenceData.getUserId());
        initialValues.put("ModifiedDate", Utility.getCurrentSyncDateTime());
        initialValues.put("sync_date", currentDateTime);
        initialValues.put("sync_date_millis", Utility.getCurrentSyncMillis(currentDateTime));
        QueryDatabase.getInstance().openDb();
        QueryDatabase.getInstance().insertToPartOrdersQueueTable(initialValues);
        QueryDatabase.getInstance().closeDb();

        // The list is found by its fragment tag; when it is not present, the row is still saved
        // and only the refresh is skipped.
        Fragment fragment = requireActivity().getSupportFragmentManager().findFragmentByTag("JobPartsOrderFragment");
        if (fragment != null) {
            JobPartsOrderFragment jobPartsOrderFragment = (JobPartsOrderFragment) fragment;
            jobPartsOrderFragment.setAdapter();
            jobPartsOrderFragment.setTotal();
        }

        if (clsJobPartsOrder == null) {
            MainFragmentActivity.toast(requireActivity(), "Part order added successfully");
        } else {
            MainFragmentActivity.toast(requireActivity(), "Part order updated successfully");
        }

        Activity activity = requireActivity();
        // Tells any receiver registered for this action that the part order queue has changed.
        Intent intent = new Intent("com.app.scc.NOTIFY_SERVICE");
        intent.putExtra("message", "part_order_queue");
        activity.sendBroadcast(intent);
        // Dismissed last, because the toast and broadcast above still need requireActivity.
        dismiss();
    }

    /**
     * Creates a random part order queue id that is not yet in the table
     */
    private int generateUniqueId() {
        // nextInt(Integer.MAX_VALUE - 1) yields a value from 0 to Integer.MAX_VALUE - 2 inclusive.
        int id = new Random().nextInt(Integer.MAX_VALUE - 1);


        boolean isExist = QueryDatabase.getInstance().checkIdExists("PartOrdersQueue", "PartOrderQueueId", String.valueOf(id));
        if (isExist) {
            // On a collision the method recurses with a fresh random draw, and it returns only an
            // id the table check reports as free.
            return generateUniqueId();
        } else {
            return id;
        }
    }

    public ClsJobPartsOrder getClsJobPartsOrder() {
        return clsJobPartsOrder;
    }

    /**
     * A null order is ignored and leaves any earlier one in place. A copy is kept, so the caller's
     * object and the dialog's copy do not share later changes; if cloning fails, the original
     * reference is kept instead. The result is stored under "order" so onCreate can restore it,
     * which relies on arguments set by newInstance and on the order being Serializable.
     */
    public void setClsJobPartsOrder(ClsJobPartsOrder clsJobPartsOrder) {
        if (clsJobPartsOrder == null) {
            return;
        }
        try {
            this.clsJobPartsOrder = (ClsJobPartsOrder) clsJobPartsOrder.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            this.clsJobPartsOrder = clsJobPartsOrder;
        }
        getArguments().putSerializable("order", this.clsJobPartsOrder);
    }

    @Override
    public void onItemSelected(Object selectedValue) {
        if (selectedValue == null) {
            return;
        }
        if (selectedValue instanceof ClsKeyValue) {
            ClsKeyValue status = (ClsKeyValue) selectedValue;
            orderStatus = status.getKey();
        }
    }

    /**
     * to check if any changes performed by user or not
     */
    public boolean isChanged() {

        // For an existing order, each trimmed field is compared with its stored value, so " 12.50
        // " against a stored "12.50" is not a change. A field that is still null, before the view
        // exists, counts as unchanged.
        if (clsJobPartsOrder != null) {
            if (edtPart != null && !edtPart.getText().toString().trim().equals(clsJobPartsOrder.getPartNo())) {
                return true;
            }
            if (edtDesc != null && !edtDesc.getText().toString().trim().equals(clsJobPartsOrder.getDesc())) {
                return true;
            }
            if (edtPrice != null && !edtPrice.getText().toString().trim().equals(clsJobPartsOrder.getPrice())) {
                return true;
            }
            if (edtQty != null && !edtQty.getText().toString().trim().equals(clsJobPartsOrder.getQty())) {
                return true;
            }
            // Status counts only when an entry is selected: with a stored status "2", key "2" is
            // unchanged and key "3" is a change.
            return spinnerStatus != null && spinnerStatus.getSelectedPos() >= 0 && !spinnerStatus.getSelectedKey().equals("" + Utility.getInt(clsJobPartsOrder.getStatus(), -1));
        } else {
            // For a new order, any non-blank field or any selected status counts as a change, so
            // Back then asks before closing.
            if (edtPart != null && Utility.isNotEmpty(edtPart.getText().toString().trim())) {
                return true;
            }
            if (edtDesc != null && Utility.isNotEmpty(edtDesc.getText().toString().trim())) {
                return true;
            }
            if (edtPrice != null && Utility.isNotEmpty(edtPrice.getText().toString().trim())) {
                return true;
            }
            if (edtQty != null && Utility.isNotEmpty(edtQty.getText().toString().trim())) {
                return true;
            }
            return spinnerStatus != null && spinnerStatus.getSelectedPos() >= 0;
        }
    }
}
