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
 * Stores each JobServicePerformedList row in JobServicePerformed and passes on the paging of the answer.
 */
public class ParserJobServicePerformed extends AbstractParser implements DatabaseTables {

    private static final String[] COLUMNS = {
            "ServicePerformedId", "InvoiceId", "DateTime", "JobId", "Description", "StartTime", "EndTime",
            "IsDeleted"
    };

    public ParserJobServicePerformed(ClsNetworkResponse response) {
        clsResponse = response;
    }

    @Override
    public ClsNetworkResponse parse() {
        try {
            JSONObject jsonObject = new JSONObject(clsResponse.getResult_String());
            boolean status = jsonObject.optBoolean("Status");
            String message = jsonObject.optString("Message");
            PreferenceData.setToken(jsonObject.optString("Token"));
            PreferenceData.setTokenExpiredTime(jsonObject.optString("TokenExpiredTime"));
            if (status && !jsonObject.isNull("Data")) {
                JSONArray array = jsonObject.getJSONObject("Data").getJSONArray("JobServicePerformedList");
                for (int i = 0; i < array.length(); i++) {
                    ContentValues values = getSyncedValues(array.getJSONObject(i), COLUMNS);
                    QueryDatabase.getInstance().openDb();
                    QueryDatabase.getInstance().insertToJobServicePerformedTable(values);
                    QueryDatabase.getInstance().closeDb();
                }
            }
            clsResponse.setHasNextPage(jsonObject.optBoolean("HasNextPage"));
            clsResponse.setNextPageNumber(jsonObject.optString("NextPage"));
            clsResponse.setSuccess(status);
            clsResponse.setTokenExpired(jsonObject.optBoolean("Expired"));
            clsResponse.setIsPasswordChanged(jsonObject.optBoolean("IsPasswordChanged"));
            clsResponse.setObject(null);
            clsResponse.setDispMessage(Utility.filter(message));
            clsResponse.setResult_String(null);
        } catch (JSONException e) {
            e.printStackTrace();
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage(JSON_ERROR);
        }
        return clsResponse;
    }
}
