/*
 * Stores the part catalogue from a server JSON reply and reports the outcome through the
 * ClsNetworkResponse given at construction. parse first saves the token and its expiry time to
 * PreferenceData. If Status is true and Data is non-null, it walks Data.PartList and inserts one
 * row per element via QueryDatabase, opening and closing the database for each row. It then sets
 * success, token-expired and password-changed flags and the filtered message, and drops the raw
 * JSON string. Malformed input ends in the catch, which reports a fixed message instead.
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
 * The constructor keeps the response that parse reads from and returns.
 */
public class ParserParts extends AbstractParser implements DatabaseTables
{
    public ParserParts(ClsNetworkResponse clsResponse)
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
            // The token is saved whether or not Status is true. A reply without a Token key stores
            // an empty string.
            PreferenceData.setToken(Token);
            PreferenceData.setTokenExpiredTime(TokenExpiredTime);
            
            // Rows are written only for a successful reply that carries a Data object. A Data
            // object without PartList makes getJSONArray throw into the catch.
            if (status && !result.isNull("Data"))
            {
                JSONObject data = result.getJSONObject("Data");
                JSONArray array = data.getJSONArray("PartList");
                
                for (int j = 0; j < array.length(); j++)
                {
                    // getJSONObject throws if an element is not an object, stopping the loop with
                    // the earlier parts already stored.
                    JSONObject O = array.getJSONObject(j);
                    ContentValues insertPartsRecord = new ContentValues();
                    insertPartsRecord.put("PartId", O.optString("PartId"));
                    insertPartsRecord.put("PartNumber", O.optString("PartNumber"));
                    insertPartsRecord.put("Make", O.optString("Make"));
                    insertPartsRecord.put("ApplianceTypeId", O.optString("ApplianceTypeId"));
                    insertPartsRecord.put("Description", O.optString("Description"));
                    // Cost and Retail are kept as the text optString returns, not parsed as
                    // numbers.
                    insertPartsRecord.put("Cost", O.optString("Cost"));
                    insertPartsRecord.put("Retail", O.optString("Retail"));
                    insertPartsRecord.put("CrossRefPartIds", O.optString("CrossRefPartIds"));
                    // optBoolean gives false when the key is missing, so a part without
                    // IsDiscontinuedPart is stored as not discontinued.
                    insertPartsRecord.put("IsDiscontinuedPart", O.optBoolean("IsDiscontinuedPart"));
                    insertPartsRecord.put("SubbedPart", O.optString("SubbedPart"));
                    insertPartsRecord.put("PreferredVendorId", O.optString("PreferredVendorId"));
                    insertPartsRecord.put("SpecialAttnNotes", O.optString("SpecialAttnNotes"));
                    // A missing IsActive likewise becomes false, which stores the part as
                    // inactive.
                    insertPartsRecord.put("IsActive", O.optBoolean("IsActive"));
                    insertPartsRecord.put("CreatedBy", O.optString("CreatedBy"));
                    insertPartsRecord.put("CreatedDate", O.optString("CreatedDate"));
                    insertPartsRecord.put("ModifiedBy", O.optString("ModifiedBy"));
                    insertPartsRecord.put("ModifiedDate", O.optString("ModifiedDate"));
                    insertPartsRecord.put("is_sync", true);
                    // The timestamp is read per row, and sync_date_millis comes from that same
                    // string, so the two sync columns of a row always agree.
                    final String currentDateTime = Utility.getCurrentSyncDateTime();
                    insertPartsRecord.put("sync_date", currentDateTime);
                    insertPartsRecord.put("sync_date_millis", Utility.getCurrentSyncMillis(currentDateTime));
                    // Each part gets its own open, insert and close. A list of 500 parts opens the
                    // database 500 times.
                    QueryDatabase.getInstance().openDb();
                    QueryDatabase.getInstance().insertToPartsTable(insertPartsRecord);
                    QueryDatabase.getInstance().closeDb();
                }
            }
            
            clsResponse.setSuccess(status);
            clsResponse.setTokenExpired(expired);
            clsResponse.setIsPasswordChanged(IsPasswordChanged);
            clsResponse.setObject(null);
            clsResponse.setDispMessage(Utility.filter(Message));
            // The raw JSON string is released only on the success path. The catch leaves it in
            // place.
            clsResponse.setResult_String(null);
        }
        catch (JSONException e)
        {
            // Rows inserted before the failing element remain. The token-expired and
            // password-changed flags are not touched on this path.
            e.printStackTrace();
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Response not well formed, please try again");
        }
        return clsResponse;
    }
}
