/*
 * Loads the categories from a server JSON answer into the local categories table and reports the
 * outcome through the shared ClsNetworkResponse. parse saves the token fields to preferences
 * first. If Status is true and Data holds an object, it inserts one row per entry of CategoryList.
 * A JSONException anywhere ends with success false and a fixed message.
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

public class ParserCategories extends AbstractParser implements DatabaseTables {

    /**
     * Keeps the response that parse will read from and then fill in.
     */
    public ParserCategories(ClsNetworkResponse clsResponse) {
        this.clsResponse = clsResponse;
    }

    /**
     * Returns the given response object after storing the categories; setObject is cleared to
     * null.
     */
    @Override
    public ClsNetworkResponse parse() {
        try {
            JSONObject jsonObjResp = new JSONObject(clsResponse.getResult_String());

            boolean status = jsonObjResp.optBoolean("Status");
            String message = jsonObjResp.optString("Message");
            String Token = jsonObjResp.optString("Token");
            String TokenExpiredTime = jsonObjResp.optString("TokenExpiredTime");
            boolean IsPasswordChanged = jsonObjResp.optBoolean("IsPasswordChanged");
            boolean isTokenExpired = jsonObjResp.optBoolean("Expired");
            // Written before Status is examined, so even a failed answer overwrites the stored
            // token; missing keys become empty strings.
            PreferenceData.setToken(Token);
            PreferenceData.setTokenExpiredTime(TokenExpiredTime);
            if (status) {
                // A null or absent Data means nothing is inserted, yet success still follows
                // Status.
                JSONObject data = jsonObjResp.isNull("Data") == false ? jsonObjResp.getJSONObject("Data") : null;
                if (data != null) {
                    // If Data lacks CategoryList, this throws and the catch reports failure.
                    JSONArray categoryList = data.getJSONArray("CategoryList");
                    JSONObject category;
                    ContentValues categoryValues;
                    // Each category becomes one row. If an entry is not an object, the loop stops
                    // with an exception, and the rows before it remain inserted.
                    for (int i = 0; i < categoryList.length(); i++) {
                        category = categoryList.getJSONObject(i);
                        categoryValues = new ContentValues();
                        categoryValues.put("CategoryId", category.optString("CategoryId"));
                        categoryValues.put("Name", category.optString("Name"));
                        categoryValues.put("IsActive", category.optBoolean("IsActive"));
                        categoryValues.put("CreatedBy", category.optString("CreatedBy"));
                        categoryValues.put("CreatedDate", category.optString("CreatedDate"));
                        categoryValues.put("ModifiedBy", category.optString("ModifiedBy"));
                        categoryValues.put("ModifiedDate", category.optString("ModifiedDate"));
                        // DisplayIndex is read and stored as a string, not as a number.
                        categoryValues.put("DisplayIndex", category.optString("DisplayIndex"));
                        categoryValues.put("ShortName", category.optString("ShortName"));
                        categoryValues.put("is_sync", true);
                        // Both sync columns come from the same time string, so they agree within a
                        // row.
                        String syncTime = Utility.getCurrentSyncDateTime();
                        categoryValues.put("sync_date", syncTime);
                        categoryValues.put("sync_date_millis", Utility.getCurrentSyncMillis(syncTime));
                        // The database is opened and closed once per category.
                        QueryDatabase.getInstance().openDb();
                        QueryDatabase.getInstance().insertToCategoriesTable(categoryValues);
                        QueryDatabase.getInstance().closeDb();
                    }
                }
            }
            // On the normal path, success mirrors Status and the raw body is released.
            clsResponse.setSuccess(status);
            clsResponse.setTokenExpired(isTokenExpired);
            clsResponse.setIsPasswordChanged(IsPasswordChanged);
            clsResponse.setObject(null);
            clsResponse.setDispMessage(Utility.filter(message));
            clsResponse.setResult_String(null);

        } catch (JSONException e) {
            e.printStackTrace();
            // A fixed message replaces the server message; the token and password flags are not
            // updated here.
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Response not well formed, please try again");
        }
        return clsResponse;
    }
}
