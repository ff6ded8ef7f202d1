/*
 * Stores the call pads from a server JSON answer as rows of the local call pad table, and fills
 * the shared ClsNetworkResponse with the server's flags and message. parse first writes the
 * returned token and expiry time to preferences. Then, if Status is true and Data is a present
 * object, it walks CallPadList and inserts each entry, opening and closing the database around
 * every insert. Any JSONException turns the result into a failure with a fixed message.
 */
package com.app.scc.jsonparser;

import android.content.ContentValues;

import com.app.scc.database.DatabaseTables;
import com.app.scc.database.QueryDatabase;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserCallPadList extends AbstractParser implements DatabaseTables {

    /**
     * constructor which take network response parameter
     *
     * @param clsResponse object of ClsNetworkResponse model
     */
    public ParserCallPadList(ClsNetworkResponse clsResponse) {
        // The parse results are written into this object, and the same object is returned.
        this.clsResponse = clsResponse;
    }

    /**
     * Parses the raw string held by the response and returns the updated response; database rows
     * are the real output, and setObject stays null.
     */
    @Override
    public ClsNetworkResponse parse() {
        // Logs the wall clock time on entry to parsing, tagged as the end time of the call pad
        // request.
        Utility.log("TAG", ">>>>>>>>EndTimeCallPad :: " + System.currentTimeMillis());
        try {
            JSONObject jsonObjResp = new JSONObject(clsResponse.getResult_String());

            boolean status = jsonObjResp.optBoolean("Status");
            String message = jsonObjResp.optString("Message");
            String Token = jsonObjResp.optString("Token");
            String TokenExpiredTime = jsonObjResp.optString("TokenExpiredTime");
            boolean IsPasswordChanged = jsonObjResp.optBoolean("IsPasswordChanged");
            boolean isTokenExpired = jsonObjResp.optBoolean("Expired");
            // These preferences are written whatever Status says, so an error answer without a
            // Token key stores an empty token.
            PreferenceData.setToken(Token);
            PreferenceData.setTokenExpiredTime(TokenExpiredTime);
            if (status) {
                // An absent or null Data skips the inserts, but the call still counts as
                // successful when Status is true.
                JSONObject data = jsonObjResp.isNull("Data") == false ? jsonObjResp.getJSONObject("Data") : null;
                if (data != null) {
                    // A missing CallPadList key throws JSONException, so a successful Status is
                    // reported as a failure.
                    JSONArray callPadList = data.getJSONArray("CallPadList");
                    JSONObject callPad;
                    ContentValues callpadValues;
                    // Each entry becomes one ContentValues with a column for each key read, and a
                    // missing key yields an empty string or false. If a later entry fails to
                    // parse, the earlier inserts are not undone.
                    for (int i = 0; i < callPadList.length(); i++) {
                        callPad = callPadList.getJSONObject(i);
                        callpadValues = new ContentValues();
                        callpadValues.put("CallPadId", callPad.optString("CallPadId"));
                        callpadValues.put("CallPadRefNo", callPad.optString("CallPadRefNo"));
                        callpadValues.put("CustomerId", callPad.optString("CustomerId"));
                        callpadValues.put("CustomerBillingAddressId", callPad.optString("CustomerBillingAddressId"));
                        callpadValues.put("ZoneId", callPad.optString("ZoneId"));
                        callpadValues.put("SourceId", callPad.optString("SourceId"));
                        callpadValues.put("OfficeId", callPad.optString("OfficeId"));
                        callpadValues.put("DepartmentId", callPad.optString("DepartmentId"));
                        callpadValues.put("OwnerId", callPad.optString("OwnerId"));
                        callpadValues.put("Complain", callPad.optString("Complain"));
                        callpadValues.put("ServiceRate", callPad.optString("ServiceRate"));
                        callpadValues.put("SnoozeTime", callPad.optString("SnoozeTime"));
                        // IsSnooze, IsActive and IsNotification are stored as booleans and default
                        // to false when absent; the other fields, including the numeric ones, are
                        // stored as strings.
                        callpadValues.put("IsSnooze", callPad.optBoolean("IsSnooze"));
                        callpadValues.put("Status", callPad.optString("Status"));
                        callpadValues.put("BillingNotes", callPad.optString("BillingNotes"));
                        callpadValues.put("DispatchNo", callPad.optString("DispatchNo"));
                        callpadValues.put("DispatchLimit", callPad.optString("DispatchLimit"));
                        callpadValues.put("AuthNo", callPad.optString("AuthNo"));
                        callpadValues.put("AuthAmount", callPad.optString("AuthAmount"));
                        callpadValues.put("QuickPayerId", callPad.optString("QuickPayerId"));
                        callpadValues.put("IsActive", callPad.optBoolean("IsActive"));
                        callpadValues.put("CreatedBy", callPad.optString("CreatedBy"));
                        callpadValues.put("CreatedDate", callPad.optString("CreatedDate"));
                        callpadValues.put("ModifiedBy", callPad.optString("ModifiedBy"));
                        callpadValues.put("ModifiedDate", callPad.optString("ModifiedDate"));
                        callpadValues.put("IsNotification", callPad.optBoolean("IsNotification"));
                        callpadValues.put("is_sync", true);
                        // One timestamp string feeds both sync columns, so sync_date_millis always
                        // matches the sync_date of the same row.
                        String syncTime = Utility.getCurrentSyncDateTime();
                        callpadValues.put("sync_date", syncTime);
                        callpadValues.put("sync_date_millis", Utility.getCurrentSyncMillis(syncTime));
                        // Opening and closing per row means a list of n call pads costs n database
                        // open and close cycles.
                        QueryDatabase.getInstance().openDb();
                        QueryDatabase.getInstance().insertToCallPadTable(callpadValues);
                        QueryDatabase.getInstance().closeDb();
                    }
                }
            }
            clsResponse.setSuccess(status);
            clsResponse.setTokenExpired(isTokenExpired);
            clsResponse.setIsPasswordChanged(IsPasswordChanged);
            clsResponse.setObject(null);
            clsResponse.setDispMessage(Utility.filter(message));
            // The raw JSON is cleared only on the normal path, after its content has been stored.
            clsResponse.setResult_String(null);

        } catch (JSONException e) {
            e.printStackTrace();
            // The expiry and password flags are not touched on this path.
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Response not well formed, please try again");
        }
        return clsResponse;
    }
}
