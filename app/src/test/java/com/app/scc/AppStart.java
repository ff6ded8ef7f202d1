package com.app.scc;

import android.view.View;

import com.app.scc.stubs.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start command of the README: launches MainFragmentActivity under Robolectric against the
 * stand-in server, signs in with -Demail and -Dpassword when they are given, waits for the sync
 * and prints the texts the screen then shows. Not one of the tests: surefire runs it only when
 * asked for with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        StandInServer server = TestSupport.startServer(new StandInServer(0, new File("target/outbox")));
        try {
            MainFragmentActivity activity = Robolectric.buildActivity(MainFragmentActivity.class).setup().get();
            String email = System.getProperty("email");
            if (email != null) {
                TestSupport.typeLogin(activity, email, System.getProperty("password", ""));
                TestSupport.idleUntil(() -> activity.getFragmentFromTag("ManageAppointmentFragment") != null
                        || !com.app.scc.sync.SyncAtLogin.isSyncRunning && org.robolectric.shadows.ShadowToast.shownToastCount() > 0, 120000);
            }
            TestSupport.idleUntil(() -> true);
            View root = activity.findViewById(android.R.id.content);
            System.out.println("---- screen ----");
            for (String text : TestSupport.texts(root)) System.out.println(text);
            String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
            if (toast != null) System.out.println("---- last message ----\n" + toast);
        } finally {
            server.stop();
        }
    }
}
