package com.app.scc.jsonparser;

import android.content.ContentValues;

import com.app.scc.database.DatabaseTables;
import com.app.scc.database.QueryDatabase;
import com.app.scc.network.ClsNetworkResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A parser that stores each row of one list of Data in its table, the keys being the column
 * names, and passes on the paging of the answer when the list is paged.
 */
public abstract class AbstractListParser extends AbstractParser implements DatabaseTables {

    private final String listName;
    private final boolean isPaged;
    private final String[] columns;

    protected AbstractListParser(ClsNetworkResponse response, String listName, boolean isPaged, String... columns) {
        clsResponse = response;
        this.listName = listName;
        this.isPaged = isPaged;
        this.columns = columns;
    }

    /**
     * Stores one row in the list's table.
     */
    protected abstract void insert(ContentValues values);

    @Override
    public ClsNetworkResponse parse() {
        return parseAnswer();
    }

    @Override
    protected void storeData(JSONObject answer) throws JSONException {
        JSONArray array = answer.getJSONObject("Data").getJSONArray(listName);
        for (int i = 0; i < array.length(); i++) {
            ContentValues values = getSyncedValues(array.getJSONObject(i), columns);
            QueryDatabase.getInstance().openDb();
            insert(values);
            QueryDatabase.getInstance().closeDb();
        }
    }

    @Override
    protected void setAnswer(JSONObject answer, boolean status) {
        if (isPaged) {
            clsResponse.setHasNextPage(answer.optBoolean("HasNextPage"));
            clsResponse.setNextPageNumber(answer.optString("NextPage"));
        }
        super.setAnswer(answer, status);
    }
}
