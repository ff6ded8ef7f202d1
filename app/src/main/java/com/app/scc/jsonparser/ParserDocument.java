/*
 * Copies the document entries of a server response into the local document table and reports the
 * result on the same ClsNetworkResponse. parse() reads the raw JSON from the response passed to
 * the constructor and saves the token data to PreferenceData. It then inserts one row per entry of
 * the array under DocumnetList and sets the response's flags and message.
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

public class ParserDocument extends AbstractParser implements DatabaseTables {

    public ParserDocument(ClsNetworkResponse clsNetworkResponse) {
        this.clsResponse = clsNetworkResponse;
    }

    @Override
    public ClsNetworkResponse parse() {
        try {
            JSONObject innerObject;
            JSONObject jsonObject = new JSONObject(clsResponse.getResult_String());
            boolean status = jsonObject.optBoolean("Status");
            String message = jsonObject.optString("Message");
            String token = jsonObject.optString("Token");
            String tokenExpiredTime = jsonObject.optString("TokenExpiredTime");
            boolean isPasswordChanged = jsonObject.optBoolean("IsPasswordChanged");
            boolean isTokenExpired = jsonObject.optBoolean("Expired");


            //Storing token in preferences
            PreferenceData.setToken(token);
            // Token and expiry are saved before Status is looked at, so failed responses replace
            // them too.
            PreferenceData.setTokenExpiredTime(tokenExpiredTime);

            if (status && !jsonObject.isNull("Data")) {
                innerObject = jsonObject.getJSONObject("Data");
                // If DocumnetList is absent from Data, getJSONArray throws and the whole response
                // is reported as not well formed.
                JSONArray jsonArray = innerObject.getJSONArray("DocumnetList");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objInner = jsonArray.getJSONObject(i);
                    ContentValues insertQuery = new ContentValues();
                    insertQuery.put("CallPadHistoryLogId", objInner.optString("CallPadHistoryLogId"));
                    insertQuery.put("JobId", objInner.optString("JobId"));
                    // Server keys and column names differ here: DateTime is stored in CreatedDate,
                    // and DocumentUrl in Document.
                    insertQuery.put("CreatedDate", objInner.optString("DateTime"));
                    insertQuery.put("CreatedBy", objInner.optString("CreatedBy"));
                    insertQuery.put("Document", objInner.optString("DocumentUrl"));
                    insertQuery.put("Note", objInner.optString("Note"));
                    // Rows coming from the server always get IsNew false and is_sync true.
                    insertQuery.put("IsNew", false);
                    insertQuery.put("is_sync", true);
                    // The sync time is taken per row, and its millis form is derived from the same
                    // string.
                    String date = Utility.getCurrentSyncDateTime();
                    insertQuery.put("sync_date", date);
                    insertQuery.put("sync_date_millis", Utility.getCurrentSyncMillis(date));

                    // Each insert opens and closes the database on its own. A failure on a later
                    // entry leaves the earlier rows stored.
                    QueryDatabase.getInstance().openDb();
                    QueryDatabase.getInstance().insertToDocumentTable(insertQuery);
                    QueryDatabase.getInstance().closeDb();
                }

            }

            //Setting data in ClsNetworkResponse
            clsResponse.setSuccess(status);
            clsResponse.setTokenExpired(isTokenExpired);
            clsResponse.setIsPasswordChanged(isPasswordChanged);
            // Data reaches callers only through the table, so the response holds no object and its
            // raw string is cleared.
            clsResponse.setObject(null);
            clsResponse.setDispMessage(Utility.filter(message));
            clsResponse.setResult_String(null);
        } catch (JSONException e) {
            // Only JSONException lands here. Success becomes false with a fixed message, and the
            // other response fields stay as they were.
            e.printStackTrace();
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Response not well formed, please try again");
        }
        return clsResponse;
    }
}
