/*
 * Writes customer billing addresses from a server JSON answer into the local billing address table
 * and fills the shared ClsNetworkResponse with the server's result. parse stores the token and
 * expiry time in preferences first. When Status is true and Data is present, it reads
 * CustomerBillingAddressList and inserts each entry as its own row. Any JSONException sets success
 * to false and shows a fixed message.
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
 * this class is used to parse the json string related to Customer billing address data
 */
public class ParserCustomerBillingAddresses extends AbstractParser implements DatabaseTables {

    /**
     * constructor which take network response parameter
     *
     * @param clsResponse object of ClsNetworkResponse model
     */
    public ParserCustomerBillingAddresses(ClsNetworkResponse clsResponse) {
        // parse reads the raw body from this object and writes the outcome back into it.
        this.clsResponse = clsResponse;
    }

    /**
     * Returns the same response object; the addresses are stored in the database, and setObject is
     * set to null.
     */
    @Override
    public ClsNetworkResponse parse() {
        try {
            // A non-object body throws here, so nothing is saved and no row is inserted.
            JSONObject jsonObjResp = new JSONObject(clsResponse.getResult_String());

            boolean status = jsonObjResp.optBoolean("Status");
            String message = jsonObjResp.optString("Message");
            String Token = jsonObjResp.optString("Token");
            String TokenExpiredTime = jsonObjResp.optString("TokenExpiredTime");
            boolean IsPasswordChanged = jsonObjResp.optBoolean("IsPasswordChanged");
            boolean isTokenExpired = jsonObjResp.optBoolean("Expired");
            // The token preferences are updated even when Status is false, and become empty
            // strings if the keys are absent.
            PreferenceData.setToken(Token);
            PreferenceData.setTokenExpiredTime(TokenExpiredTime);
            if (status) {
                // Missing or null Data means no addresses are inserted, yet success still equals
                // Status.
                JSONObject data = jsonObjResp.isNull("Data") == false ? jsonObjResp.getJSONObject("Data") : null;
                if (data != null) {
                    // If the list key is absent, this throws and a true Status is turned into a
                    // reported failure.
                    JSONArray custBillingAddresses = data.getJSONArray("CustomerBillingAddressList");
                    JSONObject custBillingAddress;
                    ContentValues custBillingAddressvalues;
                    // Each entry is one insert. A non-object entry aborts the loop with the
                    // earlier addresses already stored.
                    for (int i = 0; i < custBillingAddresses.length(); i++) {
                        custBillingAddress = custBillingAddresses.getJSONObject(i);
                        custBillingAddressvalues = new ContentValues();

                        custBillingAddressvalues.put("CustomerBillingAddressId", custBillingAddress.optString("CustomerBillingAddressId"));
                        // JobId is copied per address, so a billing address row carries the job it
                        // came with; an absent JobId is stored as an empty string.
                        custBillingAddressvalues.put("JobId", custBillingAddress.optString("JobId"));
                        custBillingAddressvalues.put("CustomerBillNo", custBillingAddress.optString("CustomerBillNo"));
                        custBillingAddressvalues.put("FirstName", custBillingAddress.optString("FirstName"));
                        custBillingAddressvalues.put("LastName", custBillingAddress.optString("LastName"));
                        custBillingAddressvalues.put("Address", custBillingAddress.optString("Address"));
                        custBillingAddressvalues.put("ApartmentNo", custBillingAddress.optString("ApartmentNo"));
                        custBillingAddressvalues.put("CityState", custBillingAddress.optString("CityState"));
                        custBillingAddressvalues.put("Zip", custBillingAddress.optString("Zip"));
                        custBillingAddressvalues.put("Mobile", custBillingAddress.optString("Mobile"));
                        custBillingAddressvalues.put("Phone1", custBillingAddress.optString("Phone1"));
                        custBillingAddressvalues.put("Phone2", custBillingAddress.optString("Phone2"));
                        custBillingAddressvalues.put("Email", custBillingAddress.optString("Email"));
                        // IsActive is the only boolean column here, and it is false when the key
                        // is missing.
                        custBillingAddressvalues.put("IsActive", custBillingAddress.optBoolean("IsActive"));
                        custBillingAddressvalues.put("CreatedBy", custBillingAddress.optString("CreatedBy"));
                        custBillingAddressvalues.put("CreatedDate", custBillingAddress.optString("CreatedDate"));
                        custBillingAddressvalues.put("ModifiedBy", custBillingAddress.optString("ModifiedBy"));
                        custBillingAddressvalues.put("ModifiedDate", custBillingAddress.optString("ModifiedDate"));
                        custBillingAddressvalues.put("is_sync", true);
                        // A single timestamp string feeds both sync columns, so they match within
                        // the row.
                        String syncTime = Utility.getCurrentSyncDateTime();
                        custBillingAddressvalues.put("sync_date", syncTime);
                        custBillingAddressvalues.put("sync_date_millis", Utility.getCurrentSyncMillis(syncTime));
                        // Opening and closing around every insert means n addresses cost n
                        // database cycles.
                        QueryDatabase.getInstance().openDb();
                        QueryDatabase.getInstance().insertToCustomerBillingAddressesTable(custBillingAddressvalues);
                        QueryDatabase.getInstance().closeDb();
                    }
                }
            }
            // Success, expiry and password flags come straight from the server's keys, with
            // missing flags read as false.
            clsResponse.setSuccess(status);
            clsResponse.setTokenExpired(isTokenExpired);
            clsResponse.setIsPasswordChanged(IsPasswordChanged);
            clsResponse.setObject(null);
            clsResponse.setDispMessage(Utility.filter(message));
            // The raw JSON is dropped only when parsing finished without an exception.
            clsResponse.setResult_String(null);

        } catch (JSONException e) {
            e.printStackTrace();
            // The catch does not set the expiry or password flags, and it keeps the raw string.
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Response not well formed, please try again");
        }
        return clsResponse;
    }
}
