/*
 * Turns a server JSON answer holding call pad history log entries into rows of the local call pad
 * history logs table, and records the outcome in the shared ClsNetworkResponse. The constructor
 * keeps the response object. parse reads its raw string, saves the token fields to preferences,
 * and inserts one row per entry of CallPadHistoryLogList, but only when Status is true and Data is
 * present. The same object is then updated in place and returned.
 */
package com.app.scc.jsonparser;

import android.content.ContentValues;

import com.app.scc.database.DatabaseTables;
import com.app.scc.database.QueryDatabase;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * this class is used to parse the json string related to callpad history logs
 */
public class ParserCallPadHistoryLogs extends AbstractParser implements DatabaseTables {
    /**
     * constructor which take network response parameter
     *
     * @param clsResponse object of ClsNetworkResponse model
     */
    public ParserCallPadHistoryLogs(ClsNetworkResponse clsResponse) {
        // The parser writes its results back into this same object rather than creating a new one.
        this.clsResponse = clsResponse;
    }

    /**
     * Always returns the response it was given. A malformed body, or a Data or list value of the
     * wrong shape, ends in the catch, which marks the call failed with a fixed message.
     */
    @Override
    public ClsNetworkResponse parse() {
        try {
            // Throws JSONException when the stored string is not a JSON object, so control jumps
            // to the catch before any preference or row is written.
            JSONObject jsonObjResp = new JSONObject(clsResponse.getResult_String());

            // The opt getters do not throw: a missing Status or flag reads as false, and a missing
            // string key reads as an empty string.
            boolean status = jsonObjResp.optBoolean("Status");
            String message = jsonObjResp.optString("Message");
            String Token = jsonObjResp.optString("Token");
            String TokenExpiredTime = jsonObjResp.optString("TokenExpiredTime");
            boolean IsPasswordChanged = jsonObjResp.optBoolean("IsPasswordChanged");


            boolean isTokenExpired = jsonObjResp.optBoolean("Expired");
            // Token values are saved before Status is checked, so a failed answer also replaces
            // the stored token and expiry time, with empty strings when the keys are absent.
            PreferenceData.setToken(Token);
            PreferenceData.setTokenExpiredTime(TokenExpiredTime);
            if (status) {
                // isNull is true both for an absent Data key and for an explicit JSON null, so
                // either case skips the inserts while Status is still reported as success.
                JSONObject data = jsonObjResp.isNull("Data") == false ? jsonObjResp.getJSONObject("Data") : null;
                if (data != null) {
                    // A Data object without CallPadHistoryLogList throws here, and the call is
                    // reported as failed even though Status was true.
                    JSONArray callPadHistoryLogList = data.getJSONArray("CallPadHistoryLogList");
                    JSONObject CallPadLog;
                    ContentValues CallpadHistoryLogsValues;
                    StringBuilder builder = new StringBuilder();
                    ArrayList<String> selctionArgs = new ArrayList<>();
                    setBuiilderValue(builder);
                    // An empty list inserts nothing. If entry i is not an object, getJSONObject
                    // throws, and the rows already inserted for entries before i are left in
                    // place.
                    for (int i = 0; i < callPadHistoryLogList.length(); i++) {
                        CallPadLog = callPadHistoryLogList.getJSONObject(i);
                        CallpadHistoryLogsValues = new ContentValues();
                        CallpadHistoryLogsValues.put("CreatedDate", CallPadLog.optString("CreatedDate_"));
                        CallpadHistoryLogsValues.put("CallPadHistoryLogId", CallPadLog.optString("CallPadHistoryLogId"));
                        CallpadHistoryLogsValues.put("JobAppointmentId", CallPadLog.optString("JobAppointmentId"));
                        CallpadHistoryLogsValues.put("CallPadId", CallPadLog.optString("CallPadId"));
                        CallpadHistoryLogsValues.put("JobId", CallPadLog.optString("JobId"));
                        CallpadHistoryLogsValues.put("DateTime", CallPadLog.optString("DateTime"));
                        CallpadHistoryLogsValues.put("Type", CallPadLog.optString("Type"));
                        CallpadHistoryLogsValues.put("EnumId", CallPadLog.optString("EnumId"));
                        CallpadHistoryLogsValues.put("ViewingLevel", CallPadLog.optString("ViewingLevel"));
                        CallpadHistoryLogsValues.put("Note", CallPadLog.optString("Note"));
                        CallpadHistoryLogsValues.put("Document", CallPadLog.optString("Document"));
                        CallpadHistoryLogsValues.put("DocumentUrl", CallPadLog.optString("DocumentUrl"));
                        CallpadHistoryLogsValues.put("IsStickyNote", CallPadLog.optBoolean("IsStickyNote"));
                        CallpadHistoryLogsValues.put("CreatedBy", CallPadLog.optString("CreatedBy"));
                        CallpadHistoryLogsValues.put("CreatedByName", CallPadLog.optString("CreatedByName"));
                        CallpadHistoryLogsValues.put("CreatedDate", CallPadLog.optString("CreatedDate"));
                        CallpadHistoryLogsValues.put("ModifiedBy", CallPadLog.optString("ModifiedBy"));
                        CallpadHistoryLogsValues.put("ModifiedDate", CallPadLog.optString("ModifiedDate"));
                        CallpadHistoryLogsValues.put("is_sync", true);
                        // The time is read once per row and the milliseconds are derived from that
                        // same string, so one row's sync_date and sync_date_millis agree. Rows of
                        // the same response may carry different times.
                        String syncTime = Utility.getCurrentSyncDateTime();
                        CallpadHistoryLogsValues.put("sync_date", syncTime);
                        CallpadHistoryLogsValues.put("sync_date_millis", Utility.getCurrentSyncMillis(syncTime));
                        // The database is opened and closed around each single insert, so a list
                        // of three entries makes three open, insert and close cycles.
                        QueryDatabase.getInstance().openDb();
                        QueryDatabase.getInstance().insertToCallPadHistoryLogsTable(CallpadHistoryLogsValues);
                        QueryDatabase.getInstance().closeDb();
                    }
                }
            }
            // Reached only when parsing did not throw. No parsed object is attached, because the
            // entries went to the database.
            clsResponse.setSuccess(status);
            clsResponse.setTokenExpired(isTokenExpired);
            clsResponse.setIsPasswordChanged(IsPasswordChanged);
            clsResponse.setObject(null);
            clsResponse.setDispMessage(Utility.filter(message));
            // The raw body is cleared once it has been consumed; the catch path leaves it in
            // place.
            clsResponse.setResult_String(null);

        } catch (JSONException e) {
            e.printStackTrace();
            // Only success and the message are set here, so the expiry and password flags keep
            // whatever values the response already held.
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage("Response not well formed, please try again");
        }
        return clsResponse;
    }

