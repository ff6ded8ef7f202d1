/*
 * Saves payment link-up records from a server JSON reply and sets the outcome on the
 * ClsNetworkResponse passed in. parse saves the token and its expiry time to PreferenceData first.
 * Only when Status is true and Data is non-null does it insert one row per PaymentLinkUpList entry
 * through QueryDatabase. It then fills the response flags and the filtered message and clears the
 * raw string. Malformed JSON is caught and reported with a fixed message.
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
 * The parser holds one response object, which parse both reads from and returns.
 */
public class ParserPaymentLinkUp extends AbstractParser implements DatabaseTables
{
    public ParserPaymentLinkUp(ClsNetworkResponse clsResponse)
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
            // The token and expiry are written regardless of Status, and an empty string is stored
            // when a key is missing.
            PreferenceData.setToken(Token);
            PreferenceData.setTokenExpiredTime(TokenExpiredTime);
            
            // isNull covers both an absent Data key and JSON null. A Data object lacking
            // PaymentLinkUpList throws into the catch.
            if (status && !result.isNull("Data"))
            {
                JSONObject data = result.getJSONObject("Data");
                JSONArray array = data.getJSONArray("PaymentLinkUpList");
                
                for (int j = 0; j < array.length(); j++)
                {
                    JSONObject O = array.getJSONObject(j);
                    ContentValues insertPaymentLinkUpRecord = new ContentValues();
                    insertPaymentLinkUpRecord.put("PaymentLinkUpId", O.optString("PaymentLinkUpId"));
                    insertPaymentLinkUpRecord.put("ReceivedPaymentId", O.optString("ReceivedPaymentId"));
                    // LinkUpAmount is stored as text from optString, so a missing amount becomes
                    // an empty string rather than zero.
                    insertPaymentLinkUpRecord.put("LinkUpAmount", O.optString("LinkUpAmount"));
                    insertPaymentLinkUpRecord.put("CreatedBy", O.optString("CreatedBy"));
                    insertPaymentLinkUpRecord.put("CreatedDate", O.optString("CreatedDate"));
                    insertPaymentLinkUpRecord.put("InvoiceId", O.optString("InvoiceId"));
                    // A missing IsFromPOS is read as false by optBoolean.
                    insertPaymentLinkUpRecord.put("IsFromPOS", O.optBoolean("IsFromPOS"));
                    insertPaymentLinkUpRecord.put("is_sync", true);
                    // The time is taken per row, and sync_date_millis is computed from that same
                    // string, so the pair always matches for a row.
                    final String currentDateTime = Utility.getCurrentSyncDateTime();
                    insertPaymentLinkUpRecord.put("sync_date", currentDateTime);
                    insertPaymentLinkUpRecord.put("sync_date_millis", Utility.getCurrentSyncMillis(currentDateTime));
                    // Each link-up row is inserted with its own open and close of the database.
                    QueryDatabase.getInstance().openDb();
                    QueryDatabase.getInstance().insertToPaymentLinkUpTable(insertPaymentLinkUpRecord);
                    QueryDatabase.getInstance().closeDb();
                }
            }
            
            clsResponse.setSuccess(status);
            clsResponse.setTokenExpired(expired);
            clsResponse.setIsPasswordChanged(IsPasswordChanged);
            clsResponse.setObject(null);
            clsResponse.setDispMessage(Utility.filter(Message));
            // The raw JSON is cleared only after a successful parse.
            clsResponse.setResult_String(null);
        }
        catch (JSONException e)
        {
            // Rows already inserted before the failure stay stored, and the raw string is left on
            // the response.
            e.printStackTrace();
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Response not well formed, please try again");
        }
        return clsResponse;
    }
}
