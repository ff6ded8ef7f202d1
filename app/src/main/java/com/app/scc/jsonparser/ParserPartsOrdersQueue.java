/*
 * Stores queued part orders from a server JSON reply into the local table and reports the result
 * on the ClsNetworkResponse it was given. parse reads the envelope, saves the token and its expiry
 * time to PreferenceData, and on a true Status with non-null Data inserts each PartOrderQueueList
 * entry through QueryDatabase. Most fields are copied as text, but several are converted with
 * Utility.getInt, some dates pass through Utility.filter, and the flags use optBoolean. The
 * response is then filled with status, flags and message, and its raw string is cleared.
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
 * Built around a single ClsNetworkResponse that parse reads from and fills.
 */
public class ParserPartsOrdersQueue extends AbstractParser implements DatabaseTables
{
    public ParserPartsOrdersQueue(ClsNetworkResponse clsResponse)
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
            // The token and expiry are stored before Status is examined, so a failed reply still
            // overwrites them. Absent keys are saved as empty strings.
            PreferenceData.setToken(Token);
            PreferenceData.setTokenExpiredTime(TokenExpiredTime);
            
            // Both a missing Data key and a JSON null Data skip the inserts. A missing
            // PartOrderQueueList inside Data throws into the catch.
            if (status && !result.isNull("Data"))
            {
                JSONObject data = result.getJSONObject("Data");
                JSONArray array = data.getJSONArray("PartOrderQueueList");
                
                for (int j = 0; j < array.length(); j++)
                {
                    // A non-object element throws here, leaving earlier orders already stored.
                    JSONObject O = array.getJSONObject(j);
                    ContentValues insertPartOrdersQueueRecord = new ContentValues();
                    insertPartOrdersQueueRecord.put("PartOrderQueueId", O.optString("PartOrderQueueId"));
                    // PartLocationId, OrderQuantity, OrderStatus, Availability and OrderMethod are
                    // read as strings and stored through Utility.getInt with 0 as the second
                    // argument. These are the only columns converted this way.
                    insertPartOrdersQueueRecord.put("PartLocationId", Utility.getInt(O.optString("PartLocationId"), 0));
                    insertPartOrdersQueueRecord.put("JobId", O.optString("JobId"));
                    insertPartOrdersQueueRecord.put("JobPartId", O.optString("JobPartId"));
                    insertPartOrdersQueueRecord.put("OrderQuantity", Utility.getInt(O.optString("OrderQuantity"),0));
                    insertPartOrdersQueueRecord.put("OrderStatus", Utility.getInt(O.optString("OrderStatus"), 0));
                    insertPartOrdersQueueRecord.put("OrderPlacedDate", O.optString("OrderPlacedDate"));
                    insertPartOrdersQueueRecord.put("CreatedBy", O.optString("CreatedBy"));
                    insertPartOrdersQueueRecord.put("CreatedDate", O.optString("CreatedDate"));
                    insertPartOrdersQueueRecord.put("ModifiedBy", O.optString("ModifiedBy"));
                    insertPartOrdersQueueRecord.put("ModifiedDate", O.optString("ModifiedDate"));
                    // ExpectedDate, ReceivedDate and ConfirmDate go through Utility.filter before
                    // storing, while CreatedDate, ModifiedDate and OrderPlacedDate are stored as
                    // optString returns them.
                    insertPartOrdersQueueRecord.put("ExpectedDate", Utility.filter(O.optString("ExpectedDate")));
                    insertPartOrdersQueueRecord.put("ReceivedDate", Utility.filter(O.optString("ReceivedDate")));
                    insertPartOrdersQueueRecord.put("Comment", O.optString("Comment"));
                    insertPartOrdersQueueRecord.put("Description", O.optString("Description"));
                    insertPartOrdersQueueRecord.put("Vendor", O.optString("Vendor"));
                    insertPartOrdersQueueRecord.put("VendorLocation", O.optString("VendorLocation"));
                    // The column key Avability differs from the JSON key Availability. Renaming
                    // either side alone breaks this mapping.
                    insertPartOrdersQueueRecord.put("Avability", Utility.getInt(O.optString("Availability"), 0));
                    insertPartOrdersQueueRecord.put("Cost", O.optString("Cost"));
                    insertPartOrdersQueueRecord.put("Retail", O.optString("Retail"));
                    insertPartOrdersQueueRecord.put("PartNumber", O.optString("PartNumber"));
                    insertPartOrdersQueueRecord.put("PartRecordNumber", O.optString("PartRecordNumber"));
                    insertPartOrdersQueueRecord.put("OrderMethod", Utility.getInt(O.optString("OrderMethod"), 0));
                    insertPartOrdersQueueRecord.put("ConfirmDate", Utility.filter(O.optString("ConfirmDate")));
                    insertPartOrdersQueueRecord.put("OrderConfirmationNumber", O.optString("OrderConfirmationNumber"));
                    insertPartOrdersQueueRecord.put("TrackingNumber", O.optString("TrackingNumber"));
                    insertPartOrdersQueueRecord.put("ModelNumber", O.optString("ModelNumber"));
                    insertPartOrdersQueueRecord.put("SerialNumber", O.optString("SerialNumber"));
                    insertPartOrdersQueueRecord.put("VendorInvoiceNumber", O.optString("VendorInvoiceNumber"));
                    insertPartOrdersQueueRecord.put("HoldLocation", O.optString("HoldLocation"));
                    insertPartOrdersQueueRecord.put("PreviousHoldLocation", O.optString("PreviousHoldLocation"));
                    // The five booleans IsReturn, IsReceived, IsConfirm, IsOrdered and IsMoved use
                    // optBoolean. A missing key is stored as false.
                    insertPartOrdersQueueRecord.put("IsReturn", O.optBoolean("IsReturn"));
                    insertPartOrdersQueueRecord.put("IsReceived", O.optBoolean("IsReceived"));
                    insertPartOrdersQueueRecord.put("IsConfirm", O.optBoolean("IsConfirm"));
                    insertPartOrdersQueueRecord.put("PONumber", O.optString("PONumber"));
                    insertPartOrdersQueueRecord.put("IsOrdered", O.optBoolean("IsOrdered"));
                    insertPartOrdersQueueRecord.put("IsMoved", O.optBoolean("IsMoved"));
                    insertPartOrdersQueueRecord.put("VendorReceiveInvoiceNumber", O.optString("VendorReceiveInvoiceNumber"));
                    // is_sync is set to true for every row written from this reply.
                    insertPartOrdersQueueRecord.put("is_sync", true);
                    // One timestamp string per row feeds both sync columns, so sync_date and
                    // sync_date_millis agree within a row, though rows in one batch may differ.
                    final String currentDateTime = Utility.getCurrentSyncDateTime();
                    insertPartOrdersQueueRecord.put("sync_date", currentDateTime);
                    insertPartOrdersQueueRecord.put("sync_date_millis", Utility.getCurrentSyncMillis(currentDateTime));
                    // The database is opened and closed around each insert. All reads in the row
                    // above use opt methods or Utility calls, so no JSONException can arise
                    // between openDb and closeDb.
                    QueryDatabase.getInstance().openDb();
                    QueryDatabase.getInstance().insertToPartOrdersQueueTable(insertPartOrdersQueueRecord);
                    QueryDatabase.getInstance().closeDb();
                }
            }
            
            clsResponse.setSuccess(status);
            clsResponse.setTokenExpired(expired);
            clsResponse.setIsPasswordChanged(IsPasswordChanged);
            clsResponse.setObject(null);
            clsResponse.setDispMessage(Utility.filter(Message));
            // After this, the response holds only the parsed outcome, and a second parse call
            // finds no JSON.
            clsResponse.setResult_String(null);
        }
        catch (JSONException e)
        {
            // Orders inserted before the failure remain. The expired and password-changed flags
            // keep whatever values they had before.
            e.printStackTrace();
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Response not well formed, please try again");
        }
        return clsResponse;
    }
}
