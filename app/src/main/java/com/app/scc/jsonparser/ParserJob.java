/*
 * Turns the job list in a server response into rows of the local job table and records the outcome
 * on the same ClsNetworkResponse. parse() reads the raw JSON held by the response passed to the
 * constructor and stores the token and its expiry in PreferenceData. It then inserts one row per
 * JobList entry through the QueryDatabase singleton. Last, it sets success, the token and password
 * flags, and the filtered message. Job data reaches the rest of the app only through the table,
 * since the response's object and raw string are cleared.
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

public class ParserJob extends AbstractParser implements DatabaseTables {

    public ParserJob(ClsNetworkResponse clsNetworkResponse) {
        // Parsing works on this same response object, which parse() changes and returns.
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
            // Both token values are stored before Status is checked, even when the keys are
            // missing.
            PreferenceData.setTokenExpiredTime(tokenExpiredTime);

            // Inserts require Status true and a Data that is present and not JSON null. A Data
            // without a JobList array throws, and the response is reported as not well formed.
            if (status && !jsonObject.isNull("Data")) {
                innerObject = jsonObject.getJSONObject("Data");
                JSONArray jsonArray = innerObject.getJSONArray("JobList");
                // Each entry becomes one row; for 5 jobs there are 5 separate open, insert and
                // close cycles. A non-object entry throws after the earlier jobs are stored.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject objJob = jsonArray.getJSONObject(i);
                    ContentValues insertQuery = new ContentValues();
                    insertQuery.put("JobId", objJob.optString("JobId"));
                    insertQuery.put("JobRefNo", objJob.optString("JobRefNo"));
                    insertQuery.put("CallPadId", objJob.optString("CallPadId"));
                    insertQuery.put("CustomerId", objJob.optString("CustomerId"));
                    insertQuery.put("ZoneId", objJob.optString("ZoneId"));
                    insertQuery.put("SourceId", objJob.optString("SourceId"));
                    insertQuery.put("OfficeId", objJob.optString("OfficeId"));
                    insertQuery.put("DepartmentId", objJob.optString("DepartmentId"));
                    insertQuery.put("OwnerId", objJob.optString("OwnerId"));
                    insertQuery.put("Complain", objJob.optString("Complain"));
                    insertQuery.put("ServiceRate", objJob.optString("ServiceRate"));
                    // The job's own Status is copied as text. It is separate from the boolean
                    // Status of the envelope, which gates the inserts.
                    insertQuery.put("Status", objJob.optString("Status"));
                    insertQuery.put("NextJobCount", objJob.optString("NextJobCount"));
                    // IsPreScreenedByOffice, IsPreScreenedByTech, InShop, IsActive, IsJobFinalize
                    // and IsTaxExempt are stored as booleans that default to false. Amounts such
                    // as ServiceRate, AuthAmount and the tax fields are stored as text.
                    insertQuery.put("IsPreScreenedByOffice", objJob.optBoolean("IsPreScreenedByOffice"));
                    insertQuery.put("IsPreScreenedByTech", objJob.optBoolean("IsPreScreenedByTech"));
                    insertQuery.put("BillingNotes", objJob.optString("BillingNotes"));
                    insertQuery.put("DispatchNo", objJob.optString("DispatchNo"));
                    insertQuery.put("DispatchLimit", objJob.optString("DispatchLimit"));
                    insertQuery.put("AuthNo", objJob.optString("AuthNo"));
                    insertQuery.put("AuthAmount", objJob.optString("AuthAmount"));
                    insertQuery.put("QuickPayerId", objJob.optString("QuickPayerId"));
                    insertQuery.put("InShop", objJob.optBoolean("InShop"));
                    insertQuery.put("VendorRef", objJob.optString("VendorRef"));
                    insertQuery.put("ShopLocation", objJob.optString("ShopLocation"));
                    insertQuery.put("IsActive", objJob.optBoolean("IsActive"));
                    insertQuery.put("CreatedBy", objJob.optString("CreatedBy"));
                    insertQuery.put("CreatedDate", objJob.optString("CreatedDate"));
                    insertQuery.put("ModifiedBy", objJob.optString("ModifiedBy"));
                    insertQuery.put("ModifiedDate", objJob.optString("ModifiedDate"));
                    insertQuery.put("JobCompletedDate", objJob.optString("JobCompletedDate"));
                    insertQuery.put("IsJobFinalize", objJob.optBoolean("IsJobFinalize"));
                    insertQuery.put("CustomerBillingAddressId", objJob.optString("CustomerBillingAddressId"));
                    insertQuery.put("JobCompletedBy", objJob.optString("JobCompletedBy"));
                    insertQuery.put("TxbService", objJob.optString("TxbService"));
                    insertQuery.put("TaxSales", objJob.optString("TaxSales"));
                    insertQuery.put("IsTaxExempt", objJob.optBoolean("IsTaxExempt"));
                    insertQuery.put("TxbFreight", objJob.optString("TxbFreight"));
                    // Every row written here is flagged is_sync true, as it comes from the server.
                    insertQuery.put("is_sync", true);
                    // The sync time is read per job, and its millis value is derived from that
                    // same string.
                    String date = Utility.getCurrentSyncDateTime();
                    insertQuery.put("sync_date", date);
                    insertQuery.put("sync_date_millis", Utility.getCurrentSyncMillis(date));

                    // The database is opened and closed around each insert rather than once for
                    // the whole list.
                    QueryDatabase.getInstance().openDb();
                    QueryDatabase.getInstance().insertToJobTable(insertQuery);
                    QueryDatabase.getInstance().closeDb();
                }
            }

            //Setting data in ClsNetworkResponse
            clsResponse.setSuccess(status);
            // The expired and password flags are copied even when Status is false, and each is
            // false if its key is absent.
            clsResponse.setTokenExpired(isTokenExpired);
            clsResponse.setIsPasswordChanged(isPasswordChanged);
            // No object is attached, so the response only reports status, flags and message.
            clsResponse.setObject(null);
            clsResponse.setDispMessage(Utility.filter(message));
            clsResponse.setResult_String(null);
        } catch (JSONException e) {
            // Only JSONException is caught. Success becomes false with a fixed message, while the
            // other flags, the raw string and any jobs already inserted stay as they were.
            e.printStackTrace();
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Response not well formed, please try again");
        }
        return clsResponse;
    }
}