    private void setBuiilderValue(StringBuilder builder) {
        builder.append("INSERT INTO CallPadHistoryLogs (CreatedDate,CallPadHistoryLogId,CallPadId,JobId,DateTime,Type,EnumId,ViewingLevel,Note,Document,DocumentUrl,CreatedBy,CreatedByName,CreatedDate,ModifiedBy,ModifiedDate,sync_date) ");
    }

    private ArrayList setSelctionArgs(ArrayList<String> selctionArgs, JSONObject callPadLog) {
        selctionArgs.add(callPadLog.optString("CreatedDate_"));
        selctionArgs.add(callPadLog.optString("CallPadHistoryLogId"));
        selctionArgs.add(callPadLog.optString("JobAppointmentId"));
        selctionArgs.add(callPadLog.optString("CallPadId"));
        selctionArgs.add(callPadLog.optString("JobId"));
        selctionArgs.add(callPadLog.optString("DateTime"));
        selctionArgs.add(callPadLog.optString("Type"));
        selctionArgs.add(callPadLog.optString("EnumId "));
        selctionArgs.add(callPadLog.optString("Note"));
        selctionArgs.add(callPadLog.optString("Document"));
        selctionArgs.add(callPadLog.optString("DocumentUrl"));
        selctionArgs.add(callPadLog.optString("CreatedBy"));
        selctionArgs.add(callPadLog.optString("CreatedByName"));
        selctionArgs.add(callPadLog.optString("CreatedDate"));
        selctionArgs.add(callPadLog.optString("ModifiedBy"));
        selctionArgs.add(callPadLog.optString("ModifiedDate"));
        selctionArgs.add(Utility.getCurrentSyncDateTime());
        return selctionArgs;
    }
}
