package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the answer to a change of default company: status, token and message only.
 */
public class ParserChangeCompany extends AbstractParser implements DatabaseTables {

    public ParserChangeCompany(ClsNetworkResponse response) {
        clsResponse = response;
    }

    @Override
    public ClsNetworkResponse parse() {
        try {
            JSONObject jsonObject = new JSONObject(clsResponse.getResult_String());
            PreferenceData.setToken(jsonObject.optString("Token"));
            PreferenceData.setTokenExpiredTime(jsonObject.optString("TokenExpiredTime"));
            clsResponse.setSuccess(jsonObject.optBoolean("Status"));
            clsResponse.setTokenExpired(jsonObject.optBoolean("Expired"));
            clsResponse.setIsPasswordChanged(jsonObject.optBoolean("IsPasswordChanged"));
            clsResponse.setObject(null);
            clsResponse.setDispMessage(Utility.filter(jsonObject.optString("Message")));
            clsResponse.setResult_String(null);
        } catch (JSONException e) {
            e.printStackTrace();
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage(JSON_ERROR);
        }
        return clsResponse;
    }
}
