/*
 * Stores each entry of Data.TimeframeRequestList as a row in the local time-frame request table,
 * marking every row as synced at the current time. The constructor keeps the response in
 * clsResponse. parse() saves the returned token, inserts the rows, then records the status,
 * token-expiry and password-change flags and the filtered message on that response and returns it.
 * JSON errors are turned into a failed response with a fixed message.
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

public class ParserTimeFrameRequest extends AbstractParser implements DatabaseTables {

    public ParserTimeFrameRequest(ClsNetworkResponse response) {
        clsResponse = response;
    }

    @Override
    public ClsNetworkResponse parse() {
        String message;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(clsResponse.getResult_String());
            boolean status = jsonObject.optBoolean("Status");
            message = jsonObject.optString("Message");
            String token = jsonObject.optString("Token");
            String tokenExpireTime = jsonObject.optString("TokenExpiredTime");
            boolean isPasswordChanged = jsonObject.optBoolean("IsPasswordChanged");
            boolean isExpired = jsonObject.optBoolean("Expired");
            // Saved unconditionally, before Status is checked, so a failed call still replaces the
            // stored token.
            PreferenceData.setToken(token);
            PreferenceData.setTokenExpiredTime(tokenExpireTime);
            // A missing or null Data key skips the inserts but still reports success or failure
            // from Status.
            if (status && !jsonObject.isNull("Data")) {
                JSONObject jsonInnerObject = jsonObject.getJSONObject("Data");
                JSONArray array = jsonInnerObject.getJSONArray("TimeframeRequestList");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObjectList = array.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    values.put("TimeframeRequestId", jsonObjectList.optString("TimeframeRequestId"));
                    values.put("Name", jsonObjectList.optString("Name"));
                    // optBoolean yields false for a missing IsActive, so such a request is stored
                    // as inactive.
                    boolean isActive = jsonObjectList.optBoolean("IsActive");
                    values.put("IsActive", isActive);
                    values.put("CreatedBy", jsonObjectList.optString("CreatedBy"));
                    values.put("CreatedDate", jsonObjectList.optString("CreatedDate"));
                    values.put("ModifiedBy", jsonObjectList.optString("ModifiedBy"));
                    values.put("ModifiedDate", jsonObjectList.optString("ModifiedDate"));
                    values.put("CategoryId", jsonObjectList.optString("CategoryId"));
                    // DisplayIndex is stored as text even when it is sent as a number; for
                    // example, 4 becomes "4".
                    values.put("DisplayIndex", jsonObjectList.optString("DisplayIndex"));
                    // Rows arriving from the server are flagged as already synced.
                    values.put("is_sync", true);
                    // One timestamp string feeds both sync_date and its millisecond form, which
                    // keeps the pair consistent.
                    String modified = Utility.getCurrentSyncDateTime();
                    values.put("sync_date", modified);
                    values.put("sync_date_millis", Utility.getCurrentSyncMillis(modified));
                    // Each row is written, and the database closed, before the next element is
                    // read. A JSONException on a later element therefore leaves the earlier rows
                    // inserted.
                    QueryDatabase.getInstance().openDb();
                    QueryDatabase.getInstance().insertToTimeFrameRequestTable(values);
                    QueryDatabase.getInstance().closeDb();

                }
            }

            clsResponse.setSuccess(status);
            clsResponse.setTokenExpired(isExpired);
            clsResponse.setIsPasswordChanged(isPasswordChanged);
            // The rows go only to the database, so the response carries no object.
            clsResponse.setObject(null);
            clsResponse.setDispMessage(Utility.filter(message));
            clsResponse.setResult_String(null);

        } catch (JSONException e) {
            e.printStackTrace();
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Response not well formed, please try again");
        }
        return clsResponse;

    }
}
