package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.prefs.PreferenceData;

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
            setAnswer(jsonObject, jsonObject.optBoolean("Status"));
        } catch (JSONException e) {
            e.printStackTrace();
            clsResponse.setSuccess(false);
            clsResponse.setDispMessage(JSON_ERROR);
        }
        return clsResponse;
    }
}
