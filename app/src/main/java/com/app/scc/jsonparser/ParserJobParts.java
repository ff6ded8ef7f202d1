/*
 * Stores every row of Data.JobPartList in JobPart through AbstractListParser, which maps each row
 * by COLUMNS.
 */
package com.app.scc.jsonparser;

import android.content.ContentValues;

import com.app.scc.database.QueryDatabase;
import com.app.scc.network.ClsNetworkResponse;

/**
 * Stores each JobPartList row in JobPart.
 */
public class ParserJobParts extends AbstractListParser {

    private static final String[] COLUMNS = {
            "JobPartId", "PartLocationId", "JobId", "Qty", "PartNumber", "CreatedBy", "CreatedDate",
            "ModifiedBy", "ModifiedDate", "IsDeleted"
    };

    public ParserJobParts(ClsNetworkResponse response) {
        // false leaves the response's paging fields untouched, as this answer is read as one
        // unpaged list.
        super(response, "JobPartList", false, COLUMNS);
    }

    @Override
    protected void insert(ContentValues values) {
        QueryDatabase.getInstance().insertToJobPartTable(values);
    }
}
