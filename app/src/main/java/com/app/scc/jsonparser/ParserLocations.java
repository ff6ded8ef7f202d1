/*
 * Stores each row of Data.LocationList through AbstractListParser, mapped by COLUMNS, in one
 * unpaged pass.
 */
package com.app.scc.jsonparser;

import android.content.ContentValues;

import com.app.scc.database.QueryDatabase;
import com.app.scc.network.ClsNetworkResponse;

/**
 * Stores each LocationList row in Locations.
 */
public class ParserLocations extends AbstractListParser {

    private static final String[] COLUMNS = {
            "LocationId", "Name", "IsActive", "CreatedBy", "CreatedDate", "ModifiedBy", "ModifiedDate",
            "OfficeId", "TechnicianId", "IsDefaultLocation", "IsReturnLocation"
    };

    public ParserLocations(ClsNetworkResponse response) {
        // false means HasNextPage and NextPage are not read from this answer.
        super(response, "LocationList", false, COLUMNS);
    }

    @Override
    protected void insert(ContentValues values) {
        QueryDatabase.getInstance().insertToLocationsTable(values);
    }
}
