package com.app.scc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.app.scc.R;
import com.app.scc.TestSupport;
import com.app.scc.database.QueryDatabase;
import com.app.scc.model.ClsAppointment;
import com.app.scc.prefs.PreferenceData;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class ManageAppointmentFragmentTest extends TestSupport {

    private void back() {
        // popBackStackImmediate pops at once, and idling then runs the work the restored screen
        // posts.
        activity.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> screen() {
        // Reads only the texts under the fragment container, not the activity's other views.
        return TestSupport.texts(activity.findViewById(R.id.container));
    }

    private EditText openMail(int requestType) {
        activity.findViewById(R.id.linearMail).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, requestType - 1, requestType - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the address field of the mail dialog fragment that the option opened.
        DialogFragment mail = (DialogFragment) activity.getFragmentFromTag("EmailJobDialogFragment");
        return mail.getDialog().findViewById(R.id.edtEmail);
    }

    /**
     * Records the form a web view posts; the shadow Robolectric gives drops it.
     */
    @Implements(WebView.class)
    public static class MapPostRecorder extends ShadowWebView {
        /**
         * Static because Robolectric creates the shadow instances itself; the test reads the last
         * post through the class.
         */
        static String url, body;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            MapPostRecorder.url = url;
            body = new String(postData, StandardCharsets.UTF_8);
        }
    }

    private void assertCredentialsPosted(WebView map) {
        assertEquals("https://portal.example/mobile/default/Login1", MapPostRecorder.url);
        // The body is form-encoded, so the @ and # in the credentials appear as %40 and %23; the
        // token is read at assert time so it matches what sign-in stored.
        assertTrue(MapPostRecorder.body, MapPostRecorder.body.startsWith("emailaddress=tech%40fieldsync.example"
                + "&password=Service%231&companyId=1&token=" + PreferenceData.getToken() + "&"));
        // No loaded URL shows the page was reached by POST, not by a plain load.
        assertNull(shadowOf(map).getLastLoadedUrl());
    }

    @Test
    @Config(shadows = MapPostRecorder.class)
    public void appointmentListOpensTheJobMailsTheScheduleAndShowsPartPullAndMap() throws Exception {
        TestSupport.login(activity);

        TestSupport.openJob(activity, 0);
        assertTrue(screen().toString(), screen().containsAll(List.of("Job J-1001", "Maria Lopez")));
        back();

        ListView list = activity.findViewById(R.id.listManageApp);
        // The last row is the map footer, which the adapter reports as disabled.
        assertFalse("the map footer is no appointment row", list.getAdapter().isEnabled(list.getCount() - 1));
        assertCredentialsPosted(activity.findViewById(R.id.webview));
        // Cleared so the next check can only pass on a new post from the map screen.
        MapPostRecorder.url = MapPostRecorder.body = null;
        activity.findViewById(R.id.btnShowHideMap).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The map fragment's root view is itself the WebView.
        assertCredentialsPosted((WebView) activity.getFragmentFromTag("MapFragment").getView());
        back();

        activity.findViewById(R.id.linearPartPull).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen().toString(), screen().containsAll(List.of("WP-DP-230", "Drain pump assembly", "A-3", "Thermostat, refrigerator")));
        back();

        EditText address = openMail(2);
        assertEquals(TestSupport.EMAIL, address.getText().toString());
        address.setText("office@northside.example");
        ((View) address.getParent()).findViewById(R.id.btnSave).performClick();
        // Sending happens off the main thread, so the test waits for the success toast instead of
        // asserting at once.
        TestSupport.idleUntil(() -> "Schedule sent to office@northside.example".equals(ShadowToast.getTextOfLatestToast()));
        File[] sent = outbox.listFiles();
        // Exactly one file shows that only this schedule mail went out.
        assertEquals(1, sent.length);
        String message = new String(Files.readAllBytes(sent[0].toPath()));
        assertTrue(message, message.contains("To: office@northside.example"));
        assertTrue(message, message.contains("Gate code 4821"));
    }

    @Test
    public void emailIsNotSentWithoutAValidAddress() {
        TestSupport.login(activity);

        EditText address = openMail(1);
        address.setText("");
        ((View) address.getParent()).findViewById(R.id.btnSave).performClick();
        // Checked without idling: the validation toast appears during the click itself.
        assertEquals("Please enter email address", ShadowToast.getTextOfLatestToast());
        address.setText("office@");
        ((View) address.getParent()).findViewById(R.id.btnSave).performClick();
        assertEquals("Please enter valid email address", ShadowToast.getTextOfLatestToast());

        // Idling after the rejected clicks gives any queued send time to finish before the outbox
        // is checked.
        TestSupport.idleUntil(() -> true);
        assertEquals(0, outbox.listFiles().length);
    }

    @Test
    public void appointmentListHoldsTheUsersAppointmentsOfTheCompanyInOrder() {
        // Each row holds appointment id, user, company, date and display order; only ids 1 to 3
        // belong to user 101 in company 1.
        String[][] rows = {{"1", "101", "1", "2026-12-19T00:00:00", "1"}, {"2", "101", "1", "2026-12-18T00:00:00", "2"},
                {"3", "101", "1", "2026-12-18T00:00:00", "1"}, {"4", "101", "2", "2026-12-18T00:00:00", "1"},
                {"5", "103", "1", "2026-12-18T00:00:00", "1"}};
        for (String[] row : rows) {
            // The values carry no user or company, so the test relies on the insert taking them
            // from PreferenceData, set anew for each row.
            PreferenceData.setUserId(row[1]);
            PreferenceData.setCompanyId(row[2]);
            ContentValues values = new ContentValues();
            values.put("JobAppointmentId", row[0]);
            values.put("JobId", "10" + row[0]);
            values.put("AppointmentDate", row[3]);
            values.put("DisplayOrder", row[4]);
            QueryDatabase.getInstance().insertToAppointmentTable(values);
        }

        List<String> ids = new ArrayList<>();
        for (ClsAppointment appointment : QueryDatabase.getInstance().getAppointmentData("101", "1", false)) {
            ids.add(appointment.getAppointmentId());
        }
        // Sorted by date, then display order: ids 3 and 2 share the earlier date with orders 1 and
        // 2, and id 1 comes last on the later date.
        assertEquals(List.of("3", "2", "1"), ids);
    }
}
