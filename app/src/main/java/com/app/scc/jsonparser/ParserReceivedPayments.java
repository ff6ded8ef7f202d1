/*
 * Stores received-payment records from a server JSON reply and records both the outcome and the
 * paging state on the ClsNetworkResponse it was built with. parse saves the token and its expiry
 * time to PreferenceData. On a true Status with non-null Data, it inserts one row per
 * ReceivedPaymentList entry through QueryDatabase. It then reads NextPage and HasNextPage whatever
 * the status was, so the response also tells its handler whether another page follows. Finally it
 * sets the usual flags and message and clears the raw JSON.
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
 * The constructor keeps the response that parse fills and returns.
 */
public class ParserReceivedPayments extends AbstractParser implements DatabaseTables
{
    public ParserReceivedPayments(ClsNetworkResponse clsResponse)
    { this.clsResponse = clsResponse; }
    
    
    @Override
    public ClsNetworkResponse parse()
    {
        try
        {
            JSONObject result = new JSONObject(clsResponse.getResult_String());
            boolean status = result.optBoolean("Status");
            String Message = result.optString("Message");
            String Token = result.optString("Token");
            String TokenExpiredTime = result.optString("TokenExpiredTime");
            boolean IsPasswordChanged = result.optBoolean("IsPasswordChanged");
            boolean expired = result.optBoolean("Expired");
            // This runs before the status check, so even a failed reply replaces the saved token
            // and expiry, with an empty string for a missing key.
            PreferenceData.setToken(Token);
            PreferenceData.setTokenExpiredTime(TokenExpiredTime);
            
            // A missing or null Data skips all inserts. A Data object without ReceivedPaymentList
            // throws and ends in the catch.
            if (status && !result.isNull("Data"))
            {
                JSONObject data = result.getJSONObject("Data");
                JSONArray array = data.getJSONArray("ReceivedPaymentList");
                
                for (int j = 0; j < array.length(); j++)
                {
                    // A non-object list element throws here, and payments stored before it stay in
                    // the table.
                    JSONObject O = array.getJSONObject(j);
                    ContentValues insertReceivedPaymentsRecord = new ContentValues();
                    insertReceivedPaymentsRecord.put("ReceivedPaymentId", O.optString("ReceivedPaymentId"));
                    insertReceivedPaymentsRecord.put("TransactionNumber", O.optString("TransactionNumber"));
                    insertReceivedPaymentsRecord.put("FundTypeId", O.optString("FundTypeId"));
                    // ReceivedAmount and LinkUpAmount are stored as the text optString returns,
                    // not as numbers.
                    insertReceivedPaymentsRecord.put("ReceivedAmount", O.optString("ReceivedAmount"));
                    insertReceivedPaymentsRecord.put("ReceivedDate", O.optString("ReceivedDate"));
                    insertReceivedPaymentsRecord.put("ReceivedBy", O.optString("ReceivedBy"));
                    insertReceivedPaymentsRecord.put("InvoiceId", O.optString("InvoiceId"));
                    insertReceivedPaymentsRecord.put("JobId", O.optString("JobId"));
                    insertReceivedPaymentsRecord.put("LinkUpAmount", O.optString("LinkUpAmount"));
                    insertReceivedPaymentsRecord.put("CustomerId", O.optString("CustomerId"));
                    insertReceivedPaymentsRecord.put("OrderNumber", O.optString("OrderNumber"));
                    // IsReconciled becomes false when absent.
                    insertReceivedPaymentsRecord.put("IsReconciled", O.optBoolean("IsReconciled"));
                    insertReceivedPaymentsRecord.put("ReconciliationDate", O.optString("ReconciliationDate"));
                    // ReconcilingDepositId is the only field read with optInt, which yields 0 when
                    // the key is missing or the value is not numeric.
                    insertReceivedPaymentsRecord.put("ReconcilingDepositId", O.optInt("ReconcilingDepositId"));
                    insertReceivedPaymentsRecord.put("UniqueNumber", O.optString("UniqueNumber"));
                    insertReceivedPaymentsRecord.put("is_sync", true);
                    // Each row takes its own timestamp, and sync_date_millis is derived from that
                    // same string.
                    final String currentDateTime = Utility.getCurrentSyncDateTime();
                    insertReceivedPaymentsRecord.put("sync_date", currentDateTime);
                    insertReceivedPaymentsRecord.put("sync_date_millis", Utility.getCurrentSyncMillis(currentDateTime));
                    // The database is opened and closed for every payment inserted.
                    QueryDatabase.getInstance().openDb();
                    QueryDatabase.getInstance().insertToReceivedPaymentsTable(insertReceivedPaymentsRecord);
                    QueryDatabase.getInstance().closeDb();
                }
            }
    
            // The paging fields are read outside the status branch, so they are set even when
            // Status is false. A reply without them gives an empty NextPage and HasNextPage false.
            String NextPage = result.optString("NextPage");
            boolean HasNextPage = result.optBoolean("HasNextPage");
            clsResponse.setHasNextPage(HasNextPage);
            clsResponse.setNextPageNumber(NextPage);
            
            clsResponse.setSuccess(status);
            clsResponse.setTokenExpired(expired);
            clsResponse.setIsPasswordChanged(IsPasswordChanged);
            clsResponse.setObject(null);
            clsResponse.setDispMessage(Utility.filter(Message));
            // The raw string is released only here, on the success path.
            clsResponse.setResult_String(null);
        }
        catch (JSONException e)
        {
            // On malformed JSON, earlier inserted payments remain and the paging fields are not
            // set on this path.
            e.printStackTrace();
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Response not well formed, please try again");
        }
        return clsResponse;
    }
}
