/*
 * Static helpers shared across the app: logging and toasts, null-tolerant parsing, date
 * formatting, connectivity and keyboard checks, list sizing, fragment switching, and rewriting
 * request URLs to the server stored in PreferenceData. The parsers turn null or malformed input
 * into "" or a default instead of throwing, so callers can pass raw field values.
 * getCurrentSyncDateTime and getCurrentSyncMillis share SYNC_DATE_FORMAT, so each reverses the
 * other to the millisecond.
 */
package com.app.scc.utility;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.app.scc.MainFragmentActivity;
import com.app.scc.fragment.ManageJobDetailFragment;
import com.app.scc.model.ClsAppointment;
import com.app.scc.prefs.PreferenceData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utility {

    private static final String TAG = "SCC";
    private static final String SYNC_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    public static void log(String tag, String msg) {
        // The concatenation makes a null message print as "null" instead of passing null to Log.d.
        Log.d(tag, "" + msg);
    }

    public static void log(String msg) {
        Log.d(TAG, "" + msg);
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static String filter(String value) {
        return value == null ? "" : value.trim();
    }

    public static String filterNumber(double value) {
        // Locale.US keeps a dot as the decimal separator on every device: 2 gives "2.00", 3.14159
        // gives "3.14".
        return String.format(Locale.US, "%.2f", value);
    }

    public static double getDouble(String value) {
        try {
            // filter trims first, so " 4.5 " gives 4.5; null becomes "", which fails to parse and
            // returns 0.
            return Double.parseDouble(filter(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getInt(String value) {
        return getInt(value, 0);
    }

    public static int getInt(String value, int defaultValue) {
        try {
            // Decimals such as "12.5" are not ints and fall back to the default.
            return Integer.parseInt(filter(value));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean isNotEmpty(String value) {
        // A string of only spaces counts as empty.
        return filter(value).length() > 0;
    }

    public static String getCurrentSyncDateTime() {
        return convertMillisToDate(System.currentTimeMillis(), SYNC_DATE_FORMAT);
    }

    /**
     * The millis of a string made by getCurrentSyncDateTime; 0 when it is not one.
     */
    public static long getCurrentSyncMillis(String syncDateTime) {
        try {
            // An empty or null input is parsed as "" and throws ParseException, giving 0.
            return new SimpleDateFormat(SYNC_DATE_FORMAT, Locale.US).parse(filter(syncDateTime)).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String getCurrentDateTimeForStickeyNote() {
        return convertMillisToDate(System.currentTimeMillis(), "yyyy-MM-dd'T'HH:mm:ss");
    }

    public static String convertMillisToDate(long millis, String pattern) {
        // A new SimpleDateFormat per call means no formatter is shared between threads; the
        // device's default time zone applies.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    public static boolean checkInternetConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service or no active network both give false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void hideKeyboard(View view) {
        if (view == null) return;
        InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Gives a list inside a scrolling screen the height of all its rows, so every row shows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        // AT_MOST with the list's current width makes rows wrap as they would on screen.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh view for each row.
            View item = adapter.getView(i, null, listView);
            item.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
            height += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows: four 50px rows with 2px dividers give 200 + 3 * 2 = 206.
        params.height = height + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    /**
     * Opens the job of the appointment, with the back stack. The flag has no meaning yet: every
     * caller passes false, which opens the detail.
     */
    public static void switchToManageJobDetailFragment(Activity activity, ClsAppointment appointment, boolean flag) {
        ManageJobDetailFragment fragment = new ManageJobDetailFragment();
        fragment.setAppointment(appointment);
        ((MainFragmentActivity) activity).switchFragment(fragment, "ManageJobDetailFragment", true);
    }

    /**
     * Sends a URL to the server setting of PreferenceData in place of its scheme and host, path
     * and query kept; without that setting the URL goes out as written.
     */
    public static String getServerUrl(String url) {
        String server = PreferenceData.getServer();
        // A setting that is null or only spaces leaves the URL unchanged.
        if (!isNotEmpty(server)) return url;
        Uri uri = Uri.parse(url);
        String path = uri.getEncodedPath() == null ? "" : uri.getEncodedPath();
        String query = uri.getEncodedQuery() == null ? "" : "?" + uri.getEncodedQuery();
        return server.replaceAll("/+$", "") + path + query;
    }
}
