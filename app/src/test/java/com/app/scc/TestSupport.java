package com.app.scc;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.scc.database.QueryDatabase;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.stubs.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: the stand-in server with the app pointed at it and the activity started,
 * signing in through the login screen, and waiting for the app's requests while the main looper
 * runs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

    public static final String EMAIL = "tech@fieldsync.example";
    public static final String PASSWORD = "Service#1";

    public static StandInServer startServer(StandInServer server) {
        server.start();
        PreferenceData.setServer(server.getBaseUrl());
        return server;
    }

    protected File outbox;
    protected StandInServer server;
    protected MainFragmentActivity activity;
    protected ActivityController<MainFragmentActivity> controller;

    @Before
    public void startApp() throws Exception {
        outbox = Files.createTempDirectory("outbox").toFile();
        server = startServer(new StandInServer(0, outbox));
        controller = Robolectric.buildActivity(MainFragmentActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds; fails after the timeout.
     */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void idleUntil(BooleanSupplier condition) {
        idleUntil(condition, 30000);
    }

    /**
     * Types the credentials into the login screen and presses Login.
     */
    public static void typeLogin(MainFragmentActivity activity, String email, String password) {
        ((EditText) activity.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.edtPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
    }

    /**
     * Signs in and waits until the sync has opened the appointment list.
     */
    public static void login(MainFragmentActivity activity) {
        typeLogin(activity, EMAIL, PASSWORD);
        idleUntil(() -> activity.getFragmentFromTag("ManageAppointmentFragment") != null, 60000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static int count(String table) {
        return Integer.parseInt(QueryDatabase.getInstance().getColumnFromTable("COUNT(*)", table, "1 = 1"));
    }

    /**
     * The texts of the shown text views under the view, in screen order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /**
     * Opens the job of the appointment list's row.
     */
    public static void openJob(MainFragmentActivity activity, int row) {
        ((android.widget.ListView) activity.findViewById(R.id.listManageApp)).performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Chooses the item at the position in the list the spinner opens.
     */
    public static void choose(View spinner, int position) {
        spinner.performClick();
        org.robolectric.shadows.ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(position);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
