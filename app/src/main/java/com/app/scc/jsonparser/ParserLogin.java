/*
 * Handles the login answer through parseAnswer and a storeData override. The Data.User object is
 * stored as one row together with the top-level Token, and then the user id and
 * Data.DefaultCompanyId go to PreferenceData, so later requests can carry them.
 */
package com.app.scc.jsonparser;

import android.content.ContentValues;

import com.app.scc.database.DatabaseTables;
import com.app.scc.database.QueryDatabase;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.prefs.PreferenceData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the login answer: stores the user of Data.User in Users and keeps the user id, the
 * default company and the token in PreferenceData.
 */
public class ParserLogin extends AbstractParser implements DatabaseTables {

    private static final String[] USER_COLUMNS = {
            "UserId", "Password", "UserTypeId", "Email", "Name", "Mobile", "Phone", "ProfilePicture", "IsActive",
            "LastPasswordChangedDate", "LastLoginDate", "MasterUserId", "IsTempPasswordGenerated"
    };

    public ParserLogin(ClsNetworkResponse response) {
        clsResponse = response;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseAnswer();
    }

    @Override
    protected void storeData(JSONObject answer) throws JSONException {
        JSONObject data = answer.getJSONObject("Data");
        JSONObject user = data.getJSONObject("User");
        QueryDatabase.getInstance().openDb();
        ContentValues values = getSyncedValues(user, USER_COLUMNS);
        // The token sits at the top level of the answer, not inside Data; optString gives an empty
        // string when it is missing.
        values.put("user_token", answer.optString("Token"));
        QueryDatabase.getInstance().insertToUserTable(values);
        QueryDatabase.getInstance().closeDb();
        // Preferences are written after the row is stored; a missing UserId or DefaultCompanyId is
        // saved as an empty string by optString.
        PreferenceData.setUserId(user.optString("UserId"));
        PreferenceData.setCompanyId(data.optString("DefaultCompanyId"));
    }
}
