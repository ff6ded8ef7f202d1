/*
 * Writes the invoice parts from one page of a server response into the local invoice parts table.
 * It reports the outcome and paging on the same ClsNetworkResponse. parse() reads the raw JSON
 * from the response handed to the constructor and saves token data to PreferenceData. It then
 * inserts one row per InvoicePartList entry through QueryDatabase and sets the next-page values,
 * status flags and message.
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

public class ParserInvoiceParts extends AbstractParser implements DatabaseTables {

    public ParserInvoiceParts(ClsNetworkResponse clsNetworkResponse) {
        // Stores the response that parse() will read from, modify and return.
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
            // Token values are saved regardless of Status, so a failed page still overwrites them.
            PreferenceData.setTokenExpiredTime(tokenExpiredTime);

            // With Status false, or Data missing or null, nothing is inserted, but paging and
            // flags are still set.
            if (status && !jsonObject.isNull("Data")) {
                innerObject = jsonObject.getJSONObject("Data");
                JSONArray jsonArray = innerObject.getJSONArray("InvoicePartList");
                // One row is written per entry. An entry that is not an object throws after the
                // earlier rows are stored, and the page then reports failure.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objInner = jsonArray.getJSONObject(i);
                    ContentValues insertQuery = new ContentValues();
                    // The column written here is invoicePartId, with a lower-case first letter,
                    // filled from the JSON key InvoicePartId.
                    insertQuery.put("invoicePartId", objInner.optString("InvoicePartId"));
                    insertQuery.put("InvoiceId", objInner.optString("InvoiceId"));
                    insertQuery.put("PartNumber", objInner.optString("PartNumber"));
                    insertQuery.put("Description", objInner.optString("Description"));
                    // Quantity and Price are read with optString and stored as text, so a numeric
                    // 2 in the JSON arrives as the string 2.
                    insertQuery.put("Quantity", objInner.optString("Quantity"));
                    insertQuery.put("PartInvoiceNumber", objInner.optString("PartInvoiceNumber"));
                    insertQuery.put("PartsDistributorNumber", objInner.optString("PartsDistributorNumber"));
                    insertQuery.put("CreatedBy", objInner.optString("CreatedBy"));
                    insertQuery.put("CreatedDate", objInner.optString("CreatedDate"));
                    insertQuery.put("ModifiedBy", objInner.optString("ModifiedBy"));
                    insertQuery.put("ModifiedDate", objInner.optString("ModifiedDate"));
                    insertQuery.put("JobId", objInner.optString("JobId"));
                    insertQuery.put("Price", objInner.optString("Price"));
                    insertQuery.put("is_sync", true);

                    // A fresh sync time is read per row, and the millis column comes from that
                    // same string.
                    String date = Utility.getCurrentSyncDateTime();
                    insertQuery.put("sync_date", date);
                    insertQuery.put("sync_date_millis", Utility.getCurrentSyncMillis(date));

                    // The database is opened and closed for each row rather than once for the
                    // page.
                    QueryDatabase.getInstance().openDb();
                    QueryDatabase.getInstance().insertToInvoicePartsTable(insertQuery);
                    QueryDatabase.getInstance().closeDb();
                }
            }
            // Paging is read even for a false Status. Absent keys give an empty NextPage and false
            // for HasNextPage.
            String nextPageNo = jsonObject.optString("NextPage");
            boolean isThereMorePages = jsonObject.optBoolean("HasNextPage");
            clsResponse.setHasNextPage(isThereMorePages);
            clsResponse.setNextPageNumber(nextPageNo);

            //Setting data in ClsNetworkResponse
            clsResponse.setSuccess(status);
            clsResponse.setTokenExpired(isTokenExpired);
            clsResponse.setIsPasswordChanged(isPasswordChanged);
            clsResponse.setObject(null);
            clsResponse.setDispMessage(Utility.filter(message));
            clsResponse.setResult_String(null);
        } catch (JSONException e) {
            // Only JSONException is caught. Success is set false with a fixed message, and the
            // paging values are left as before.
            e.printStackTrace();
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Response not well formed, please try again");
        }
        return clsResponse;
    }
}
