/*
 * Turns a sales-ledger JSON response into rows of the local sales ledger table, and writes paging,
 * status and token flags back onto the same ClsNetworkResponse it was built with. The constructor
 * stores the response in the inherited clsResponse field. parse() reads the raw result string,
 * saves the returned token in PreferenceData, inserts one row per entry of Data.SalesLedgerList,
 * then clears the raw string and returns the response. Malformed JSON is reported through the
 * response instead of being thrown.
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

public class ParserSalesLedger extends AbstractParser implements DatabaseTables {

    public ParserSalesLedger(ClsNetworkResponse response) {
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
            // The token and its expiry are stored before Status is checked, so they are
            // overwritten even when Status is false. A missing key stores the empty string that
            // optString returns.
            PreferenceData.setToken(token);
            PreferenceData.setTokenExpiredTime(tokenExpireTime);
            // isNull is true both for a missing Data key and for an explicit JSON null, so either
            // case skips the inserts while still reporting status. A Data object without
            // SalesLedgerList makes getJSONArray throw, which lands in the catch block.
            if (status && !jsonObject.isNull("Data")) {
                JSONObject jsonInnerObject = jsonObject.getJSONObject("Data");
                JSONArray array = jsonInnerObject.getJSONArray("SalesLedgerList");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObjectList = array.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    // Every amount and id is stored as text: optString turns a number such as 12.5
                    // into "12.5" and a missing key into "".
                    values.put("SalesLedgerId", jsonObjectList.optString("SalesLedgerId"));
                    values.put("InvoiceId", jsonObjectList.optString("InvoiceId"));
                    values.put("PartsAmount", jsonObjectList.optString("PartsAmount"));
                    values.put("ShippingHandlingAmount", jsonObjectList.optString("ShippingHandlingAmount"));
                    values.put("LaborAmount", jsonObjectList.optString("LaborAmount"));
                    values.put("ServiceCallRate", jsonObjectList.optString("ServiceCallRate"));
                    values.put("OtherRate", jsonObjectList.optString("OtherRate"));
                    values.put("TaxAmount", jsonObjectList.optString("TaxAmount"));
                    values.put("PaidAmount", jsonObjectList.optString("PaidAmount"));
                    values.put("EntryTypeId", jsonObjectList.optString("EntryTypeId"));
                    values.put("JobId", jsonObjectList.optString("JobId"));

                    values.put("CustomerId", jsonObjectList.optString("CustomerId"));
                    values.put("POSCustomerId", jsonObjectList.optString("POSCustomerId"));
                    values.put("CreatedDate", jsonObjectList.optString("CreatedDate"));

                    values.put("is_sync", true);
                    // The timestamp string is computed once per row so that sync_date and
                    // sync_date_millis derive from the same value and agree.
                    String modified = Utility.getCurrentSyncDateTime();
                    values.put("sync_date", modified);
                    values.put("sync_date_millis", Utility.getCurrentSyncMillis(modified));
                    // Each row has its own open, insert and close cycle. If element 3 of 10 is not
                    // a JSON object, getJSONObject throws and rows 0 to 2 stay stored.
                    QueryDatabase.getInstance().openDb();
                    QueryDatabase.getInstance().insertToSalesLedgerTable(values);
                    QueryDatabase.getInstance().closeDb();

                }
            }
            // The paging fields are read outside the Data branch, so they are set even when Status
            // is false. With no HasNextPage key the caller sees false, and NextPage is "".
            String nextPageNumber = jsonObject.optString("NextPage");
            boolean hasNextPage = jsonObject.optBoolean("HasNextPage");
            clsResponse.setHasNextPage(hasNextPage);
            clsResponse.setNextPageNumber(nextPageNumber);
            clsResponse.setSuccess(status);
            clsResponse.setTokenExpired(isExpired);
            clsResponse.setIsPasswordChanged(isPasswordChanged);
            clsResponse.setObject(null);
            clsResponse.setDispMessage(Utility.filter(message));
            // The raw JSON is dropped once it has been parsed; on the catch path it is left in
            // place.
            clsResponse.setResult_String(null);

        } catch (JSONException e) {
            e.printStackTrace();
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Response not well formed, please try again");
        }
        return clsResponse;

    }
}
