/*
 * Stores each row of Data.TimeframeList through AbstractListParser, one insert per row, without
 * paging.
 */
package com.app.scc.jsonparser;

import android.content.ContentValues;

import com.app.scc.database.QueryDatabase;
import com.app.scc.network.ClsNetworkResponse;

/**
 * Stores each TimeframeList row in Timeframes.
 */
public class ParserTimeFrame extends AbstractListParser {

    private static final String[] COLUMNS = {
            "TimeframeId", "CategoryId", "TimeSlot", "IsActive", "CreatedBy", "CreatedDate", "ModifiedBy",
            "ModifiedDate", "DisplayIndex"
    };

    public ParserTimeFrame(ClsNetworkResponse response) {
        // false leaves hasNextPage and nextPageNumber of the response untouched.
        super(response, "TimeframeList", false, COLUMNS);
    }

    @Override
    protected void insert(ContentValues values) {
        QueryDatabase.getInstance().insertToTimeFramesTable(values);
    }
}
