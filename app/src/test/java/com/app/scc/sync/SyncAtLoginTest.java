/*
 * Tests the sync that runs at login against the test server. After a login every table in TABLES
 * must hold rows, and a second sync must leave every count unchanged. A wrong password, tokens
 * revoked in mid-chain, a stopped server and a company switch each end the sync in their own way.
 * The last test feeds ParserAppointmentData a response directly and checks how it splits rows
 * between JobAppointments and TechnicianJobRoutes.
 */
package com.app.scc.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.app.scc.R;
import com.app.scc.TestSupport;
import com.app.scc.cache.ImageLoader;
import com.app.scc.database.QueryDatabase;
import com.app.scc.jsonparser.ParserAppointmentData;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.prefs.PreferenceData;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

public class SyncAtLoginTest extends TestSupport {

    /**
     * Tables the login sync must fill; an empty one fails the first test with its name.
     */
    private static final String[] TABLES = {"Users", "Companies", "UserCompanies", "JobAppointments",
            "TechnicianJobRoutes", "Jobs", "Customers", "JobPart", "PartOrdersQueue", "CallPads", "Timeframes",
            "TimeframeRequests", "Categories", "Zones", "Offices", "Departments", "Rolodex", "CustomerBillingAddresses",
            "PartLocations", "Locations", "Parts", "UserTypes", "ApplianceTypes", "BusinessSources", "CallPadEquipments",
            "CustomerEquipments", "Brands", "JobInvoices", "InvoiceEquipments", "JobServicePerformed", "InvoiceParts",
            "ReceivedPayments", "PaymentLinkUp", "AccountReceive", "SalesLedger", "CallPadHistoryLogs", "Document"};

    /**
     * Table name to row count; two snapshots are compared with HashMap.equals, so any table
     * growing on a re-sync fails the test.
     */
    private HashMap<String, Integer> counts() {
        HashMap<String, Integer> counts = new HashMap<>();
        for (String table : TABLES) counts.put(table, TestSupport.count(table));
        return counts;
    }

    private List<String> shownAppointments() {
        ListView list = activity.findViewById(R.id.listManageApp);
        return TestSupport.texts(list);
    }

    /**
     * Runs a whole sync of the stored user and company and gives the status it ends with.
     */
    private String syncAgain() {
        // A one-element array lets the callback lambda hand back the final status, and the wait
        // ends once it is set.
        final String[] result = new String[1];
        SyncAtLogin syncAtLogin = new SyncAtLogin(activity);
        syncAtLogin.setCallBack(response -> result[0] = response);
        // The chain starts from the company list, using the user and company stored by the earlier
        // login.
        syncAtLogin.callCompanyList(PreferenceData.getUserId(), PreferenceData.getCompanyId());
        TestSupport.idleUntil(() -> result[0] != null, 60000);
        return result[0];
    }

    @Test
    public void loginSyncsEveryTableAndShowsTheAppointmentsWithoutDuplicatesOnTheNextSync() {
        TestSupport.login(activity);

        HashMap<String, Integer> first = counts();
        for (String table : TABLES) assertTrue(table + " is empty", first.get(table) > 0);
        // five appliance types come in three pages of two before the chain moves on
        assertEquals(5, (int) first.get("ApplianceTypes"));
        // The equipment attachment files must already be in ImageLoader's cache file for each URL.
        assertTrue(ImageLoader.getFileFromUrl("https://portal.fieldsync.example/x/manual-wm100.txt").exists());
        assertTrue(ImageLoader.getFileFromUrl("https://portal.fieldsync.example/x/wiring-dr200.txt").exists());
        List<String> shown = shownAppointments();
        assertTrue(shown.toString(), shown.contains("Maria Lopez"));
        // The adapter holds one row more than there are appointments, so subtracting one leaves
        // the 3 appointments.
        assertEquals(3, ((ListView) activity.findViewById(R.id.listManageApp)).getAdapter().getCount() - 1);
        // The history log row's EnumId and ViewingLevel are read together, joined as "1/2".
        assertEquals("1/2", QueryDatabase.getInstance().getColumnFromTable("EnumId || '/' || ViewingLevel",
                "CallPadHistoryLogs", "CallPadHistoryLogId = '9802'"));

        assertEquals(SyncAtLogin.SUCCESS, syncAgain());
        // Equal maps show the second sync replaced rows instead of adding duplicates.
        assertEquals(first, counts());
    }

