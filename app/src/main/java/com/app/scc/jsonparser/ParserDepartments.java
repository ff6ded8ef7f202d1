/*
 * Stores the department list from a server response in the local departments table and writes the
 * outcome back onto the same ClsNetworkResponse. parse() reads the raw JSON held by the response
 * given to the constructor and saves the token and its expiry in PreferenceData. It then inserts
 * one row per DepartmentList entry through the QueryDatabase singleton, sets success, flags and
 * message, and clears the payload.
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

public class ParserDepartments extends AbstractParser implements DatabaseTables {

    public ParserDepartments(ClsNetworkResponse clsNetworkResponse) {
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
            // Both token values are written before Status is checked, so a failed response still
            // replaces them, with empty strings when the keys are absent.
            PreferenceData.setTokenExpiredTime(tokenExpiredTime);

            // A false Status, or a missing or null Data, skips all inserts. Status true with null
            // Data still ends as success true.
            if (status && !jsonObject.isNull("Data")) {
                innerObject = jsonObject.getJSONObject("Data");
                JSONArray jsonArray = innerObject.getJSONArray("DepartmentList");
                // For example, two entries give two inserts, each opening and closing the database
                // once. A non-object entry throws mid-loop and leaves the earlier rows inserted.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objInner = jsonArray.getJSONObject(i);
                    ContentValues insertQuery = new ContentValues();
                    insertQuery.put("DepartmentId", objInner.optString("DepartmentId"));
                    insertQuery.put("Name", objInner.optString("Name"));
                    // IsActive is the only boolean column filled here and becomes false when
                    // absent.
                    insertQuery.put("IsActive", objInner.optBoolean("IsActive"));
                    insertQuery.put("CreatedBy", objInner.optString("CreatedBy"));
                    insertQuery.put("CreatedDate", objInner.optString("CreatedDate"));
                    insertQuery.put("ModifiedBy", objInner.optString("ModifiedBy"));
                    insertQuery.put("ModifiedDate", objInner.optString("ModifiedDate"));
                    insertQuery.put("is_sync", true);

                    // The timestamp is taken per row, and the millis value is computed from that
                    // same string.
                    String date = Utility.getCurrentSyncDateTime();
                    insertQuery.put("sync_date", date);
                    insertQuery.put("sync_date_millis", Utility.getCurrentSyncMillis(date));

                    QueryDatabase.getInstance().openDb();
                    QueryDatabase.getInstance().insertToDepartmentsTable(insertQuery);
                    QueryDatabase.getInstance().closeDb();
                }
            }

            //Setting data in ClsNetworkResponse
            clsResponse.setSuccess(status);
            clsResponse.setTokenExpired(isTokenExpired);
            clsResponse.setIsPasswordChanged(isPasswordChanged);
            // Departments reach callers only through the database, so the response carries no
            // object and its raw body is released.
            clsResponse.setObject(null);
            clsResponse.setDispMessage(Utility.filter(message));
            clsResponse.setResult_String(null);
        } catch (JSONException e) {
            // On malformed JSON, success is forced false with a fixed message, and the expired and
            // password flags are left untouched.
            e.printStackTrace();
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Response not well formed, please try again");
        }
        return clsResponse;
    }
}
