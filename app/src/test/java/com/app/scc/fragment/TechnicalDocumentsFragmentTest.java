/*
 * Tests a job's technical documents screen. For the first job it checks the parts listed for the
 * selected equipment's exact model and for models containing that model, switching equipment
 * through its list and its links text, and opening the service link as a view intent. For the
 * second job, which has no equipment, both empty views must show with no request made.
 */
package com.app.scc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.scc.R;
import com.app.scc.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class TechnicalDocumentsFragmentTest extends TestSupport {

    @Before
    public void signIn() {
        TestSupport.login(activity);
    }

    private List<String> texts(int id) {
        return TestSupport.texts(activity.findViewById(id));
    }

    private void openTechnicalDocuments(int row) {
        TestSupport.openJob(activity, row);
        activity.findViewById(R.id.btnTechnicalDocuments).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsTheDocumentsOfTheSelectedEquipmentAndItsLinks() {
        openTechnicalDocuments(0);
        // The parts arrive from a network call, so the test waits until the list has rows.
        TestSupport.idleUntil(() -> texts(R.id.listManageInvoice).size() > 0);

        assertEquals("Model: WM100", ((TextView) activity.findViewById(R.id.txtModel)).getText().toString());
        // exact model only in the first list, models that contain it in the second
        assertEquals(List.of("WP-DP-230", "Drain pump assembly", "1", "WM100", "WP-BLT-40", "Drive belt", "1", "WM100"),
                texts(R.id.listManageInvoice));
        List<String> similar = texts(R.id.listManageInvoiceSimilar);
        assertTrue(similar.toString(), similar.containsAll(List.of("WM100X", "XWM100")));
        // DR200 is the other equipment's model and does not contain WM100, so it must not be
        // listed.
        assertFalse(similar.contains("DR200"));

        ListView equipment = activity.findViewById(R.id.listTechDocLink);
        // Clicking the second equipment row reloads both lists for its model, DR200.
        equipment.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Model: DR200", ((TextView) activity.findViewById(R.id.txtModel)).getText().toString());
        assertEquals(List.of("DR-IGN-5", "Igniter", "1", "DR200"), texts(R.id.listManageInvoice));
        assertTrue(texts(R.id.listManageInvoiceSimilar).contains("DR200-B"));

        // The links text inside that same row is clicked; the model stays DR200 and the parts load
        // again.
        View links = equipment.getChildAt(1).findViewById(R.id.txtLinks);
        links.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.idleUntil(() -> texts(R.id.listManageInvoice).contains("Igniter"));
        assertEquals("Model: DR200", ((TextView) activity.findViewById(R.id.txtModel)).getText().toString());
        activity.findViewById(R.id.txtService).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The service link is URL_SERVICE followed by the model.
        assertEquals(TechnicalDocLinkFragment.URL_SERVICE + "DR200", intent.getDataString());
    }

    @Test
    public void aJobWithoutEquipmentShowsBothEmptyViewsAndSendsNoRequest() {
        // With the server stopped, any request would fail with a toast, so an unchanged toast
        // count shows none was sent.
        server.stop();
        int toasts = ShadowToast.shownToastCount();
        openTechnicalDocuments(1);
        TestSupport.idleUntil(() -> true);

        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoItem).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtNoItemSimilar).getVisibility());
    }
}
