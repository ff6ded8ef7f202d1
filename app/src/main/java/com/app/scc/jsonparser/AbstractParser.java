package com.app.scc.jsonparser;

import android.content.ContentValues;

import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses set clsResponse in their constructor, and parse() returns that same object, updated.
 */
public abstract class AbstractParser {

    public ClsNetworkResponse clsResponse;
    public static final String JSON_ERROR = "Response not well formed, please try again";

    public AbstractParser() {
        super();
    }

    public abstract ClsNetworkResponse parse();

    /**
     * Reads the answer: keeps its token, hands it to storeData when its status is true and it has
     * Data, and reports it; a body that is not JSON fails with JSON_ERROR.
     */
    protected ClsNetworkResponse parseAnswer() {
        try {
            JSONObject jsonObject = new JSONObject(clsResponse.getResult_String());
            boolean status = jsonObject.optBoolean("Status");
            PreferenceData.setToken(jsonObject.optString("Token"));
            PreferenceData.setTokenExpiredTime(jsonObject.optString("TokenExpiredTime"));
            if (status && !jsonObject.isNull("Data")) {
                storeData(jsonObject);
            }
            setAnswer(jsonObject, status);
        } catch (JSONException e) {
            e.printStackTrace();
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage(JSON_ERROR);
        }
        return clsResponse;
    }

    /**
     * Stores what the answer's Data holds; the answer alone stores nothing.
     */
    protected void storeData(JSONObject answer) throws JSONException {
    }

    /**
     * Reports the answer on the response: its status, the session flags and the message; the raw
     * body is dropped.
     */
    protected void setAnswer(JSONObject answer, boolean status) {
        clsResponse.setSuccess(status);
        clsResponse.setTokenExpired(answer.optBoolean("Expired"));
        clsResponse.setIsPasswordChanged(answer.optBoolean("IsPasswordChanged"));
        clsResponse.setObject(null);
        clsResponse.setDispMessage(Utility.filter(answer.optString("Message")));
        clsResponse.setResult_String(null);
    }

    /**
     * Copies the row's values of these keys into the columns of the same names, booleans as
     * booleans, and stamps the row as synced now.
     */
    protected static ContentValues getSyncedValues(JSONObject row, String... columns) {
        ContentValues values = new ContentValues();
        for (String column : columns) {
            Object value = row.opt(column);
            if (value instanceof Boolean) {
                values.put(column, (Boolean) value);
            } else {
                values.put(column, row.optString(column));
            }
        }
        values.put("is_sync", true);
        String syncDate = Utility.getCurrentSyncDateTime();
        values.put("sync_date", syncDate);
        values.put("sync_date_millis", Utility.getCurrentSyncMillis(syncDate));
        return values;
    }

}
