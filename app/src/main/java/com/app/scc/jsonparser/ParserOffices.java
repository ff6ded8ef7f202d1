/*
 * Stores each row of Data.OfficeList in Offices. AbstractListParser reads the list, maps each row
 * by COLUMNS and calls insert once per row, with the database opened and closed around each call.
 */
package com.app.scc.jsonparser;

import android.content.ContentValues;

import com.app.scc.database.QueryDatabase;
import com.app.scc.network.ClsNetworkResponse;

/**
 * Stores each OfficeList row in Offices.
 */
public class ParserOffices extends AbstractListParser {

    /**
     * Keys read from each office row; billing and physical addresses are kept as separate column
     * sets.
     */
    private static final String[] COLUMNS = {
            "OfficeId", "BillingName", "BillingAddress", "BillingCityStateZip", "BillingPhone",
            "BillingEmail", "BillingWebsite", "PhysicalName", "PhysicalAddress", "PhysicalCityStateZip",
            "PhysicalPhone", "PhysicalEmail", "PhysicalWebsite", "IsActive", "CreatedBy", "CreatedDate",
            "ModifiedBy", "ModifiedDate", "ServiceCallRate", "BillingZip", "PhysicalZip",
            "IsToTreatServiceCallAsLabor"
    };

    public ParserOffices(ClsNetworkResponse response) {
        // false means no paging is read from this answer.
        super(response, "OfficeList", false, COLUMNS);
    }

    @Override
    protected void insert(ContentValues values) {
        QueryDatabase.getInstance().insertToOfficesTable(values);
    }
}