    @Test
    public void wrongPasswordLeavesTheLoginScreenWithTheServersMessage() {
        TestSupport.typeLogin(activity, TestSupport.EMAIL, "wrong");
        // A failed login shows up only as a toast, so the test waits for the first one.
        TestSupport.idleUntil(() -> ShadowToast.shownToastCount() > 0);

        assertEquals("Invalid email or password", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.getFragmentFromTag("LoginFragment").isVisible());
        assertEquals(0, TestSupport.count("JobAppointments"));
    }

    @Test
    public void anExpiredTokenMidChainStopsTheSync() {
        TestSupport.typeLogin(activity, TestSupport.EMAIL, TestSupport.PASSWORD);
        // Revoking once Jobs has rows cuts the chain midway, and the empty Document table shows
        // the chain never reached that step.
        TestSupport.idleUntil(() -> TestSupport.count("Jobs") > 0);
        server.revokeTokens();
        TestSupport.idleUntil(() -> "Session expired! Please login again...".equals(ShadowToast.getTextOfLatestToast()));
        // isSyncRunning is a static flag; the checks run only after it clears, so the chain has
        // ended.
        TestSupport.idleUntil(() -> !SyncAtLogin.isSyncRunning);

        assertEquals(0, TestSupport.count("Document"));
        assertNull(activity.getFragmentFromTag("ManageAppointmentFragment"));
    }

    @Test
    public void aFailedStepEndsWithSyncError() {
        TestSupport.login(activity);
        // With the server stopped, the re-sync's request fails; the callback gets SYNC_ERROR and
        // the running flag is cleared.
        server.stop();

        assertEquals(SyncAtLogin.SYNC_ERROR, syncAgain());
        assertFalse(SyncAtLogin.isSyncRunning);
    }

    @Test
    public void switchingCompanySyncsItAndShowsItsAppointments() {
        TestSupport.login(activity);

        activity.findViewById(R.id.btnMenu).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView companies = menu.getListView();
        // Finds the company's position in the menu list by its label.
        int lakeview = 0;
        while (!"Lakeview Repair Co".equals(companies.getAdapter().getItem(lakeview))) lakeview++;
        companies.performItemClick(null, lakeview, lakeview);
        // The wait ends only when the appointment screen is back, the sync has finished and the
        // first company's appointment no longer shows.
        TestSupport.idleUntil(() -> activity.getFragmentFromTag("ManageAppointmentFragment") != null
                && !SyncAtLogin.isSyncRunning && !shownAppointments().contains("Maria Lopez"), 60000);

        // The chosen company is stored as "2" and its sync leaves one appointment.
        assertEquals("2", PreferenceData.getCompanyId());
        assertEquals(1, ((ListView) activity.findViewById(R.id.listManageApp)).getAdapter().getCount() - 1);
    }

    @Test
    public void appointmentParserSplitsAppointmentsFromJobRoutes() {
        // The stored user id is what the parser writes into each appointment row, as the UserId
        // check below shows.
        PreferenceData.setUserId("101");
        PreferenceData.setCompanyId("1");
        ClsNetworkResponse response = new ClsNetworkResponse();
        // Rows with a JobAppointmentId go to JobAppointments, and the one whose JobId is "abc" is
        // not stored. Both route rows are kept even with JobId "0" or empty, giving 1 appointment
        // and 2 routes.
        response.setResult_String("{\"Status\":true,\"Token\":\"t\",\"Data\":{\"TechnicianScheduleAppointmentList\":["
                + "{\"JobAppointmentId\":\"1\",\"JobId\":\"12\"},"
                + "{\"TechnicianJobRouteId\":\"2\",\"JobId\":\"0\"},"
                + "{\"TechnicianJobRouteId\":\"3\",\"JobId\":\"\"},"
                + "{\"JobAppointmentId\":\"4\",\"JobId\":\"abc\"}]}}");

        assertTrue(new ParserAppointmentData(response).parse().isSuccess());
        assertEquals(1, TestSupport.count("JobAppointments"));
        assertEquals("101", QueryDatabase.getInstance().getColumnFromTable("UserId", "JobAppointments", "JobId = 12"));
        assertEquals(2, TestSupport.count("TechnicianJobRoutes"));
    }
}
