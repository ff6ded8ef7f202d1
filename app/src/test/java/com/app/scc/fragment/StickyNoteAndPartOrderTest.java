/*
 * Covers two screens reached from an opened job: documents, where a new sticky note must appear in
 * the job's history, and parts orders, where an order is added, edited in place, kept across
 * activity recreation and closed with back. Every test starts logged in with the first job open.
 * Clicks are followed by idling the main looper so fragment transactions and list refreshes finish
 * before the checks. Dialogs are found through their fragment tags, and the PartOrdersQueue row
 * count tells an insert from an update.
 */
package com.app.scc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.app.scc.R;
import com.app.scc.TestSupport;
import com.app.scc.database.QueryDatabase;
import com.app.scc.fragmanagereport.ManageReportPartsOrderDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class StickyNoteAndPartOrderTest extends TestSupport {

    @Before
    public void openJob() {
        TestSupport.login(activity);
        TestSupport.openJob(activity, 0);
    }

    /**
     * Idling after the click lets the resulting fragment transaction run, so the next lookup by
     * tag finds the new screen.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Dialog dialog(String tag) {
        return ((DialogFragment) activity.getFragmentFromTag(tag)).getDialog();
    }

    /**
     * Texts under the container view, so the checks see whichever screen is in front.
     */
    private List<String> screen() {
        return TestSupport.texts(activity.findViewById(R.id.container));
    }

    @Test
    public void stickyNoteIsAddedToTheJobsHistory() {
        click(R.id.btnDocuments);
        // This history entry is already in the synced data, which shows the documents screen has
        // loaded before a note is added.
        assertTrue(screen().toString(), screen().contains("Estimate sent to customer."));
        click(R.id.btnAddStickyNote);
        Dialog note = dialog("StickyNoteDialogFragment");

        // An empty note is refused with a toast and the dialog stays open, so the same dialog
        // object is used for the second try.
        note.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter sticky note", ShadowToast.getTextOfLatestToast());
        ((EditText) note.findViewById(R.id.edtDesc)).setText("Bring ladder");
        note.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> history = screen();
        int row = history.indexOf("Bring ladder");
        assertTrue(history.toString(), row > 0);
        // The new entry is preceded by its author's name and, two rows up, by the entry type.
        assertEquals("Sam Carter", history.get(row - 1));
        assertEquals("Sticky note", history.get(row - 2));
    }

    /**
     * Fills all four fields of the open order dialog; a negative status leaves the status spinner
     * untouched.
     */
    private Dialog fillOrder(String part, String description, String quantity, String price, int status) {
        Dialog order = dialog("ManageReportPartsOrderDialogFragment");
        ((EditText) order.findViewById(R.id.edtPart)).setText(part);
        ((EditText) order.findViewById(R.id.edtDesc)).setText(description);
        ((EditText) order.findViewById(R.id.edtQty)).setText(quantity);
        ((EditText) order.findViewById(R.id.edtPrice)).setText(price);
        if (status >= 0) TestSupport.choose(order.findViewById(R.id.spinnerStatus), status);
        return order;
    }

    @Test
    public void partOrderIsAddedAndEditedInPlace() {
        click(R.id.btnPartsOrder);
        // The job's orders start at 62.00; adding 2 at 30.00 makes 122.00, and changing that
        // quantity to 3 makes 152.00, so the total sums quantity times price.
        assertEquals("Total: 62.00", ((android.widget.TextView) activity.findViewById(R.id.txtTotal)).getText().toString());
        int orders = TestSupport.count("PartOrdersQueue");

        click(R.id.btnAdd);
        Dialog order = fillOrder("WP-PMP-7", "", "2", "30.00", 1);
        // Part, quantity and price are filled but the description is empty, so the first save
        // stops at the description check.
        order.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter description", ShadowToast.getTextOfLatestToast());
        ((EditText) order.findViewById(R.id.edtDesc)).setText("Pump motor");
        order.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(orders + 1, TestSupport.count("PartOrdersQueue"));
        assertTrue(screen().toString(), screen().containsAll(List.of("WP-PMP-7", "Pump motor", "Qty 2", "30.00", "Ordered", "Total: 122.00")));
        // The new row's id is kept to prove that later saves update this row rather than insert
        // another.
        String queueId = QueryDatabase.getInstance().getColumnFromTable("PartOrderQueueId", "PartOrdersQueue", "PartNumber = 'WP-PMP-7'");

        ListView list = activity.findViewById(R.id.listPartsOrder);
        // Position 2 opens the new order for editing; the check by queueId below confirms it was
        // that row.
        list.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        order = dialog("ManageReportPartsOrderDialogFragment");
        // The status spinner shows the status saved before, "Ordered", for index 1.
        assertEquals("Ordered", ((android.widget.TextView) order.findViewById(R.id.spinnerStatus)).getText().toString());
        ((EditText) order.findViewById(R.id.edtQty)).setText("3");
        order.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // An unchanged count shows that saving an existing order updates it.
        assertEquals(orders + 1, TestSupport.count("PartOrdersQueue"));
        assertEquals("3", QueryDatabase.getInstance().getColumnFromTable("OrderQuantity", "PartOrdersQueue", "PartOrderQueueId = " + queueId));
        assertTrue(screen().containsAll(List.of("Qty 3", "Total: 152.00")));

        // a turn of the device while editing recreates the screens; the dialog still edits that order
        ((ListView) activity.findViewById(R.id.listPartsOrder)).performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog("ManageReportPartsOrderDialogFragment").findViewById(R.id.edtQty)).setText("4");
        // recreate gives a new activity instance, so activity is reassigned and the dialog looked
        // up again; the typed 4 must survive and still save to the same row.
        activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        order = dialog("ManageReportPartsOrderDialogFragment");
        assertEquals("4", ((EditText) order.findViewById(R.id.edtQty)).getText().toString());
        order.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(orders + 1, TestSupport.count("PartOrdersQueue"));
        assertEquals("4", QueryDatabase.getInstance().getColumnFromTable("OrderQuantity", "PartOrdersQueue", "PartOrderQueueId = " + queueId));
    }

    /**
     * A down and an up back-key event are sent to the dialog itself, as a hardware press would be,
     * rather than calling the activity's onBackPressed.
     */
    private void pressBack(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backAsksToSaveOnlyWhenTheOrderWasChanged() {
        click(R.id.btnPartsOrder);
        ((ListView) activity.findViewById(R.id.listPartsOrder)).performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog order = dialog("ManageReportPartsOrderDialogFragment");

        // An existing order left unchanged closes on back without any question.
        pressBack(order);
        assertNull(activity.getFragmentFromTag("ManageReportPartsOrderDialogFragment"));

        click(R.id.btnAdd);
        // A new order, even with every field empty, gets the save question on back.
        order = fillOrder("", "", "", "", 0);
        int shown = ShadowDialog.getShownDialogs().size();
        pressBack(order);
        // Exactly one more shown dialog proves that one key press raised the question only once.
        assertEquals("one question for one press", shown + 1, ShadowDialog.getShownDialogs().size());
        Dialog question = ShadowDialog.getLatestDialog();
        assertTrue(question.isShowing());
        assertFalse(question == order);
        ((androidx.appcompat.app.AlertDialog) question).getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(activity.getFragmentFromTag("ManageReportPartsOrderDialogFragment"));
    }
}
