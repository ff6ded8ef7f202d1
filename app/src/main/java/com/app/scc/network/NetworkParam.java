/*
 * Each method returns a fresh list of key–value pairs in a fixed order, and NetworkTask
 * form-encodes them in that same order. getParams pairs up its arguments, so each public method is
 * a flat list of alternating keys and values.
 */
package com.app.scc.network;

import java.util.ArrayList;

/**
 * Builds the form parameters of each web API request. Every export request carries the user and
 * company; id lists go comma-joined in Ids (the second list in CustomerIds or JobIds), page
 * numbers in PageNumber.
 */
public class NetworkParam {

    private static final String USER_ID = "UserId";
    private static final String COMPANY_ID = "CompanyId";
    private static final String IDS = "Ids";
    private static final String PAGE_NUMBER = "PageNumber";

    /**
     * Reads the arguments two at a time as key then value; with ("UserId","7","CompanyId","3") it
     * returns UserId=7 and CompanyId=3.
     */
    private ArrayList<ClsKeyValue> getParams(String... keysAndValues) {
        ArrayList<ClsKeyValue> list = new ArrayList<>();
        // The i + 1 bound drops a trailing unpaired key: for ("a","1","b") the length is 3, the
        // pair a=1 is kept, then 3 < 3 fails and "b" is ignored.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            list.add(new ClsKeyValue(keysAndValues[i], keysAndValues[i + 1]));
        }
        return list;
    }

    public ArrayList<ClsKeyValue> getLoginParam(String email, String password) {
        // Login sends credentials only, since the user and company ids are not known until its
        // answer is parsed.
        return getParams("Email", email, "Password", password);
    }

    /**
     * The company list, appointments and brands send only the user and company.
     */
    public ArrayList<ClsKeyValue> getCompanyListParam(String userId, String companyId) {
        return getParams(USER_ID, userId, COMPANY_ID, companyId);
    }

    public ArrayList<ClsKeyValue> getAppointmentParam(String userId, String companyId) {
        return getParams(USER_ID, userId, COMPANY_ID, companyId);
    }

    public ArrayList<ClsKeyValue> getBrandsParam(String userId, String companyId) {
        return getParams(USER_ID, userId, COMPANY_ID, companyId);
    }

    /**
     * From here on the methods that take ids pass one comma-joined string, such as "12,15,20", in
     * Ids; an empty string is sent as an empty value.
     */
    public ArrayList<ClsKeyValue> getJobParam(String userId, String companyId, String ids) {
        return getParams(USER_ID, userId, COMPANY_ID, companyId, IDS, ids);
    }

    public ArrayList<ClsKeyValue> getJobPartsParam(String userId, String companyId, String ids) {
        return getParams(USER_ID, userId, COMPANY_ID, companyId, IDS, ids);
    }

    public ArrayList<ClsKeyValue> getPartOrdersQueueParam(String userId, String companyId, String ids) {
        return getParams(USER_ID, userId, COMPANY_ID, companyId, IDS, ids);
    }

    public ArrayList<ClsKeyValue> getCallPadParam(String userId, String companyId, String ids) {
        return getParams(USER_ID, userId, COMPANY_ID, companyId, IDS, ids);
    }

    public ArrayList<ClsKeyValue> getTimeFrameParam(String userId, String companyId, String ids) {
        return getParams(USER_ID, userId, COMPANY_ID, companyId, IDS, ids);
    }

    public ArrayList<ClsKeyValue> getTimeFrameRequestParam(String userId, String companyId, String ids) {
        return getParams(USER_ID, userId, COMPANY_ID, companyId, IDS, ids);
    }

    public ArrayList<ClsKeyValue> getCategoryParam(String userId, String companyId, String ids) {
        return getParams(USER_ID, userId, COMPANY_ID, companyId, IDS, ids);
    }

    public ArrayList<ClsKeyValue> getZonesParam(String userId, String companyId, String ids) {
        return getParams(USER_ID, userId, COMPANY_ID, companyId, IDS, ids);
    }

    public ArrayList<ClsKeyValue> getOfficesParam(String userId, String companyId, String ids) {
        return getParams(USER_ID, userId, COMPANY_ID, companyId, IDS, ids);
    }

    public ArrayList<ClsKeyValue> getDepartmentsParam(String userId, String companyId, String ids) {
        return getParams(USER_ID, userId, COMPANY_ID, companyId, IDS, ids);
    }

    public ArrayList<ClsKeyValue> getUserDataParam(String userId, String companyId, String ids) {
        return getParams(USER_ID, userId, COMPANY_ID, companyId, IDS, ids);
    }

    public ArrayList<ClsKeyValue> getRolodexParam(String userId, String companyId, String ids) {
        return getParams(USER_ID, userId, COMPANY_ID, companyId, IDS, ids);
    }

    public ArrayList<ClsKeyValue> getCustomerBillingAddressesParam(String userId, String companyId, String ids) {
        return getParams(USER_ID, userId, COMPANY_ID, companyId, IDS, ids);
    }

    public ArrayList<ClsKeyValue> getBusinessSourcesParam(String userId, String companyId, String ids) {
        return getParams(USER_ID, userId, COMPANY_ID, companyId, IDS, ids);
    }

    public ArrayList<ClsKeyValue> getPaymentLinkUpParam(String userId, String companyId, String ids) {
        return getParams(USER_ID, userId, COMPANY_ID, companyId, IDS, ids);
    }

    public ArrayList<ClsKeyValue> getGetDocumentParam(String userId, String companyId, String ids) {
        return getParams(USER_ID, userId, COMPANY_ID, companyId, IDS, ids);
    }

    public ArrayList<ClsKeyValue> getGetCallPageHistoryLogsParam(String userId, String companyId, String ids) {
        return getParams(USER_ID, userId, COMPANY_ID, companyId, IDS, ids);
    }

    /**
     * Appliance types are fetched page by page, with the page number sent in place of an id list.
     */
    public ArrayList<ClsKeyValue> getApplianceTypesParam(String userId, String companyId, String pageNumber) {
        return getParams(USER_ID, userId, COMPANY_ID, companyId, PAGE_NUMBER, pageNumber);
    }

    public ArrayList<ClsKeyValue> getCustomerEquipmentParam(String userId, String companyId, String customerEquipmentIds, String customerIds) {
        // Two lists: equipment ids go in Ids and the owning customers in CustomerIds.
        return getParams(USER_ID, userId, COMPANY_ID, companyId, IDS, customerEquipmentIds, "CustomerIds", customerIds);
    }

    public ArrayList<ClsKeyValue> getJobInvoicesParam(String userId, String companyId, String pageNumber, String jobIds) {
        // Paged and filtered together: PageNumber first, then the job ids in Ids.
        return getParams(USER_ID, userId, COMPANY_ID, companyId, PAGE_NUMBER, pageNumber, IDS, jobIds);
    }

    public ArrayList<ClsKeyValue> getInvoiceEquipmentsParam(String userId, String companyId, String pageNumber, String invoiceIds) {
        return getParams(USER_ID, userId, COMPANY_ID, companyId, PAGE_NUMBER, pageNumber, IDS, invoiceIds);
    }

    public ArrayList<ClsKeyValue> getReceivePaymentParam(String userId, String companyId, String customerIds, String jobIds, String pageNumber) {
        // Uses CustomerIds and JobIds instead of Ids, with the page number last.
        return getParams(USER_ID, userId, COMPANY_ID, companyId, "CustomerIds", customerIds, "JobIds", jobIds, PAGE_NUMBER, pageNumber);
    }

    public ArrayList<ClsKeyValue> getAccountReceiveParam(String userId, String companyId, String invoiceIds, String pageNumber) {
        return getParams(USER_ID, userId, COMPANY_ID, companyId, IDS, invoiceIds, PAGE_NUMBER, pageNumber);
    }

    /**
     * Sends only the amount and job, with no user or company.
     */
    public ArrayList<ClsKeyValue> getCayanPaymentParam(String amount, String jobId) {
        return getParams("Amount", amount, "JobId", jobId);
    }

    /**
     * The job ids go in JobIds here, not Ids, alongside the target address and the kind of
     * request.
     */
    public ArrayList<ClsKeyValue> getSendEmailParam(String userId, String companyId, String email, String requestType, String jobIds) {
        return getParams(USER_ID, userId, COMPANY_ID, companyId, "Email", email, "RequestType", requestType, "JobIds", jobIds);
    }
}
