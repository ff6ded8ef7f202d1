/*
 * Drives a job's receive-payment popup under Robolectric, reading each outcome from the latest
 * toast, the payment history list and the ReceivedPayments table. The screen tests log in, open
 * the first job, tap the receive-payment button, then set the fund-type spinner and the amount.
 * For card payments a dialog asks for the amount, and a web view is sent to the server's
 * transportweb address. The test fetches that address itself without following redirects and hands
 * the Location header to the web view's client, so the server's verdict decides what the app
 * records. The last test feeds the card-payment parser a response directly.
 */
package com.app.scc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.app.scc.R;
import com.app.scc.TestSupport;
import com.app.scc.database.QueryDatabase;
import com.app.scc.jsonparser.AbstractParser;
import com.app.scc.jsonparser.ParserCayanPayment;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.stubs.StandInServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class ReceivePaymentTest extends TestSupport {

    /**
     * Positions of the entries in the fund-type spinner, as passed to TestSupport.choose.
     */
    private static final int SELECT = 0, CREDIT_CARD = 1, CASH = 2, CHECK = 3;

    /**
     * The helpers that open the popup, save or press back all idle the main looper afterwards, so
     * queued fragment transactions and toasts have happened before the test looks at views.
     */
    private void openReceivePayment() {
        TestSupport.login(activity);
        TestSupport.openJob(activity, 0);
        activity.findViewById(R.id.btnReceivePayment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns the latest toast, because each validation error and the success message appear only
     * as toasts.
     */
    private String save() {
        activity.findViewById(R.id.imgSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Texts of the history list in row order; a row is found by its amount, and its neighbouring
     * texts are read as that row's other columns.
     */
    private List<String> history() {
        return TestSupport.texts(activity.findViewById(R.id.listRecvPaymentHistory));
    }

    @Test
    public void cashPaymentIsSavedAndListed() {
        openReceivePayment();
        TestSupport.choose(activity.findViewById(R.id.spinnerFundType), CASH);
        assertEquals(View.GONE, activity.findViewById(R.id.linearTransCheque).getVisibility());
        type(R.id.edtRecvAmount, "25");

        assertEquals("Payment received successfully", save());
        List<String> history = history();
        // Typed "25" is listed as "25.00", with the fund type just before it and a text beginning
        // with "Cash" just after.
        int amount = history.indexOf("25.00");
        // Requiring an index above 0 also makes amount - 1 a valid position for the next check.
        assertTrue(history.toString(), amount > 0);
        assertEquals("Cash", history.get(amount - 1));
        assertTrue(history.get(amount + 1).startsWith("Cash"));
        // A cash payment's stored UniqueNumber begins with "CA", checked through its first two
        // characters.
        assertEquals("CA", QueryDatabase.getInstance().getColumnFromTable("substr(UniqueNumber, 1, 2)", "ReceivedPayments", "ReceivedAmount = '25.00'"));
    }

    @Test
    public void checksRunInOrderAndTheTransRowOnlyCountsWhenShown() {
        openReceivePayment();
        // The checks fire in this order: fund type, amount present, amount not zero, then the
        // trans/check number while its row is visible.
        assertEquals("Please select fund type", save());
        TestSupport.choose(activity.findViewById(R.id.spinnerFundType), CHECK);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linearTransCheque).getVisibility());
        assertEquals("Please enter receive amount", save());
        // "0.00" is not empty, so it passes the presence check and stops at the zero check.
        type(R.id.edtRecvAmount, "0.00");
        assertEquals("Receive amount should not be zero!", save());
        type(R.id.edtRecvAmount, "12.5");
        assertEquals("Please enter trans/check number", save());
        // Cash hides the trans/check row, so the same 12.5 now saves without a number.
        TestSupport.choose(activity.findViewById(R.id.spinnerFundType), CASH);
        assertEquals("Payment received successfully", save());
    }

    /**
     * Back on the activity raises an AlertDialog when the popup holds input; the given button is
     * then clicked on the latest dialog, which must be an androidx AlertDialog for the cast to
     * work.
     */
    private void pressBackAndAnswer(int button) {
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backWithUnsavedInputAsksWhetherToSaveIt() {
        openReceivePayment();
        TestSupport.choose(activity.findViewById(R.id.spinnerFundType), CASH);
        type(R.id.edtRecvAmount, "30");
        // The negative answer discards: the popup closes and the table still holds just the three
        // payments from the login sync.
        pressBackAndAnswer(Dialog.BUTTON_NEGATIVE);
        assertNull(activity.getFragmentFromTag("ReceivePaymentPopupFragment"));
        assertEquals(3, TestSupport.count("ReceivedPayments"));

        activity.findViewById(R.id.btnReceivePayment).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.choose(activity.findViewById(R.id.spinnerFundType), CASH);
        type(R.id.edtRecvAmount, "0");
        // The positive answer runs the same checks as save, so a zero amount shows the error and
        // leaves the popup open.
        pressBackAndAnswer(Dialog.BUTTON_POSITIVE);
        assertEquals("Receive amount should not be zero!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getFragmentFromTag("ReceivePaymentPopupFragment").isVisible());

        type(R.id.edtRecvAmount, "30");
        // With a valid amount the positive answer saves "30" as "30.00" and closes the popup.
        pressBackAndAnswer(Dialog.BUTTON_POSITIVE);
        assertNull(activity.getFragmentFromTag("ReceivePaymentPopupFragment"));
        assertEquals("30.00", QueryDatabase.getInstance().getColumnFromTable("ReceivedAmount", "ReceivedPayments", "ReceivedAmount = '30.00'"));
    }

    /**
     * Chooses the card and gives the dialog that asks for its amount.
     */
    private Dialog cardDialog() {
        TestSupport.choose(activity.findViewById(R.id.spinnerFundType), CREDIT_CARD);
        return ((DialogFragment) activity.getFragmentFromTag("PaymentDialogFragment")).getDialog();
    }

    /**
     * Chooses the card, asks for the amount and follows the payment page to its return address.
     */
    private String payByCard(String amount) throws Exception {
        openReceivePayment();
        Dialog dialog = cardDialog();
        ((EditText) dialog.findViewById(R.id.edtEmail)).setText("0");
        dialog.findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter amount", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edtEmail)).setText(amount);
        dialog.findViewById(R.id.btnSave).performClick();
        // The amount is sent to the server off the main thread, so one idle is not enough and the
        // test waits for the web view fragment to appear.
        TestSupport.idleUntil(() -> activity.getFragmentFromTag("PaymentWebviewFragment") != null);
        shadowOf(Looper.getMainLooper()).idle();

        WebView page = (WebView) activity.getFragmentFromTag("PaymentWebviewFragment").getView();
        // The URL is read from the shadow's last requested load, and it must be the server's
        // transportweb address carrying a transport key.
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.getBaseUrl() + "/transportweb?transportKey="));
        // With redirects off, the 302 answer's Location header can be read; it is the
        // payment-complete address carrying Status, OrderNumber and TransactionNumber.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        String returnAddress = connection.getHeaderField("Location");
        // The address is handed to the app's WebViewClient as if the page had redirected there,
        // and the app's reaction to it is what the tests check.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, returnAddress);
        shadowOf(Looper.getMainLooper()).idle();
        return returnAddress;
    }

    @Test
    public void aDeclinedCardPaymentRecordsNothing() throws Exception {
        // The server's cardPaymentStatus answers DECLINED unless it is overridden, so the return
        // address carries that status.
        assertTrue(payByCard("40").contains("Status=DECLINED"));

        assertEquals("Payment declined", ShadowToast.getTextOfLatestToast());
        // only the three payments of the sync
        assertEquals(3, TestSupport.count("ReceivedPayments"));
        assertFalse(history().contains("40.00"));
    }

    @Test
    public void anApprovedCardPaymentIsRecordedWithItsOrderNumber() throws Exception {
        // The running server is replaced by one that approves every card. Port 0 takes any free
        // port, and reassigning server makes payByCard compare against the new base URL.
        server.stop();
        server = TestSupport.startServer(new StandInServer(0, new File("target/outbox")) {
            @Override
            protected String cardPaymentStatus(String transportKey) {
                return "APPROVED";
            }
        });
        String returnAddress = payByCard("40");
        // The order number is taken from the return address so the saved row can be looked up by
        // it.
        String order = android.net.Uri.parse(returnAddress).getQueryParameter("OrderNumber");

        assertEquals("Payment approved", ShadowToast.getTextOfLatestToast());
        assertEquals("40.00", QueryDatabase.getInstance().getColumnFromTable("ReceivedAmount", "ReceivedPayments", "OrderNumber = '" + order + "'"));
        assertTrue(history().toString(), history().contains("40.00"));
    }

    @Test
    public void aCardPaymentAnsweredAfterItsDialogClosedIsDroppedAndAnExpiredSessionLogsOut() {
        openReceivePayment();
        Dialog payment = cardDialog();
        ((EditText) payment.findViewById(R.id.edtEmail)).setText("40");
        payment.findViewById(R.id.btnSave).performClick();
        // Taken right after the save click, the latest dialog is the one shown while the request
        // is pending.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Cancelling while the request runs means its answer arrives after the dialog has closed;
        // the payment page must then never open.
        payment.findViewById(R.id.btnCancel).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        TestSupport.idleUntil(() -> !progress.isShowing());
        assertNull(activity.getFragmentFromTag("PaymentWebviewFragment"));

        payment = cardDialog();
        ((EditText) payment.findViewById(R.id.edtEmail)).setText("40");
        // With no valid token the server answers Session expired, and the app must return to the
        // login screen with its own message.
        server.revokeTokens();
        payment.findViewById(R.id.btnSave).performClick();
        TestSupport.idleUntil(() -> activity.getFragmentFromTag("LoginFragment") != null);
        assertEquals("Session expired! Please login again...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentParserFailsWhenDataIsMissing() {
        // A successful status with no Data object must still make the parse fail with the parser's
        // JSON error text.
        ClsNetworkResponse response = new ClsNetworkResponse();
        response.setResult_String("{\"Status\":true,\"Message\":\"ok\",\"Token\":\"t\"}");

        response = new ParserCayanPayment(response).parse();
        assertFalse(response.isSuccess());
        assertEquals(AbstractParser.JSON_ERROR, response.getDispMessage());
    }
}
