/*
 * Stores the rows of Data.JobServicePerformedList through AbstractListParser and copies the
 * answer's paging into the response.
 */
package com.app.scc.jsonparser;

import android.content.ContentValues;

import com.app.scc.database.QueryDatabase;
import com.app.scc.network.ClsNetworkResponse;

/**
 * Stores each JobServicePerformedList row in JobServicePerformed and passes on the paging of the answer.
 */
public class ParserJobServicePerformed extends AbstractListParser {

    private static final String[] COLUMNS = {
            "ServicePerformedId", "InvoiceId", "DateTime", "JobId", "Description", "StartTime", "EndTime",
            "IsDeleted"
    };

    public ParserJobServicePerformed(ClsNetworkResponse response) {
        // true copies HasNextPage and NextPage into the response after the rows are stored.
        super(response, "JobServicePerformedList", true, COLUMNS);
    }

    @Override
    protected void insert(ContentValues values) {
        QueryDatabase.getInstance().insertToJobServicePerformedTable(values);
    }
}
