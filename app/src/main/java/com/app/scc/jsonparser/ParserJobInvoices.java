/*
 * Stores the job invoices of a paged answer. AbstractListParser does the work: it walks
 * Data.JobInvoiceList, maps each row through COLUMNS and hands it to insert, then copies
 * HasNextPage and NextPage into the response.
 */
package com.app.scc.jsonparser;

import android.content.ContentValues;

import com.app.scc.database.QueryDatabase;
import com.app.scc.network.ClsNetworkResponse;

/**
 * Stores each JobInvoiceList row in JobInvoices and passes on the paging of the answer.
 */
public class ParserJobInvoices extends AbstractListParser {

    /**
     * Keys read from each invoice row; a key absent from the row is handled by getSyncedValues,
     * and the names must match the JobInvoices columns exactly, spelling included.
     */
    private static final String[] COLUMNS = {
            "InvoiceId", "InvoiceNumber", "InvoiceType", "CompanyName", "ComapnyAddress",
            "CompanyCityState", "CompanyZip", "CompanyPhone", "BillingName", "BillingAddress",
            "BillingCityState", "BillingZip", "BillingPhone", "LocationName", "LocationAddress",
            "LocationCityState", "LocationZip", "LocationPhone", "CallTakenDate", "CompleteDate",
            "CustomerComplaint", "PartsTotalAmount", "ServiceCallRate", "LaborRate", "OtherAmount",
            "ShippingHandlingAmount", "Tax", "TotalInvoiceAmount", "PaidAmount", "IsApproved", "ApprovedBy",
            "ClaimType", "DispatchRefNumber", "ContractNumber", "CreatedBy", "CreatedDate", "ModifiedBy",
            "ModifiedDate", "JobId", "Status", "TechnicianId", "TaxSales", "TxbService",
            "BillingApartmentNo", "LocationApartmentNo", "IsPartsTotalAmount", "IsServiceCallRate",
            "IsLaborRate", "IsOtherAmount", "IsShippingHandlingAmount", "AuthNo", "DateServiceStarted",
            "IsMakeSalesEntry"
    };

    public ParserJobInvoices(ClsNetworkResponse response) {
        // true makes the base parser copy HasNextPage and NextPage into the response, so the
        // caller can ask for the following page.
        super(response, "JobInvoiceList", true, COLUMNS);
    }

    @Override
    protected void insert(ContentValues values) {
        QueryDatabase.getInstance().insertToJobInvoicesTable(values);
    }
}
