/*
 * Turns a server response listing customer equipment into rows of the local customer equipment
 * table, then reports the outcome on the same ClsNetworkResponse. The constructor keeps the
 * response in the inherited clsResponse field, and parse() reads its raw JSON string. parse() then
 * saves the session token to PreferenceData and inserts one row per list entry through the
 * QueryDatabase singleton. Finally it overwrites the response's flags, message and payload before
 * returning it. parse() needs the result string to be filled first, since that string is its only
 * input.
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

public class ParserCustomerEquipments extends AbstractParser implements DatabaseTables {

    /**
     * Keeps the caller's response object itself, so the object parse() later returns is this same
     * instance with its fields changed.
     */
    public ParserCustomerEquipments(ClsNetworkResponse clsNetworkResponse) {
        this.clsResponse = clsNetworkResponse;

    }

    @Override
    public ClsNetworkResponse parse() {
        // Logs the wall-clock millis at which parsing begins, once the web call has returned.
        Utility.log("TAG", ">>>>>>>>WebEndTime  :: " + System.currentTimeMillis());
        try {
            JSONObject innerObject;
            JSONObject jsonObject = new JSONObject(clsResponse.getResult_String());
            // optBoolean and optString do not throw here: a missing key gives false or an empty
            // string. At this stage only a body that is not a JSON object reaches the catch.
            boolean status = jsonObject.optBoolean("Status");
            String message = jsonObject.optString("Message");
            String token = jsonObject.optString("Token");
            String tokenExpiredTime = jsonObject.optString("TokenExpiredTime");
            boolean isPasswordChanged = jsonObject.optBoolean("IsPasswordChanged");
            boolean isTokenExpired = jsonObject.optBoolean("Expired");


            //Storing token in preferences
            PreferenceData.setToken(token);
            // The token was saved on the line above and the expiry is saved here, both before
            // Status is checked. Both are overwritten on every response, even when Status is
            // false, and become empty strings if the keys are missing.
            PreferenceData.setTokenExpiredTime(tokenExpiredTime);

            // Rows are written only when Status is true and Data is present and not JSON null.
            // With Status true and Data null nothing is inserted, yet success is still reported
            // true. A Data that is not an object, or that lacks CustomerEquipmentList, throws and
            // ends in the catch.
            if (status && !jsonObject.isNull("Data")) {
                innerObject = jsonObject.getJSONObject("Data");
                JSONArray jsonArray = innerObject.getJSONArray("CustomerEquipmentList");
                // Each entry becomes one insert; for example, a list of 3 objects yields 3 rows.
                // If entry 2 is not an object, getJSONObject throws after rows 0 and 1 were
                // inserted. Those rows stay in the table while success is set false.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objInner = jsonArray.getJSONObject(i);
                    ContentValues insertQuery = new ContentValues();
                    insertQuery.put("CustomerEquipmentId", objInner.optString("CustomerEquipmentId"));
                    insertQuery.put("CustomerId", objInner.optString("CustomerId"));
                    insertQuery.put("BrandId", objInner.optString("BrandId"));
                    insertQuery.put("ApplianceTypeId", objInner.optString("ApplianceTypeId"));
                    insertQuery.put("TypeId", objInner.optString("TypeId"));
                    // HasESA and IsActive are stored as booleans that default to false when
                    // absent. Every other server field, ids and dates included, is copied as text.
                    insertQuery.put("HasESA", objInner.optBoolean("HasESA"));
                    insertQuery.put("ESARefNo", objInner.optString("ESARefNo"));
                    insertQuery.put("ExpiresDate", objInner.optString("ExpiresDate"));
                    insertQuery.put("PurchaseDate", objInner.optString("PurchaseDate"));
                    insertQuery.put("Dealer", objInner.optString("Dealer"));
                    insertQuery.put("Model", objInner.optString("Model"));
                    insertQuery.put("Serial", objInner.optString("Serial"));
                    insertQuery.put("MFG", objInner.optString("MFG"));
                    insertQuery.put("Location", objInner.optString("Location"));
                    insertQuery.put("FilterType", objInner.optString("FilterType"));
                    insertQuery.put("Size", objInner.optString("Size"));
                    insertQuery.put("Quantity", objInner.optString("Quantity"));
                    insertQuery.put("Notes", objInner.optString("Notes"));
                    insertQuery.put("Attachment", objInner.optString("Attachment"));
                    insertQuery.put("AttachmentUrl", objInner.optString("AttachmentUrl"));
                    insertQuery.put("IsActive", objInner.optBoolean("IsActive"));
                    insertQuery.put("CreatedBy", objInner.optString("CreatedBy"));
                    insertQuery.put("CreatedDate", objInner.optString("CreatedDate"));
                    insertQuery.put("ModifiedBy", objInner.optString("ModifiedBy"));
                    insertQuery.put("ModifiedDate", objInner.optString("ModifiedDate"));
                    // is_sync is set true for every row written here, as these rows come straight
                    // from the server.
                    insertQuery.put("is_sync", true);

                    // The sync time is read per row, so rows of one response may carry slightly
                    // different values. The millis column is computed from this same string rather
                    // than from a second clock read.
                    String date = Utility.getCurrentSyncDateTime();
                    insertQuery.put("sync_date", date);
                    insertQuery.put("sync_date_millis", Utility.getCurrentSyncMillis(date));

                    // The database is opened and closed around each single insert, so no
                    // connection is held across loop iterations.
                    QueryDatabase.getInstance().openDb();
                    QueryDatabase.getInstance().insertToCustomerEquipmentsTable(insertQuery);
                    QueryDatabase.getInstance().closeDb();
                }

            }

            //Setting data in ClsNetworkResponse
            clsResponse.setSuccess(status);
            // Success was set from Status just above, not from whether any rows were inserted. The
            // expired and password flags are copied as read and are false when absent.
            clsResponse.setTokenExpired(isTokenExpired);
            clsResponse.setIsPasswordChanged(isPasswordChanged);
            // No parsed object is handed back, because the data lives only in the table. The raw
            // string is then cleared, releasing the body once parsing is done.
            clsResponse.setObject(null);
            // Message passes through Utility.filter before it is stored as the text to show.
            clsResponse.setDispMessage(Utility.filter(message));
            clsResponse.setResult_String(null);
        } catch (JSONException e) {
            // Only JSONException is caught here. Success becomes false with a fixed message, while
            // the token flags, object and raw string keep their earlier values. Any token or rows
            // already saved stay saved.
            e.printStackTrace();
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Response not well formed, please try again");
        }
        return clsResponse;
    }
}
