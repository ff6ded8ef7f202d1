/*
 * Parses the company-list answer through the base parser's parseAnswer, whose storeData override
 * reads Data.CompanyList and Data.UserCompanyList and inserts every row into two tables.
 * getSyncedValues turns each JSON row into column values named by the two column arrays. Both
 * arrays are fetched before the database is opened, so a missing list throws JSONException before
 * any row is written.
 */
package com.app.scc.jsonparser;

import com.app.scc.database.DatabaseTables;
import com.app.scc.database.QueryDatabase;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the user's companies: CompanyList in Companies and UserCompanyList in UserCompanies.
 */
public class ParserCompanyList extends AbstractParser implements DatabaseTables {

    /**
     * Keys read from each CompanyList row; the names double as the column names of the stored row.
     */
    private static final String[] COMPANY_COLUMNS = {
            "CompanyId", "Name", "ShortName", "Address", "CityState", "Zip", "ContactPerson", "Mobile", "Phone",
            "Email", "Website", "Note", "Logo", "ThemeId", "IsActive", "CreatedBy", "CreatedDate", "ModifiedBy",
            "ModifiedDate"
    };
    private static final String[] USER_COMPANY_COLUMNS = {
            "UserCompanyId", "CompanyId", "UserId", "IsDefaultCompany", "IsActive"
    };

    public ParserCompanyList(ClsNetworkResponse response) {
        clsResponse = response;
    }

    @Override
    public ClsNetworkResponse parse() {
        return parseAnswer();
    }

    @Override
    protected void storeData(JSONObject answer) throws JSONException {
        JSONObject data = answer.getJSONObject("Data");
        JSONArray companies = data.getJSONArray("CompanyList");
        JSONArray userCompanies = data.getJSONArray("UserCompanyList");
        // One open and close spans both loops, whereas AbstractListParser opens and closes around
        // each single row.
        QueryDatabase.getInstance().openDb();
        for (int i = 0; i < companies.length(); i++) {
            QueryDatabase.getInstance().insertToCompaniesTable(getSyncedValues(companies.getJSONObject(i), COMPANY_COLUMNS));
        }
        for (int i = 0; i < userCompanies.length(); i++) {
            QueryDatabase.getInstance().insertToUserCompaniesTable(getSyncedValues(userCompanies.getJSONObject(i), USER_COMPANY_COLUMNS));
        }
        QueryDatabase.getInstance().closeDb();
    }
}
