/*
 * Saves the customers from a server JSON answer into the local customer table and records the
 * server's status, flags and message in the shared ClsNetworkResponse. parse stores the token and
 * its expiry time in preferences before anything else. When Status is true and Data is an object,
 * every entry of CustomerList becomes one inserted row, with the database opened and closed around
 * each insert. Malformed JSON or missing lists lead to the catch, which reports failure.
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

/**
 * this class is used to parse the json string related to customer data
 */
public class ParserCustomer extends AbstractParser implements DatabaseTables {

    /**
     * constructor which take network response parameter
     *
     * @param clsResponse object of ClsNetworkResponse model
     */
    public ParserCustomer(ClsNetworkResponse clsResponse) {
        // The response is both the input, through its raw string, and the output that parse fills
        // and returns.
        this.clsResponse = clsResponse;
    }

    /**
     * Returns the same response; the parsed customers go only to the database, never into
     * setObject.
     */
    @Override
    public ClsNetworkResponse parse() {
        try {
            // A body that is not a JSON object throws before any preference is changed.
            JSONObject jsonObjResp = new JSONObject(clsResponse.getResult_String());

            boolean status = jsonObjResp.optBoolean("Status");
            String message = jsonObjResp.optString("Message");
            String Token = jsonObjResp.optString("Token");
            String TokenExpiredTime = jsonObjResp.optString("TokenExpiredTime");
            boolean IsPasswordChanged = jsonObjResp.optBoolean("IsPasswordChanged");

            boolean isTokenExpired = jsonObjResp.optBoolean("Expired");
            // The token is stored regardless of Status, using an empty string when the Token key
            // is missing.
            PreferenceData.setToken(Token);
            PreferenceData.setTokenExpiredTime(TokenExpiredTime);
            if (status) {
                // Data that is absent or JSON null skips the inserts, while a true Status is still
                // reported as success.
                JSONObject data = jsonObjResp.isNull("Data") == false ? jsonObjResp.getJSONObject("Data") : null;
                if (data != null) {
                    // Without a CustomerList key this throws JSONException, so a true Status ends
                    // as a failure.
                    JSONArray customerList = data.getJSONArray("CustomerList");
                    JSONObject customer;
                    ContentValues customerValues;
                    // Rows are inserted one by one. An exception part way through leaves the
                    // customers already inserted in the table.
                    for (int i = 0; i < customerList.length(); i++) {
                        customer = customerList.getJSONObject(i);
                        customerValues = new ContentValues();

                        customerValues.put("CustomerId", customer.optString("CustomerId"));
                        customerValues.put("CustomerNo", customer.optString("CustomerNo"));
                        customerValues.put("CustomerNote", customer.optString("CustomerNote"));
                        customerValues.put("FirstName", customer.optString("FirstName"));
                        customerValues.put("LastName", customer.optString("LastName"));
                        customerValues.put("Mobile", customer.optString("Mobile"));
                        customerValues.put("Email", customer.optString("Email"));
                        customerValues.put("SpecialAdvisory", customer.optString("SpecialAdvisory"));
                        customerValues.put("IsActive", customer.optBoolean("IsActive"));
                        customerValues.put("CreatedBy", customer.optString("CreatedBy"));
                        customerValues.put("CreatedDate", customer.optString("CreatedDate"));
                        customerValues.put("ModifiedBy", customer.optString("ModifiedBy"));
                        customerValues.put("ModifiedDate", customer.optString("ModifiedDate"));
                        customerValues.put("Address", customer.optString("Address"));
                        customerValues.put("ApartmentNo", customer.optString("ApartmentNo"));
                        customerValues.put("CityState", customer.optString("CityState"));
                        customerValues.put("Zip", customer.optString("Zip"));
                        customerValues.put("Phone1", customer.optString("Phone1"));
                        customerValues.put("Phone2", customer.optString("Phone2"));
                        // ValidAddress and IsActive are the only fields stored as booleans,
                        // defaulting to false; Latitude and Longitude are kept as strings.
                        customerValues.put("ValidAddress", customer.optBoolean("ValidAddress"));
                        customerValues.put("Latitude", customer.optString("Latitude"));
                        customerValues.put("Longitude", customer.optString("Longitude"));
                        customerValues.put("is_sync", true);

                        // sync_date_millis is computed from the same string as sync_date, so both
                        // columns hold the same moment for this row.
                        String syncTime = Utility.getCurrentSyncDateTime();
                        customerValues.put("sync_date", syncTime);
                        customerValues.put("sync_date_millis", Utility.getCurrentSyncMillis(syncTime));

                        // The database is opened and closed per customer, so a list of fifty
                        // customers makes fifty cycles.
                        QueryDatabase.getInstance().openDb();
                        QueryDatabase.getInstance().insertToCustomerTable(customerValues);
                        QueryDatabase.getInstance().closeDb();
                    }
                }
            }
            // Reached only when nothing threw; the raw body is cleared after its content has been
            // stored.
            clsResponse.setSuccess(status);
            clsResponse.setTokenExpired(isTokenExpired);
            clsResponse.setIsPasswordChanged(IsPasswordChanged);
            clsResponse.setObject(null);
            clsResponse.setDispMessage(Utility.filter(message));
            clsResponse.setResult_String(null);

        } catch (JSONException e) {
            // Only success and the display message change on failure, and the raw result string is
            // left as it was.
            e.printStackTrace();
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Response not well formed, please try again");
        }
        return clsResponse;
    }
}
