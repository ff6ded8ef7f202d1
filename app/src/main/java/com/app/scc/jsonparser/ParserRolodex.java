/*
 * Stores rolodex entries from a server JSON reply into the local table and reports the result on
 * the given ClsNetworkResponse. parse saves the token and its expiry time to PreferenceData. When
 * Status is true and Data is non-null, it maps each RolodexList element to a ContentValues row and
 * inserts it through QueryDatabase, opening and closing the database per row. It then sets
 * success, token-expired and password-changed flags and the filtered message, and clears the raw
 * JSON. A JSONException anywhere sets a fixed failure message instead.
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
 * One parser instance works on the single response passed to its constructor.
 */
public class ParserRolodex extends AbstractParser implements DatabaseTables
{
    public ParserRolodex(ClsNetworkResponse clsResponse)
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
            // The token and expiry are saved even when Status is false. A missing key stores the
            // empty string optString returns.
            PreferenceData.setToken(Token);
            PreferenceData.setTokenExpiredTime(TokenExpiredTime);
            
            // Inserts happen only for a true Status and a present, non-null Data. A Data object
            // lacking RolodexList makes getJSONArray throw into the catch.
            if (status && !result.isNull("Data"))
            {
                JSONObject data = result.getJSONObject("Data");
                JSONArray array = data.getJSONArray("RolodexList");
                
                for (int j = 0; j < array.length(); j++)
                {
                    // A non-object element throws here and stops the loop, with earlier entries
                    // already stored.
                    JSONObject rolodex = array.getJSONObject(j);
                    ContentValues insertRolodexRecord = new ContentValues();
                    insertRolodexRecord.put("RolodexId", rolodex.optString("RolodexId"));
                    insertRolodexRecord.put("CompanyName", rolodex.optString("CompanyName"));
                    insertRolodexRecord.put("Account", rolodex.optString("Account"));
                    insertRolodexRecord.put("VendorAccount", rolodex.optString("VendorAccount"));
                    // IsQuickPayer, IsPartsVendor, IsTaxExempt and IsActive use optBoolean, so
                    // each is stored as false when absent.
                    insertRolodexRecord.put("IsQuickPayer", rolodex.optBoolean("IsQuickPayer"));
                    insertRolodexRecord.put("IsPartsVendor", rolodex.optBoolean("IsPartsVendor"));
                    // The column key QuickPayorTypeId differs from the JSON key QuickPayerTypeId.
                    // Both spellings must stay as they are for this value to be copied.
                    insertRolodexRecord.put("QuickPayorTypeId", rolodex.optString("QuickPayerTypeId"));
                    insertRolodexRecord.put("Abbreviation", rolodex.optString("Abbreviation"));
                    insertRolodexRecord.put("IsTaxExempt", rolodex.optBoolean("IsTaxExempt"));
                    insertRolodexRecord.put("ServiceId", rolodex.optString("ServiceId"));
                    // The three labor rates and DecimalFraction are stored as text, so a missing
                    // value becomes an empty string, not zero.
                    insertRolodexRecord.put("LaborRate1", rolodex.optString("LaborRate1"));
                    insertRolodexRecord.put("LaborRate2", rolodex.optString("LaborRate2"));
                    insertRolodexRecord.put("LaborRate3", rolodex.optString("LaborRate3"));
                    insertRolodexRecord.put("MarkupStrategyId", rolodex.optString("MarkupStrategyId"));
                    insertRolodexRecord.put("DecimalFraction", rolodex.optString("DecimalFraction"));
                    insertRolodexRecord.put("IsActive", rolodex.optBoolean("IsActive"));
                    insertRolodexRecord.put("CreatedBy", rolodex.optString("CreatedBy"));
                    insertRolodexRecord.put("CreatedDate", rolodex.optString("CreatedDate"));
                    insertRolodexRecord.put("ModifiedBy", rolodex.optString("ModifiedBy"));
                    insertRolodexRecord.put("ModifiedDate", rolodex.optString("ModifiedDate"));
                    insertRolodexRecord.put("is_sync", true);
                    // The time is taken once per entry and feeds both sync columns, so sync_date
                    // and sync_date_millis agree within each row.
                    final String currentDateTime = Utility.getCurrentSyncDateTime();
                    insertRolodexRecord.put("sync_date", currentDateTime);
                    insertRolodexRecord.put("sync_date_millis", Utility.getCurrentSyncMillis(currentDateTime));
                    // Every rolodex entry gets its own openDb, insert and closeDb. Only opt reads
                    // happen after getJSONObject, so no JSONException can occur between open and
                    // close.
                    QueryDatabase.getInstance().openDb();
                    QueryDatabase.getInstance().insertToRolodexTable(insertRolodexRecord);
                    QueryDatabase.getInstance().closeDb();
                }
            }
            
            clsResponse.setSuccess(status);
            clsResponse.setTokenExpired(expired);
            clsResponse.setIsPasswordChanged(IsPasswordChanged);
            clsResponse.setObject(null);
            clsResponse.setDispMessage(Utility.filter(Message));
            // Clearing the raw JSON leaves nothing for a second parse call to read.
            clsResponse.setResult_String(null);
        }
        catch (JSONException e)
        {
            // Entries inserted before the failure remain. The raw string and the token-expired and
            // password-changed flags are left unchanged.
            e.printStackTrace();
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Response not well formed, please try again");
        }
        return clsResponse;
    }
}
