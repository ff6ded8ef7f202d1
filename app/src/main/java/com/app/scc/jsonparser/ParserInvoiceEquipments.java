/*
 * Fills the local invoice equipment table from one page of a server response. It reports, on the
 * same ClsNetworkResponse, the outcome and whether another page follows. parse() reads the raw
 * JSON kept by the constructor and stores token data in PreferenceData. It then inserts one row
 * per InvoiceEquipmentList entry through the QueryDatabase singleton and records the paging fields
 * and status flags. Paging is set after the inserts, so it is present on any response that parses
 * without a JSONException.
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

public class ParserInvoiceEquipments extends AbstractParser implements DatabaseTables {

    public ParserInvoiceEquipments(ClsNetworkResponse clsNetworkResponse) {
        // The response is kept in clsResponse and later returned by parse() as the same object.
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
            // The token and expiry are saved before Status is checked, so even a failed page
            // replaces the stored values.
            PreferenceData.setTokenExpiredTime(tokenExpiredTime);

            // Inserts happen only for Status true with a non-null Data. A Data lacking
            // InvoiceEquipmentList throws, and the paging fields are then not set either.
            if (status && !jsonObject.isNull("Data")) {
                innerObject = jsonObject.getJSONObject("Data");
                JSONArray jsonArray = innerObject.getJSONArray("InvoiceEquipmentList");
                // Each entry gives one row; with 4 entries the database is opened and closed 4
                // times. An entry that is not an object throws after the earlier rows are already
                // stored.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objInner = jsonArray.getJSONObject(i);
                    ContentValues insertQuery = new ContentValues();
                    insertQuery.put("InvoiceEquipmentId", objInner.optString("InvoiceEquipmentId"));
                    insertQuery.put("CustomerId", objInner.optString("CustomerId"));
                    insertQuery.put("BrandId", objInner.optString("BrandId"));
                    insertQuery.put("ApplianceTypeId", objInner.optString("ApplianceTypeId"));
                    insertQuery.put("TypeId", objInner.optString("TypeId"));
                    // HasESA and IsActive are booleans that default to false. Everything else, ids
                    // and dates included, is stored as text.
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
                    insertQuery.put("IsActive", objInner.optBoolean("IsActive"));
                    insertQuery.put("CreatedBy", objInner.optString("CreatedBy"));
                    insertQuery.put("CreatedDate", objInner.optString("CreatedDate"));
                    insertQuery.put("ModifiedBy", objInner.optString("ModifiedBy"));
                    insertQuery.put("ModifiedDate", objInner.optString("ModifiedDate"));
                    insertQuery.put("InvoiceId", objInner.optString("InvoiceId"));
                    // The server's IsMarkTransmit is stored in MarkTransmit and read with
                    // optString, so a JSON true arrives as the text true rather than as a boolean.
                    insertQuery.put("MarkTransmit", objInner.optString("IsMarkTransmit"));
                    insertQuery.put("is_sync", true);
                    // The sync time is read for each row, and its millis value is computed from
                    // that same string.
                    String date = Utility.getCurrentSyncDateTime();
                    insertQuery.put("sync_date", date);
                    insertQuery.put("sync_date_millis", Utility.getCurrentSyncMillis(date));

                    QueryDatabase.getInstance().openDb();
                    QueryDatabase.getInstance().insertToInvoiceEquipmentsTable(insertQuery);
                    QueryDatabase.getInstance().closeDb();
                }
            }
            // Paging is read even when Status is false or Data is null. A missing NextPage gives
            // an empty string, and a missing HasNextPage gives false, which reports no further
            // page.
            String nextPageNo = jsonObject.optString("NextPage");
            boolean isThereMorePages = jsonObject.optBoolean("HasNextPage");
            clsResponse.setHasNextPage(isThereMorePages);
            clsResponse.setNextPageNumber(nextPageNo);

            //Setting data in ClsNetworkResponse
            clsResponse.setSuccess(status);
            clsResponse.setTokenExpired(isTokenExpired);
            clsResponse.setIsPasswordChanged(isPasswordChanged);
            // No object is returned, because the rows exist only in the database; the raw body is
            // also dropped.
            clsResponse.setObject(null);
            clsResponse.setDispMessage(Utility.filter(message));
            clsResponse.setResult_String(null);
        } catch (JSONException e) {
            // On a JSONException, success is false with a fixed message. The paging values and
            // other flags keep what they held before, and rows already inserted remain.
            e.printStackTrace();
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Response not well formed, please try again");
        }
        return clsResponse;
    }
}
