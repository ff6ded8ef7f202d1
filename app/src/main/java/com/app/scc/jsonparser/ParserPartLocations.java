/*
 * Turns a server JSON reply into stored part-location rows and fills in the same
 * ClsNetworkResponse the parser was built with. parse reads the envelope fields and saves the
 * token and its expiry time to PreferenceData. When Status is true and Data is present, it writes
 * one row per PartLocationList entry through the QueryDatabase singleton. It then copies the
 * status flags and the filtered message onto the response and clears the raw result string.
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
 * The constructor only stores the response; parse later reads that response's raw string and
 * overwrites its fields.
 */
public class ParserPartLocations extends AbstractParser implements DatabaseTables
{
    public ParserPartLocations(ClsNetworkResponse clsResponse)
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
            // This runs before the status check, so even a reply with Status false replaces the
            // stored token and expiry time. When a key is absent, optString returns an empty
            // string, and that empty string is what gets saved.
            PreferenceData.setToken(Token);
            PreferenceData.setTokenExpiredTime(TokenExpiredTime);
            
            // isNull is true for a missing Data key as well as for JSON null, so getJSONObject
            // below only runs on a present value. A missing PartLocationList inside Data still
            // throws and ends in the catch.
            if (status && !result.isNull("Data"))
            {
                JSONObject data = result.getJSONObject("Data");
                JSONArray array = data.getJSONArray("PartLocationList");
                
                for (int j = 0; j < array.length(); j++)
                {
                    JSONObject O = array.getJSONObject(j);
                    ContentValues insertPartLocationsRecord = new ContentValues();
                    // Every column here is filled from optString, so an absent key is stored as
                    // empty text, including the numeric-looking quantities.
                    insertPartLocationsRecord.put("PartLocationId", O.optString("PartLocationId"));
                    insertPartLocationsRecord.put("LocationId", O.optString("LocationId"));
                    insertPartLocationsRecord.put("BinShelf", O.optString("BinShelf"));
                    insertPartLocationsRecord.put("AlternateBinShelf", O.optString("AlternateBinShelf"));
                    insertPartLocationsRecord.put("QuantityInstock", O.optString("QuantityInstock"));
                    insertPartLocationsRecord.put("PreferredQty", O.optString("PreferredQty"));
                    insertPartLocationsRecord.put("ReorderPoint", O.optString("ReorderPoint"));
                    insertPartLocationsRecord.put("PartId", O.optString("PartId"));
                    insertPartLocationsRecord.put("is_sync", true);
                    // The sync time is taken once per row, so rows from one reply can carry
                    // different times. sync_date_millis is derived from the same string, so within
                    // a row it always matches sync_date.
                    final String currentDateTime = Utility.getCurrentSyncDateTime();
                    insertPartLocationsRecord.put("sync_date", currentDateTime);
                    insertPartLocationsRecord.put("sync_date_millis", Utility.getCurrentSyncMillis(currentDateTime));
                    // The database is opened and closed around each single insert. No call between
                    // openDb and closeDb can raise JSONException.
                    QueryDatabase.getInstance().openDb();
                    QueryDatabase.getInstance().insertToPartLocationsTable(insertPartLocationsRecord);
                    QueryDatabase.getInstance().closeDb();
                }
            }
            
            clsResponse.setSuccess(status);
            clsResponse.setTokenExpired(expired);
            clsResponse.setIsPasswordChanged(IsPasswordChanged);
            clsResponse.setObject(null);
            clsResponse.setDispMessage(Utility.filter(Message));
            // Once this is cleared, calling parse again on the same response finds no JSON left to
            // read.
            clsResponse.setResult_String(null);
        }
        catch (JSONException e)
        {
            // On malformed JSON, rows inserted before the failure stay in the table and the raw
            // string is kept. Only success and the display message are set here.
            e.printStackTrace();
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Response not well formed, please try again");
        }
        return clsResponse;
    }
}
