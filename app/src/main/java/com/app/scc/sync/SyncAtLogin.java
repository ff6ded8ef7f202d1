/*
 * Pulls a technician's working data for one company from the server, one endpoint after another,
 * and ends a successful run by downloading the attachment files those rows point to. Each call
 * method starts a single NetworkTask with this object as its listener. The response comes back
 * through doBackGround, where a parser chosen by request code turns it into the object handed on.
 * It then reaches onTaskComplete, which reads the next id list from QueryDatabase and calls the
 * next method. Every step after the first takes its user and company ids from PreferenceData, so
 * those preferences must be set before a sync starts. Outside code learns that a sync is running
 * from the static isSyncRunning flag, and learns how it ended from the optional CallBack.
 */
package com.app.scc.sync;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.app.scc.MainFragmentActivity;
import com.app.scc.cache.ImageLoader;
import com.app.scc.database.QueryDatabase;
import com.app.scc.interfaces.CallBack;
import com.app.scc.jsonparser.ParserAccountReceive;
import com.app.scc.jsonparser.ParserApplianceTypes;
import com.app.scc.jsonparser.ParserAppointmentData;
import com.app.scc.jsonparser.ParserBrands;
import com.app.scc.jsonparser.ParserBusinessSources;
import com.app.scc.jsonparser.ParserCallPadEquipments;
import com.app.scc.jsonparser.ParserCallPadHistoryLogs;
import com.app.scc.jsonparser.ParserCallPadList;
import com.app.scc.jsonparser.ParserCategories;
import com.app.scc.jsonparser.ParserChangeCompany;
import com.app.scc.jsonparser.ParserCompanyList;
import com.app.scc.jsonparser.ParserCustomer;
import com.app.scc.jsonparser.ParserCustomerBillingAddresses;
import com.app.scc.jsonparser.ParserCustomerEquipments;
import com.app.scc.jsonparser.ParserDepartments;
import com.app.scc.jsonparser.ParserDocument;
import com.app.scc.jsonparser.ParserInvoiceEquipments;
import com.app.scc.jsonparser.ParserInvoiceParts;
import com.app.scc.jsonparser.ParserJob;
import com.app.scc.jsonparser.ParserJobInvoices;
import com.app.scc.jsonparser.ParserJobParts;
import com.app.scc.jsonparser.ParserJobServicePerformed;
import com.app.scc.jsonparser.ParserLocations;
import com.app.scc.jsonparser.ParserOffices;
import com.app.scc.jsonparser.ParserPartLocations;
import com.app.scc.jsonparser.ParserParts;
import com.app.scc.jsonparser.ParserPartsOrdersQueue;
import com.app.scc.jsonparser.ParserPaymentLinkUp;
import com.app.scc.jsonparser.ParserReceivedPayments;
import com.app.scc.jsonparser.ParserRolodex;
import com.app.scc.jsonparser.ParserSalesLedger;
import com.app.scc.jsonparser.ParserTimeFrame;
import com.app.scc.jsonparser.ParserTimeFrameRequest;
import com.app.scc.jsonparser.ParserUserData;
import com.app.scc.jsonparser.ParserUserTypes;
import com.app.scc.jsonparser.ParserZones;
import com.app.scc.network.AsyncTaskCompleteListener;
import com.app.scc.network.ClsNetworkResponse;
import com.app.scc.network.NetworkParam;
import com.app.scc.network.NetworkTask;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.ProgressDialogUtility;
import com.app.scc.utility.Utility;

import java.io.File;

/**
 * Runs the login sync as one chain of requests, one at a time. Each response is parsed in
 * doBackGround and then handled in onTaskComplete, which starts the next request. Most id lists
 * are read from the local database just before each request, so they come from rows an earlier
 * step has stored. Moving a step earlier than the step that fills its source table sends a smaller
 * or empty id list. The chain starts from callCompanyList or callChangeCompany. It ends after the
 * attachment download that follows the document step, or earlier on an expired token or a failed
 * request.
 */
public class SyncAtLogin implements AsyncTaskCompleteListener {
    /**
     * Log tag for the attachment download messages. The timing messages elsewhere pass the literal
     * text "TAG" rather than this constant.
     */
    private static final String TAG = "SyncAtLogin";
    /**
     * Used to build every NetworkTask and to show every toast, so it has to stay usable for as
     * long as the chain runs, across many responses.
     */
    private final Context context;
    /**
     * Receives the final status string. It stays null until setCallBack is called, and while it is
     * null notifyUser reports nothing.
     */
    private CallBack callBack;
    /**
     * Request codes tie each response to its parser and its next step, so every value must be
     * unique. They are sent to NetworkTask as text, so REQ_GET_JOB goes out as "3", and they come
     * back through getRequestCode.
     */
    private static final int REQ_COMPANY_LIST = 1;
    private static final int REQ_GET_APPOINTMENT = 2;
    private static final int REQ_GET_JOB = 3;
    private static final int REQ_GET_CUSTOMER = 4;
    private static final int REQ_GET_JOB_PARTS = 5;
    private static final int REQ_GET_PARTS_ORDERS_QUEUE = 6;
    private static final int REQ_GET_CALL_PAD = 7;
    private static final int REQ_GET_TIME_FRAME = 8;
    private static final int REQ_GET_TIME_FRAME_REQUEST = 9;
    private static final int REQ_GET_CATEGORIES = 10;
    private static final int REQ_GET_ZONES = 11;
    private static final int REQ_GET_OFFICES = 12;
    private static final int REQ_GET_DEPARTMENTS = 13;
    private static final int REQ_GET_ROLODEX = 14;
    private static final int REQ_GET_CUSTOMER_BILLING_ADDRESSES = 15;
    private static final int REQ_GET_PART_LOCATIONS = 16;
    private static final int REQ_LOCATIONS = 17;
    private static final int REQ_PARTS = 18;
    private static final int REQ_USER_TYPES = 19;
    private static final int REQ_APPLIANCE_TYPES = 20;
    private static final int REQ_BUSINESS_SOURCES = 21;
    private static final int REQ_CALL_PAD_EQUIPMENTS = 22;
    private static final int REQ_CUSTOMER_EQUIPMENTS = 23;
    private static final int REQ_BRANDS = 24;
    private static final int REQ_JOB_INVOICES = 25;
    private static final int REQ_INVOICES_EQUIPMENTS = 26;
    private static final int REQ_JOB_SERVICE_PERFORMED = 27;
    private static final int REQ_INVOICE_PARTS = 28;
    private static final int REQ_RECEIVED_PAYMENTS = 29;
    private static final int REQ_PAYMENT_LINK_UP = 30;
    private static final int REQ_ACCOUNT_RECEIVE = 31;
    private static final int REQ_SALES_LEDGER = 32;
    private static final int REQ_USER_DATA = 33;
    /**
     * Its value comes after the data steps, but in a company switch it runs first. The order of
     * the chain is set by the branches in onTaskComplete, not by these numbers.
     */
    private static final int REQ_CHANGE_COMPANY = 34;
    private static final int REQ_DOCUMENT = 35;
    /**
     * History logs run after the sales ledger and before documents, even though this code is
     * higher than REQ_DOCUMENT.
     */
    private static final int REQ_GET_CALL_PAD_HISTORY_LOGS = 36;
    private static final int REQ_SEND_EMAIL = 37;
    /**
     * This flag is static, so every instance shares it. It is set when a sync starts and on every
     * response, and cleared wherever the chain stops.
     */
    public static boolean isSyncRunning;
    /**
     * These are the status strings passed to CallBack.onCall when the chain stops: success,
     * expired session, or failed request.
     */
    public static final String SUCCESS = "1";
    public static final String TOKEN_EXPIRED = "2";
    public static final String SYNC_ERROR = "3";

    /**
     * Only stores the context. The callback is set separately, and no request is sent until
     * callCompanyList or callChangeCompany is called.
     */
    public SyncAtLogin(Context context) {
        this.context = context;
    }

    /**
     * Each instance allows one retry for a failed appointment request. The flag is never reset, so
     * a second failure on the same instance stops the chain.
     */
    private boolean retry = false;

    /**
     * Entry point for a full sync. Its response always leads to the appointment request, using the
     * user and company ids from PreferenceData rather than these arguments.
     */
    public void callCompanyList(String userId, String defaultCompanyId) {
        // Each request gets its own NetworkTask, so no task object is shared between steps of the
        // chain.
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        // Registering this object sends the response to doBackGround and then to onTaskComplete
        // below.
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        // The ids passed in are used only for this request. The next step reads the user and
        // company from PreferenceData instead.
        networkTask.setListParams(networkParam.getCompanyListParam(userId, defaultCompanyId));
        // Unlike callChangeCompany and callGetAppointment, this method does not set isSyncRunning
        // before sending. The flag becomes true only when doBackGround handles the response.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/Account/company-list", String.valueOf(REQ_COMPANY_LIST), true);
    }

    /**
     * This is the other entry point. It switches the default company on the server and then
     * continues with the same chain as a login.
     */
    public void callChangeCompany(String userId, String defaultCompanyId) {
        // The request carries the MasterUserId stored in Users for this user, not userId itself.
        // If no row matches, the value comes from whatever getColumnFromTable returns for a
        // missing row.
        String masterUserId = QueryDatabase.getInstance().getColumnFromTable("MasterUserId", "Users", "UserId = " + userId);
        // The flag is set before the request goes out, so a caller that checks it straight after
        // this call already sees the sync as started.
        isSyncRunning = true;
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        // This reuses the appointment parameter builder, so the fields it sends are the same as
        // for the appointment request.
        networkTask.setListParams(networkParam.getAppointmentParam(masterUserId, defaultCompanyId));
        // The response is handled in the REQ_CHANGE_COMPANY branch of onTaskComplete. When it
        // succeeds, that branch goes on to the appointment request.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/Account/change-default-company", String.valueOf(REQ_CHANGE_COMPANY), true);
    }

    /**
     * This method is private. It is reached only from the company-list and change-company
     * responses and from its own retry.
     */
    private void callGetAppointment(String userId, String defaultCompanyId) {
        // This runs on the first attempt and again on the retry. In the retry case onTaskComplete
        // clears the flag straight after this call returns.
        isSyncRunning = true;
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        // Unlike callChangeCompany, this sends the given user id itself, not the MasterUserId
        // looked up from Users.
        networkTask.setListParams(networkParam.getAppointmentParam(userId, defaultCompanyId));
        // The response goes to the REQ_GET_APPOINTMENT branch, which retries once on failure. On
        // success it reads job ids from the stored appointments for the job request.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-technician-schedule-appointment-data", String.valueOf(REQ_GET_APPOINTMENT), true);
    }

    /**
     * All of these request methods share one pattern: a non-multipart NetworkTask with this class
     * as callback, a parameter list, the endpoint, and the request code. Use a new code for any
     * new endpoint, or its response will be parsed and chained as another step.
     */
    public void callGetJob(String userId, String defaultCompanyId, String jobIds) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        // jobIds is the text from getJobConcatStringFromJobAppointment, passed on unchanged. The
        // request is sent even when that text is empty, because the branch that calls this does
        // not check it.
        networkTask.setListParams(networkParam.getJobParam(userId, defaultCompanyId, jobIds));
        // The response leads to the customer request, whose ids are read from the job rows at that
        // moment.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-technician-schedule-job-data", String.valueOf(REQ_GET_JOB), true);
    }

    /**
     * The customer id list goes through getJobParam, so it is sent in the same field layout as the
     * job id list.
     */
    public void callGetCustomer(String userId, String defaultCompanyId, String customerIds) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        networkTask.setListParams(networkParam.getJobParam(userId, defaultCompanyId, customerIds));
        // After customers, the chain goes to job parts, which are filtered by the
        // appointment-based job id list and not by customer ids.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-technician-schedule-customer-data", String.valueOf(REQ_GET_CUSTOMER), true);
    }

    public void callGetJobParts(String userId, String defaultCompanyId, String jobIds) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        // Job parts are fetched in a single request with no page number. The response leads to the
        // parts order queue.
        networkTask.setListParams(networkParam.getJobPartsParam(userId, defaultCompanyId, jobIds));
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-technician-schedule-job-part-data", String.valueOf(REQ_GET_JOB_PARTS), true);
    }

    public void callGetPartOrdersQueue(String userId, String defaultCompanyId, String jobIds) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        // The parts order queue is filtered by the same appointment-based job id list as job
        // parts, read again after job parts finish.
        networkTask.setListParams(networkParam.getPartOrdersQueueParam(userId, defaultCompanyId, jobIds));
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-technician-schedule-part-order-queue-data", String.valueOf(REQ_GET_PARTS_ORDERS_QUEUE), true);
    }


    /**
     * The start time is logged here, and the end time when the response is handled, to time this
     * step.
     */
    public void callGetCallPadList(String userId, String defaultCompanyId, String customerIds) {
        Utility.log("TAG", ">>>>>>>>" + "StartTimeCallPad  [" + defaultCompanyId + "] :: " + System.currentTimeMillis());
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        networkTask.setListParams(networkParam.getCallPadParam(userId, defaultCompanyId, customerIds));
        // The response leads either to time frames or straight to time frame requests, depending
        // on whether the appointments hold any time frame ids.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-technician-schedule-callpad-data", String.valueOf(REQ_GET_CALL_PAD), true);
    }

    public void callGetTimeFrame(String userId, String defaultCompanyId, String timeFrameIds) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        // The response always leads to the time frame request step, with ids read again from the
        // appointment rows.
        networkTask.setListParams(networkParam.getTimeFrameParam(userId, defaultCompanyId, timeFrameIds));
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-technician-schedule-timeframe-data", String.valueOf(REQ_GET_TIME_FRAME), true);
    }

    public void callGetTimeFrameRequest(String userId, String defaultCompanyId, String timeFrameRequestIds) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        // Two branches reach this method, the call pad branch and the time frame branch, and both
        // read its ids from the appointment rows. The response leads to categories.
        networkTask.setListParams(networkParam.getTimeFrameRequestParam(userId, defaultCompanyId, timeFrameRequestIds));
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-technician-schedule-timeframerequest-data", String.valueOf(REQ_GET_TIME_FRAME_REQUEST), true);
    }

    public void callGetCategories(String userId, String defaultCompanyId, String categoryIds) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        networkTask.setListParams(networkParam.getCategoryParam(userId, defaultCompanyId, categoryIds));
        // The response leads to zones, whose ids come from the job rows.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-category-data", String.valueOf(REQ_GET_CATEGORIES), true);
    }

    public void callGetZones(String userId, String defaultCompanyId, String zoneIds) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        networkTask.setListParams(networkParam.getZonesParam(userId, defaultCompanyId, zoneIds));
        // The response leads to offices, whose ids are also read from the job rows.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-zone-data", String.valueOf(REQ_GET_ZONES), true);
    }

    public void callGetOffices(String userId, String defaultCompanyId, String OfficeIds) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        networkTask.setListParams(networkParam.getOfficesParam(userId, defaultCompanyId, OfficeIds));
        // The response leads to departments, whose ids are read from the job rows as well.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-office-data", String.valueOf(REQ_GET_OFFICES), true);
    }

    public void callGetDepartments(String userId, String defaultCompanyId, String DepartmentIds) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        networkTask.setListParams(networkParam.getDepartmentsParam(userId, defaultCompanyId, DepartmentIds));
        // The response leads to the user data request, whose id list comes from
        // getUserIdsStringFromJobsLocationsReceivedPayments.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-department-data", String.valueOf(REQ_GET_DEPARTMENTS), true);
    }

    public void callGetUserData(String userId, String defaultCompanyId, String userIds) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        networkTask.setListParams(networkParam.getUserDataParam(userId, defaultCompanyId, userIds));
        // The response leads to the rolodex request, with rolodex ids read from the job rows.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-user-data", String.valueOf(REQ_USER_DATA), true);
    }

    public void callGetRolodex(String userId, String defaultCompanyId, String rolodexIds) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        networkTask.setListParams(networkParam.getRolodexParam(userId, defaultCompanyId, rolodexIds));
        // The response leads to customer billing addresses, which use a job id list from
        // getJobIdsStringFromJobs.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-rolodex-data", String.valueOf(REQ_GET_ROLODEX), true);
    }

    public void callGetCustomerBillingAddresses(String userId, String defaultCompanyId, String jobIds) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        // This takes job ids from getJobIdsStringFromJobs, a different query from the
        // appointment-based list used for job parts and the parts order queue.
        networkTask.setListParams(networkParam.getCustomerBillingAddressesParam(userId, defaultCompanyId, jobIds));
        // The response leads to part locations, with ids read from the job rows.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-customer-billing-address-data", String.valueOf(REQ_GET_CUSTOMER_BILLING_ADDRESSES), true);
    }

    /**
     * Part locations, locations, parts and user types all build their parameters with
     * getCustomerBillingAddressesParam. Only the endpoint and request code tell them apart.
     */
    public void callGetPartLocations(String userId, String defaultCompanyId, String partLocationIds) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        networkTask.setListParams(networkParam.getCustomerBillingAddressesParam(userId, defaultCompanyId, partLocationIds));
        // The response leads to locations, then to parts. Both read their ids from the part
        // location rows this step leaves in the database.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-part-location-data", String.valueOf(REQ_GET_PART_LOCATIONS), true);
    }

    public void callGetLocations(String userId, String defaultCompanyId, String locationIds) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        networkTask.setListParams(networkParam.getCustomerBillingAddressesParam(userId, defaultCompanyId, locationIds));
        // The response leads to the parts request, with part ids read again from the part location
        // rows.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-location-data", String.valueOf(REQ_LOCATIONS), true);
    }

    public void callGetParts(String userId, String defaultCompanyId, String partIds) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        networkTask.setListParams(networkParam.getCustomerBillingAddressesParam(userId, defaultCompanyId, partIds));
        // The response leads to user types, whose ids are read from the Users table.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-part-data", String.valueOf(REQ_PARTS), true);
    }

    public void callGetUserTypes(String userId, String defaultCompanyId, String userTypeIds) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        networkTask.setListParams(networkParam.getCustomerBillingAddressesParam(userId, defaultCompanyId, userTypeIds));
        // The response leads to the first appliance type page, which is always requested as page
        // "1".
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-usertype-data", String.valueOf(REQ_USER_TYPES), true);
    }

    /**
     * pageNumber is 1-based text. The chain starts at "1" and then follows getNextPageNumber from
     * each response.
     */
    public void callGetApplianceTypes(String userId, String defaultCompanyId, String pageNumber) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        networkTask.setListParams(networkParam.getApplianceTypesParam(userId, defaultCompanyId, pageNumber));
        // The response comes back to the REQ_APPLIANCE_TYPES branch. That branch calls this method
        // again for each further page before moving on to business sources.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-appliance-type-data", String.valueOf(REQ_APPLIANCE_TYPES), true);
    }

    public void callGetBusinessSources(String userId, String defaultCompanyId, String businessSourceIds) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        networkTask.setListParams(networkParam.getBusinessSourcesParam(userId, defaultCompanyId, businessSourceIds));
        // The response leads to call pad equipment, with ids read from the job rows.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-business-source-data", String.valueOf(REQ_BUSINESS_SOURCES), true);
    }

    /**
     * Call pad equipment reuses the business-source parameter builder.
     */
    public void callGetCallPadEquipments(String userId, String defaultCompanyId, String callPadEquipmentIds) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        networkTask.setListParams(networkParam.getBusinessSourcesParam(userId, defaultCompanyId, callPadEquipmentIds));
        // The response leads to customer equipment. Both of its id lists are read from the call
        // pad equipment rows.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-callpad-equipment-data", String.valueOf(REQ_CALL_PAD_EQUIPMENTS), true);
    }

    /**
     * This request takes two id lists, both read from the stored call pad equipment rows.
     */
    public void callGetCustomerEquipments(String userId, String defaultCompanyId, String customerEquipmentIds, String customerIds) {
        // Marks the start of the customer equipment step. The matching end time is logged when its
        // response reaches onTaskComplete.
        Utility.log("TAG", ">>>>>>>>" + "StartTime [" + defaultCompanyId + "] :: " + System.currentTimeMillis());
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        // The equipment ids are passed before the customer ids, in the same order as
        // getCustomerEquipmentParam takes them.
        networkTask.setListParams(networkParam.getCustomerEquipmentParam(userId, defaultCompanyId, customerEquipmentIds, customerIds));
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-customer-equipment-data", String.valueOf(REQ_CUSTOMER_EQUIPMENTS), true);
    }

    /**
     * Brands are requested without an id list, unlike the other lookup tables.
     */
    public void callGetBrands(String userId, String defaultCompanyId) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        networkTask.setListParams(networkParam.getBrandsParam(userId, defaultCompanyId));
        // The response leads to the first job invoice page, which marks the start of the paged
        // invoice steps.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-brand-data", String.valueOf(REQ_BRANDS), true);
    }

    /**
     * Job invoices, invoice equipment, service performed and invoice parts are paged. They send
     * the same id list on every page and change only pageNumber.
     */
    public void callGetJobInvoices(String userId, String defaultCompanyId, String pageNumber, String jobIds) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        // pageNumber comes before jobIds here, matching the argument order of getJobInvoicesParam.
        networkTask.setListParams(networkParam.getJobInvoicesParam(userId, defaultCompanyId, pageNumber, jobIds));
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-job-invoice-data", String.valueOf(REQ_JOB_INVOICES), true);
    }

    public void callGetInvoiceEquipments(String userId, String defaultCompanyId, String pageNumber, String invoiceIds) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        networkTask.setListParams(networkParam.getInvoiceEquipmentsParam(userId, defaultCompanyId, pageNumber, invoiceIds));
        // Each page of invoice equipment sends the invoice ids read from JobInvoice just before
        // that page is requested.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-invoice-equipment-data", String.valueOf(REQ_INVOICES_EQUIPMENTS), true);
    }

    /**
     * Service performed and invoice parts reuse the invoice-equipment parameter builder.
     */
    public void callGetJobServicePerformed(String userId, String defaultCompanyId, String pageNumber, String invoiceIds) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        networkTask.setListParams(networkParam.getInvoiceEquipmentsParam(userId, defaultCompanyId, pageNumber, invoiceIds));
        // Only the endpoint and request code separate this from callGetInvoiceEquipments and
        // callGetInvoiceParts, because all three build the same parameters.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-job-service-performed-data", String.valueOf(REQ_JOB_SERVICE_PERFORMED), true);
    }

    public void callGetInvoiceParts(String userId, String defaultCompanyId, String pageNumber, String invoiceIds) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        networkTask.setListParams(networkParam.getInvoiceEquipmentsParam(userId, defaultCompanyId, pageNumber, invoiceIds));
        // After the last page of invoice parts, the chain goes to received payments, which take
        // customer ids and job ids instead of invoice ids.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-invoice-part-data", String.valueOf(REQ_INVOICE_PARTS), true);
    }

    /**
     * The page number comes last here. In callGetAccountReceive and callGetSalesLedger it follows
     * the invoice ids, and in the invoice methods it comes before the ids, so check the argument
     * order when adding calls.
     */
    public void callGetReceivedPayments(String userId, String defaultCompanyId, String customerIds, String jobIds, String pageNumber) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        networkTask.setListParams(networkParam.getReceivePaymentParam(userId, defaultCompanyId, customerIds, jobIds, pageNumber));
        // Both id lists are read from the job rows on every page, so a later page sends whatever
        // those rows hold when it is requested.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-received-payment-data", String.valueOf(REQ_RECEIVED_PAYMENTS), true);
    }

    public void callGetPaymentLinkUp(String userId, String defaultCompanyId, String invoiceIds) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        // Payment link-up takes only the invoice ids and no page number, so this step is always a
        // single request.
        networkTask.setListParams(networkParam.getPaymentLinkUpParam(userId, defaultCompanyId, invoiceIds));
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-payment-linkup-data", String.valueOf(REQ_PAYMENT_LINK_UP), true);
    }

    public void callGetAccountReceive(String userId, String defaultCompanyId, String invoiceIds, String pageNumber) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        // Account receive uses the invoice id list from JobInvoice, and its branch calls this
        // method again for each further page.
        networkTask.setListParams(networkParam.getAccountReceiveParam(userId, defaultCompanyId, invoiceIds, pageNumber));
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-account-receive-data", String.valueOf(REQ_ACCOUNT_RECEIVE), true);
    }

    public void callGetSalesLedger(String userId, String defaultCompanyId, String invoiceIds, String pageNumber) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        // Sales ledger reuses getAccountReceiveParam, so it sends the same fields as account
        // receive and differs only by endpoint and request code.
        networkTask.setListParams(networkParam.getAccountReceiveParam(userId, defaultCompanyId, invoiceIds, pageNumber));
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-sales-ledger-data", String.valueOf(REQ_SALES_LEDGER), true);
    }

    public void callGetDocument(String userId, String defaultCompanyId, String jobId) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        // Although the parameter is named jobId, the chain passes the value of getJobIdFromJobs
        // here, the same value it gives the history log request.
        networkTask.setListParams(networkParam.getGetDocumentParam(userId, defaultCompanyId, jobId));
        // The response goes to the REQ_DOCUMENT branch, which starts the attachment download
        // instead of another request.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-document-data", String.valueOf(REQ_DOCUMENT), true);
    }

    public void callGetCallPageHistoryLogs(String userId, String defaultCompanyId, String jobId) {
        NetworkTask networkTask = new NetworkTask(context);
        networkTask.setIsMultipart(false);
        networkTask.setmCallback(this);
        NetworkParam networkParam = new NetworkParam();
        networkTask.setListParams(networkParam.getGetCallPageHistoryLogsParam(userId, defaultCompanyId, jobId));
        // The response leads to the document request, with the job value read again from the job
        // rows.
        networkTask.execute("https://portal.fieldsync.example/SCC.WebAPINew/PointOfService/export-callPad-history-log-data", String.valueOf(REQ_GET_CALL_PAD_HISTORY_LOGS), true);
    }

    /**
     * Chooses the parser by request code. The parser's result replaces the response that is passed
     * on to onTaskComplete. A failed response, an empty result, or an unknown code is returned
     * unchanged and unparsed.
     */
    @Override
    public ClsNetworkResponse doBackGround(ClsNetworkResponse clsNetworkResponse) {
        // Every response marks the sync as running again, including the last one before
        // onTaskComplete clears the flag.
        isSyncRunning = true;
        // Only successful responses are parsed. A failed one reaches onTaskComplete as NetworkTask
        // built it, and the failure is handled there.
        if (clsNetworkResponse.isSuccess()) {
            // When a successful response has no body, nothing is parsed. onTaskComplete still sees
            // a success and moves on to the next step.
            if (clsNetworkResponse.getResult_String() != null) {
                // Each branch compares the code once. Because every code is unique, the order of
                // these branches changes only how many comparisons run, not which parser is
                // chosen.
                if (clsNetworkResponse.getRequestCode() == REQ_COMPANY_LIST) {
                    ParserCompanyList parserCompanyList = new ParserCompanyList(clsNetworkResponse);
                    // The parser's returned object replaces the response. Values that
                    // onTaskComplete reads, such as getDispMessage, come from that returned
                    // object.
                    clsNetworkResponse = parserCompanyList.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_CHANGE_COMPANY) {
                    ParserChangeCompany parserChangeCompany = new ParserChangeCompany(clsNetworkResponse);
                    clsNetworkResponse = parserChangeCompany.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_GET_APPOINTMENT) {
                    ParserAppointmentData parserAppointmentData = new ParserAppointmentData(clsNetworkResponse);
                    // In the sync order this parser runs first after the company list or the
                    // company switch. Its result decides whether onTaskComplete retries or moves
                    // on to jobs.
                    clsNetworkResponse = parserAppointmentData.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_GET_JOB) {
                    ParserJob parserJob = new ParserJob(clsNetworkResponse);
                    clsNetworkResponse = parserJob.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_GET_CUSTOMER) {
                    ParserCustomer parserCustomer = new ParserCustomer(clsNetworkResponse);
                    clsNetworkResponse = parserCustomer.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_GET_JOB_PARTS) {
                    ParserJobParts parserJobParts = new ParserJobParts(clsNetworkResponse);
                    clsNetworkResponse = parserJobParts.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_GET_PARTS_ORDERS_QUEUE) {
                    ParserPartsOrdersQueue parserPartsOrdersQueue = new ParserPartsOrdersQueue(clsNetworkResponse);
                    clsNetworkResponse = parserPartsOrdersQueue.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_GET_CALL_PAD) {
                    ParserCallPadList parserCallPadList = new ParserCallPadList(clsNetworkResponse);
                    clsNetworkResponse = parserCallPadList.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_GET_TIME_FRAME) {
                    ParserTimeFrame parserTimeFrame = new ParserTimeFrame(clsNetworkResponse);
                    clsNetworkResponse = parserTimeFrame.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_GET_TIME_FRAME_REQUEST) {
                    ParserTimeFrameRequest parserTimeFrameRequest = new ParserTimeFrameRequest(clsNetworkResponse);
                    clsNetworkResponse = parserTimeFrameRequest.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_GET_CATEGORIES) {
                    ParserCategories parserCategories = new ParserCategories(clsNetworkResponse);
                    clsNetworkResponse = parserCategories.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_GET_ZONES) {
                    ParserZones parserZones = new ParserZones(clsNetworkResponse);
                    clsNetworkResponse = parserZones.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_GET_OFFICES) {
                    ParserOffices parserOffices = new ParserOffices(clsNetworkResponse);
                    clsNetworkResponse = parserOffices.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_GET_DEPARTMENTS) {
                    ParserDepartments parserDepartments = new ParserDepartments(clsNetworkResponse);
                    clsNetworkResponse = parserDepartments.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_USER_DATA) {
                    ParserUserData parserUserData = new ParserUserData(clsNetworkResponse);
                    clsNetworkResponse = parserUserData.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_GET_ROLODEX) {
                    ParserRolodex parserRolodex = new ParserRolodex(clsNetworkResponse);
                    clsNetworkResponse = parserRolodex.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_GET_CUSTOMER_BILLING_ADDRESSES) {
                    ParserCustomerBillingAddresses parserCustomerBillingAddresses = new ParserCustomerBillingAddresses(clsNetworkResponse);
                    clsNetworkResponse = parserCustomerBillingAddresses.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_GET_PART_LOCATIONS) {
                    ParserPartLocations parserPartLocations = new ParserPartLocations(clsNetworkResponse);
                    clsNetworkResponse = parserPartLocations.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_LOCATIONS) {
                    ParserLocations parserLocations = new ParserLocations(clsNetworkResponse);
                    clsNetworkResponse = parserLocations.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_PARTS) {
                    ParserParts parserParts = new ParserParts(clsNetworkResponse);
                    clsNetworkResponse = parserParts.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_USER_TYPES) {
                    ParserUserTypes parserUserTypes = new ParserUserTypes(clsNetworkResponse);
                    clsNetworkResponse = parserUserTypes.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_APPLIANCE_TYPES) {
                    // This parser runs once for each appliance type page, because each page comes
                    // back as a separate response with the same request code.
                    ParserApplianceTypes parserApplianceTypes = new ParserApplianceTypes(clsNetworkResponse);
                    clsNetworkResponse = parserApplianceTypes.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_BUSINESS_SOURCES) {
                    ParserBusinessSources parserBusinessSources = new ParserBusinessSources(clsNetworkResponse);
                    clsNetworkResponse = parserBusinessSources.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_CALL_PAD_EQUIPMENTS) {
                    ParserCallPadEquipments parserCallPadEquipments = new ParserCallPadEquipments(clsNetworkResponse);
                    clsNetworkResponse = parserCallPadEquipments.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_CUSTOMER_EQUIPMENTS) {
                    ParserCustomerEquipments parserCustomerEquipments = new ParserCustomerEquipments(clsNetworkResponse);
                    clsNetworkResponse = parserCustomerEquipments.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_BRANDS) {
                    ParserBrands parserBrands = new ParserBrands(clsNetworkResponse);
                    clsNetworkResponse = parserBrands.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_JOB_INVOICES) {
                    // For paged codes like this one, the parser's result must carry isHasNextPage
                    // and getNextPageNumber for each page it handles.
                    ParserJobInvoices parserJobInvoices = new ParserJobInvoices(clsNetworkResponse);
                    clsNetworkResponse = parserJobInvoices.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_INVOICES_EQUIPMENTS) {
                    ParserInvoiceEquipments parserInvoiceEquipments = new ParserInvoiceEquipments(clsNetworkResponse);
                    clsNetworkResponse = parserInvoiceEquipments.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_JOB_SERVICE_PERFORMED) {
                    ParserJobServicePerformed parserJobServicePerformed = new ParserJobServicePerformed(clsNetworkResponse);
                    clsNetworkResponse = parserJobServicePerformed.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_INVOICE_PARTS) {
                    ParserInvoiceParts parserInvoiceParts = new ParserInvoiceParts(clsNetworkResponse);
                    clsNetworkResponse = parserInvoiceParts.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_RECEIVED_PAYMENTS) {
                    ParserReceivedPayments parserReceivedPayments = new ParserReceivedPayments(clsNetworkResponse);
                    clsNetworkResponse = parserReceivedPayments.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_PAYMENT_LINK_UP) {
                    ParserPaymentLinkUp parserPaymentLinkUp = new ParserPaymentLinkUp(clsNetworkResponse);
                    clsNetworkResponse = parserPaymentLinkUp.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_ACCOUNT_RECEIVE) {
                    ParserAccountReceive parserAccountReceive = new ParserAccountReceive(clsNetworkResponse);
                    clsNetworkResponse = parserAccountReceive.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_SALES_LEDGER) {
                    ParserSalesLedger parserSalesLedger = new ParserSalesLedger(clsNetworkResponse);
                    clsNetworkResponse = parserSalesLedger.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_DOCUMENT) {
                    ParserDocument parserDocument = new ParserDocument(clsNetworkResponse);
                    // This is the last parser in the chain. After its response, onTaskComplete
                    // starts the attachment download instead of a further request.
                    clsNetworkResponse = parserDocument.parse();
                } else if (clsNetworkResponse.getRequestCode() == REQ_GET_CALL_PAD_HISTORY_LOGS) {
                    ParserCallPadHistoryLogs parserCallPadHistoryLogs = new ParserCallPadHistoryLogs(clsNetworkResponse);
                    clsNetworkResponse = parserCallPadHistoryLogs.parse();
                }
            }
        }
        // Paging state such as isHasNextPage and getNextPageNumber is read from this returned
        // object, so a parser must fill it in for paged endpoints.
        return clsNetworkResponse;
    }

    /**
     * Advances the chain by one step for each response. The token check comes first. Any other
     * failure ends the chain, except a failed appointment request, which goes on to its own retry
     * branch below.
     */
    @Override
    public void onTaskComplete(ClsNetworkResponse clsNetworkResponse) {
        // An expired session stops the chain whatever request it was on, and the user has to log
        // in again.
        if (clsNetworkResponse.isTokenExpired()) {
            // This closes the progress dialog. Nothing in this branch sends another request, so
            // the chain stops here.
            ProgressDialogUtility.dismiss();
            MainFragmentActivity.toast(context, "Session expired! Please login again...");
            // notifyUser clears the flag only when a callback is set. The next line clears it in
            // every case.
            notifyUser(TOKEN_EXPIRED);
            isSyncRunning = false;
        } else if (!clsNetworkResponse.isSuccess() && clsNetworkResponse.getRequestCode() != REQ_GET_APPOINTMENT) {
            ProgressDialogUtility.dismiss();
            MainFragmentActivity.toast(context, "Problem in sync, please try again...");
            // This tells the callback the sync failed. The data that earlier steps stored stays as
            // it is, because this branch does not remove anything.
            notifyUser(SYNC_ERROR);
            isSyncRunning = false;
        } else if (clsNetworkResponse.getRequestCode() == REQ_COMPANY_LIST) {
            if (clsNetworkResponse.isSuccess()) {
                // The server's display message is shown as a toast whether or not the company list
                // request succeeded.
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            } else {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // This step always continues to appointments, using the stored user and company ids
            // rather than those passed to callCompanyList.
            callGetAppointment(PreferenceData.getUserId(), PreferenceData.getCompanyId());
        } else if (clsNetworkResponse.getRequestCode() == REQ_CHANGE_COMPANY) {
            if (!clsNetworkResponse.isSuccess()) {
                if (!retry) {
                    retry = true;
                    callChangeCompany(PreferenceData.getUserId(), PreferenceData.getCompanyId());
                    isSyncRunning = false;
                    return;
                } else {
                    MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
                    ProgressDialogUtility.dismiss();
                    isSyncRunning = false;
                    return;
                }

            }
            // After a successful company switch, appointments are fetched for the company stored
            // in PreferenceData, not for the defaultCompanyId passed to callChangeCompany.
            callGetAppointment(PreferenceData.getUserId(), PreferenceData.getCompanyId());
        } else if (clsNetworkResponse.getRequestCode() == REQ_GET_APPOINTMENT) {
            if (!clsNetworkResponse.isSuccess()) {
                // The first failure repeats the appointment request once. A second failure on this
                // instance shows the server message, dismisses the dialog and reports SYNC_ERROR.
                if (!retry) {
                    retry = true;
                    callGetAppointment(PreferenceData.getUserId(), PreferenceData.getCompanyId());
                    // callGetAppointment has just set the flag to true. This clears it while the
                    // retried request is in flight, and doBackGround sets it again when that
                    // response arrives.
                    isSyncRunning = false;
                    return;
                } else {
                    MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
                    ProgressDialogUtility.dismiss();
                    // This reports SYNC_ERROR only after the second failure. The first failure
                    // never reaches the callback.
                    notifyUser(SYNC_ERROR);
                    isSyncRunning = false;
                    return;
                }

            }
            // Job ids come from the appointments stored by the previous step. If no appointments
            // were stored, this list is empty.
            String jobIds = QueryDatabase.getInstance().getJobConcatStringFromJobAppointment();
            // The job request goes out even when jobIds is empty, because this branch does not
            // check the list before sending.
            callGetJob(PreferenceData.getUserId(), PreferenceData.getCompanyId(), jobIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_GET_JOB) {
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // Customer ids are read from the job rows, so they reflect whichever jobs were in the
            // table when the job response was handled.
            String customerIds = QueryDatabase.getInstance().getCustomerConcatStringFromJobs();
            callGetCustomer(PreferenceData.getUserId(), PreferenceData.getCompanyId(), customerIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_GET_CUSTOMER) {
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // Job parts use the appointment-based job id list again. It is re-read here rather
            // than carried over from the job step.
            String jobIds = QueryDatabase.getInstance().getJobConcatStringFromJobAppointment();
            callGetJobParts(PreferenceData.getUserId(), PreferenceData.getCompanyId(), jobIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_GET_JOB_PARTS) {
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // The parts order queue uses the same appointment-based job id list, read once more
            // after the job parts response.
            String jobIds = QueryDatabase.getInstance().getJobConcatStringFromJobAppointment();
            callGetPartOrdersQueue(PreferenceData.getUserId(), PreferenceData.getCompanyId(), jobIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_GET_PARTS_ORDERS_QUEUE) {
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            String customerIds = QueryDatabase.getInstance().getCustomerConcatStringFromJobs();
            // The call pad list is requested with the customer ids taken from jobs.
            callGetCallPadList(PreferenceData.getUserId(), PreferenceData.getCompanyId(), customerIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_GET_CALL_PAD) {
            Utility.log("TAG", ">>>>>>>>" + "ParseEndTimeCallPad  :: " + System.currentTimeMillis());
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // Time frame ids come from the appointment rows. If Utility.filter reduces them to
            // nothing, the time frame request is skipped.
            String timeFrameIds = QueryDatabase.getInstance().getTimeFrameIdsStringFromJobAppointment();
            // When the stored appointments have no time frame ids, the time frame request is
            // skipped and the chain goes straight to time frame requests.
            if (Utility.filter(timeFrameIds).length() == 0) {
                // This list is read here only for the path that skips time frames. The time frame
                // branch reads the same list again after its own response.
                String timeFrameRequestIds = QueryDatabase.getInstance().getTimeFrameRequestIdsStringFromJobAppointment();
                callGetTimeFrameRequest(PreferenceData.getUserId(), PreferenceData.getCompanyId(), timeFrameRequestIds);
            } else {
                callGetTimeFrame(PreferenceData.getUserId(), PreferenceData.getCompanyId(), timeFrameIds);
            }
        } else if (clsNetworkResponse.getRequestCode() == REQ_GET_TIME_FRAME) {
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // Time frame request ids are read from the appointment rows, just as they are on the
            // path that skips time frames.
            String timeFrameRequestIds = QueryDatabase.getInstance().getTimeFrameRequestIdsStringFromJobAppointment();
            callGetTimeFrameRequest(PreferenceData.getUserId(), PreferenceData.getCompanyId(), timeFrameRequestIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_GET_TIME_FRAME_REQUEST) {
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // Category ids come from both the time frame and the time frame request tables, so
            // both earlier steps feed this one.
            String categoryIds = QueryDatabase.getInstance().getCategoryIdsStringFromTimeFramePlusTimeFrameRequests();
            callGetCategories(PreferenceData.getUserId(), PreferenceData.getCompanyId(), categoryIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_GET_CATEGORIES) {
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // Zone, office and department ids are each read from the job rows just before their
            // own request.
            String zoneIds = QueryDatabase.getInstance().getZoneIdsStringFromJobs();
            callGetZones(PreferenceData.getUserId(), PreferenceData.getCompanyId(), zoneIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_GET_ZONES) {
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            String officeIds = QueryDatabase.getInstance().getOfficeIdsStringFromJobs();
            callGetOffices(PreferenceData.getUserId(), PreferenceData.getCompanyId(), officeIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_GET_OFFICES) {
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            String departmentsIds = QueryDatabase.getInstance().getDepartmentIdsStringFromJobs();
            callGetDepartments(PreferenceData.getUserId(), PreferenceData.getCompanyId(), departmentsIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_GET_DEPARTMENTS) {
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // The user id list is read after departments and before the rolodex step. It is the
            // only id source in this chain that comes from a combined query.
            String userIds = QueryDatabase.getInstance().getUserIdsStringFromJobsLocationsReceivedPayments();
            callGetUserData(PreferenceData.getUserId(), PreferenceData.getCompanyId(), userIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_USER_DATA) {
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // Rolodex ids are read from the job rows after the user data response.
            String rolodexIds = QueryDatabase.getInstance().getRolodexIdsStringFromJobs();
            callGetRolodex(PreferenceData.getUserId(), PreferenceData.getCompanyId(), rolodexIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_GET_ROLODEX) {
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // This reads getJobIdsStringFromJobs, not the appointment-based list, so billing
            // addresses follow the job rows.
            String jobIds = QueryDatabase.getInstance().getJobIdsStringFromJobs();
            callGetCustomerBillingAddresses(PreferenceData.getUserId(), PreferenceData.getCompanyId(), jobIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_GET_CUSTOMER_BILLING_ADDRESSES) {
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // Part location ids are read from the job rows. The next two steps then take their ids
            // from the part locations this request leaves in the database.
            String partLocationIds = QueryDatabase.getInstance().getPartLocationIdsStringFromJobs();
            callGetPartLocations(PreferenceData.getUserId(), PreferenceData.getCompanyId(), partLocationIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_GET_PART_LOCATIONS) {
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // Location ids and part ids both come from the part locations stored one step earlier,
            // so parts must stay after part locations.
            String locationIds = QueryDatabase.getInstance().getLocationIdsStringFromPartLocations();
            callGetLocations(PreferenceData.getUserId(), PreferenceData.getCompanyId(), locationIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_LOCATIONS) {
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // Part ids are read again from the part location rows after the locations response.
            String partIds = QueryDatabase.getInstance().getPartIdsStringFromPartLocations();
            callGetParts(PreferenceData.getUserId(), PreferenceData.getCompanyId(), partIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_PARTS) {
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // User type ids come from the Users table that the user-data step filled.
            String userTypeIds = QueryDatabase.getInstance().getUserTypeIdsStringFromUsers();
            callGetUserTypes(PreferenceData.getUserId(), PreferenceData.getCompanyId(), userTypeIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_USER_TYPES) {
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // Appliance types carry no id filter and always start at page "1".
            callGetApplianceTypes(PreferenceData.getUserId(), PreferenceData.getCompanyId(), "1");
        } else if (clsNetworkResponse.getRequestCode() == REQ_APPLIANCE_TYPES) {
            // If more pages remain, the same endpoint is called for the next page and the method
            // returns. The chain moves on only after the last page. For example, three pages mean
            // three appliance requests before business sources.
            if (clsNetworkResponse.isSuccess()) {
                if (clsNetworkResponse.isHasNextPage()) {
                    // The next page number from the response is passed on as text. For example, if
                    // page "1" reports a next page "2", the next request asks for "2", and the
                    // chain continues only when a page reports no next page.
                    callGetApplianceTypes(PreferenceData.getUserId(), PreferenceData.getCompanyId(), clsNetworkResponse.getNextPageNumber());
                    return;
                }
            } else {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // This is reached after an appliance type response that reports no further page.
            // Business source ids are then read from the job rows.
            String businessSourcesIds = QueryDatabase.getInstance().getBusinessSourceIdsStringFromJobs();
            callGetBusinessSources(PreferenceData.getUserId(), PreferenceData.getCompanyId(), businessSourcesIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_BUSINESS_SOURCES) {
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // Call pad equipment ids are read from the job rows after the business source
            // response.
            String callPadEquipmentIds = QueryDatabase.getInstance().getCallPadEquipmentIdsStringFromJobs();
            callGetCallPadEquipments(PreferenceData.getUserId(), PreferenceData.getCompanyId(), callPadEquipmentIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_CALL_PAD_EQUIPMENTS) {
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // Both id lists come from the call pad equipment just stored, so this step must follow
            // that one.
            String customerEquipmentIds = QueryDatabase.getInstance().getCustEquipmentIdsStringFromCallPadEquipment();
            String customerIds = QueryDatabase.getInstance().getCustIdsFromCallPadEquipment();
            callGetCustomerEquipments(PreferenceData.getUserId(), PreferenceData.getCompanyId(), customerEquipmentIds, customerIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_CUSTOMER_EQUIPMENTS) {
            // Marks the end of the customer equipment step, paired with the start time logged in
            // callGetCustomerEquipments.
            Utility.log("TAG", ">>>>>>>>" + "ParseEndTime  :: " + System.currentTimeMillis());
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // Brands follow customer equipment directly, and no id list is read for them.
            callGetBrands(PreferenceData.getUserId(), PreferenceData.getCompanyId());
        } else if (clsNetworkResponse.getRequestCode() == REQ_BRANDS) {
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // Job ids are read again here and on every page below, so each page request sends the
            // current table contents.
            String jobIds = QueryDatabase.getInstance().getJobIdsFromJobs();
            // Invoice paging starts at page "1". Its job ids come from getJobIdsFromJobs, a
            // different query from getJobIdFromJobs, which the payment and document steps use.
            callGetJobInvoices(PreferenceData.getUserId(), PreferenceData.getCompanyId(), "1", jobIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_JOB_INVOICES) {
            if (clsNetworkResponse.isSuccess()) {
                if (clsNetworkResponse.isHasNextPage()) {
                    String jobIds = QueryDatabase.getInstance().getJobIdsFromJobs();
                    // Each page of invoices sends the job ids as they are just before that page,
                    // together with the page number the previous response reported.
                    callGetJobInvoices(PreferenceData.getUserId(), PreferenceData.getCompanyId(), clsNetworkResponse.getNextPageNumber(), jobIds);
                    return;
                }
            } else {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // Invoice ids come from JobInvoice rows written by every job invoice page. Reading
            // them only after the last page means the full set is sent.
            String invoiceIds = QueryDatabase.getInstance().getInvoiceIdsFromJobInvoice();
            callGetInvoiceEquipments(PreferenceData.getUserId(), PreferenceData.getCompanyId(), "1", invoiceIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_INVOICES_EQUIPMENTS) {
            if (clsNetworkResponse.isSuccess()) {
                if (clsNetworkResponse.isHasNextPage()) {
                    // The invoice list is re-read for every page, so each page of invoice
                    // equipment sends the JobInvoice ids as they stand at that moment.
                    String invoiceIds = QueryDatabase.getInstance().getInvoiceIdsFromJobInvoice();
                    callGetInvoiceEquipments(PreferenceData.getUserId(), PreferenceData.getCompanyId(), clsNetworkResponse.getNextPageNumber(), invoiceIds);
                    return;
                }
            } else {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // Each invoice sub-step reads the invoice list anew once the step before it has
            // finished all its pages.
            String invoiceIds = QueryDatabase.getInstance().getInvoiceIdsFromJobInvoice();
            // Service performed starts again at page "1", because page numbers belong to each
            // endpoint and are not carried over from invoice equipment.
            callGetJobServicePerformed(PreferenceData.getUserId(), PreferenceData.getCompanyId(), "1", invoiceIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_JOB_SERVICE_PERFORMED) {
            if (clsNetworkResponse.isSuccess()) {
                if (clsNetworkResponse.isHasNextPage()) {
                    String invoiceIds = QueryDatabase.getInstance().getInvoiceIdsFromJobInvoice();
                    callGetJobServicePerformed(PreferenceData.getUserId(), PreferenceData.getCompanyId(), clsNetworkResponse.getNextPageNumber(), invoiceIds);
                    return;
                }
            } else {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            String invoiceIds = QueryDatabase.getInstance().getInvoiceIdsFromJobInvoice();
            // Invoice parts also start at page "1", with the invoice ids read after the last
            // service performed page.
            callGetInvoiceParts(PreferenceData.getUserId(), PreferenceData.getCompanyId(), "1", invoiceIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_INVOICE_PARTS) {
            if (clsNetworkResponse.isSuccess()) {
                if (clsNetworkResponse.isHasNextPage()) {
                    String invoiceIds = QueryDatabase.getInstance().getInvoiceIdsFromJobInvoice();
                    callGetInvoiceParts(PreferenceData.getUserId(), PreferenceData.getCompanyId(), clsNetworkResponse.getNextPageNumber(), invoiceIds);
                    return;
                }
            } else {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // Received payments are filtered by both the customer ids and the job ids from jobs,
            // and start at page "1".
            String customerIds = QueryDatabase.getInstance().getCustomerIdFromJobs();
            String jobIds = QueryDatabase.getInstance().getJobIdFromJobs();
            callGetReceivedPayments(PreferenceData.getUserId(), PreferenceData.getCompanyId(), customerIds, jobIds, "1");
        } else if (clsNetworkResponse.getRequestCode() == REQ_RECEIVED_PAYMENTS) {
            if (clsNetworkResponse.isSuccess()) {
                if (clsNetworkResponse.isHasNextPage()) {
                    // Both the customer list and the job list are re-read for each page of
                    // received payments.
                    String customerIds = QueryDatabase.getInstance().getCustomerIdFromJobs();
                    String jobIds = QueryDatabase.getInstance().getJobIdFromJobs();
                    callGetReceivedPayments(PreferenceData.getUserId(), PreferenceData.getCompanyId(), customerIds, jobIds, clsNetworkResponse.getNextPageNumber());
                    return;
                }
            } else {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            String invoiceIds = QueryDatabase.getInstance().getInvoiceIdsFromJobInvoice();
            // Payment link-up is not paged. It leads straight to account receive at page "1".
            callGetPaymentLinkUp(PreferenceData.getUserId(), PreferenceData.getCompanyId(), invoiceIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_PAYMENT_LINK_UP) {
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            String invoiceIds = QueryDatabase.getInstance().getInvoiceIdsFromJobInvoice();
            callGetAccountReceive(PreferenceData.getUserId(), PreferenceData.getCompanyId(), invoiceIds, "1");
        } else if (clsNetworkResponse.getRequestCode() == REQ_ACCOUNT_RECEIVE) {
            if (clsNetworkResponse.isSuccess()) {
                if (clsNetworkResponse.isHasNextPage()) {
                    // Each page of account receive re-reads the invoice list and asks for the page
                    // number the previous response reported.
                    String invoiceIds = QueryDatabase.getInstance().getInvoiceIdsFromJobInvoice();
                    callGetAccountReceive(PreferenceData.getUserId(), PreferenceData.getCompanyId(), invoiceIds, clsNetworkResponse.getNextPageNumber());
                    return;
                }
            } else {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // This is reached after the last account receive page. Sales ledger then starts its
            // own paging at page "1".
            String invoiceIds = QueryDatabase.getInstance().getInvoiceIdsFromJobInvoice();
            callGetSalesLedger(PreferenceData.getUserId(), PreferenceData.getCompanyId(), invoiceIds, "1");
        } else if (clsNetworkResponse.getRequestCode() == REQ_SALES_LEDGER) {
            if (clsNetworkResponse.isSuccess()) {
                if (clsNetworkResponse.isHasNextPage()) {
                    String invoiceIds = QueryDatabase.getInstance().getInvoiceIdsFromJobInvoice();
                    callGetSalesLedger(PreferenceData.getUserId(), PreferenceData.getCompanyId(), invoiceIds, clsNetworkResponse.getNextPageNumber());
                    return;
                }
            } else {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // Call pad history logs and then documents are requested with the job ids from jobs.
            // Documents are the last network request.
            String jobIds = QueryDatabase.getInstance().getJobIdFromJobs();
            callGetCallPageHistoryLogs(PreferenceData.getUserId(), PreferenceData.getCompanyId(), jobIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_GET_CALL_PAD_HISTORY_LOGS) {
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            String jobIds = QueryDatabase.getInstance().getJobIdFromJobs();
            // Documents are requested whatever the history log response held, because this branch
            // does not look at its content.
            callGetDocument(PreferenceData.getUserId(), PreferenceData.getCompanyId(), jobIds);
        } else if (clsNetworkResponse.getRequestCode() == REQ_DOCUMENT) {
            if (!clsNetworkResponse.isSuccess()) {
                MainFragmentActivity.toast(context, clsNetworkResponse.getDispMessage());
            }
            // Attachment files are downloaded here after all tables are stored. SUCCESS is
            // reported only when this finishes.
            new AsyncTask() {

                // The download loop runs in doInBackground, off the main thread, and onPostExecute
                // runs on the main thread once the loop returns, as AsyncTask does.
                @Override
                protected Object doInBackground(Object[] params) {
                    // Only the start of the download is logged here. Each attempted download is
                    // logged inside the loop.
                    Utility.log(TAG, "Downloading images...");
                    // Walk the attachments by id and download those not cached yet
                    int lastId = -1;
                    // The loop ends only when the query returns null or a row without _id.
                    // syncDownloadImageOrDocument therefore has to move past lastId on each call,
                    // or the loop never ends.
                    while (true) {
                        // With lastId at -1, the first call asks for the first attachment row. For
                        // example, if the query returns ids 4, 9 and 12 in turn, the calls pass
                        // -1, 4, 9 and 12, and the fourth call returns null, which ends the loop.
                        ContentValues contentValues = QueryDatabase.getInstance().syncDownloadImageOrDocument(lastId);
                        if (contentValues == null) break;
                        // A row without _id ends the walk here, before getAsInteger is unboxed
                        // into lastId.
                        if (contentValues.getAsInteger("_id") == null) break;
                        lastId = contentValues.getAsInteger("_id");
                        // The URL is used twice: once to find the local file and once to download
                        // it.
                        String url = contentValues.getAsString("AttachmentUrl");
                        // The exists check below uses this file, so the way ImageLoader maps a URL
                        // to a file decides whether an attachment counts as already downloaded.
                        File file = ImageLoader.getFileFromUrl(url);
                        // A URL that maps to no local file is skipped. A file already on disk is
                        // not downloaded again, so repeated syncs fetch only new attachments.
                        if (file != null) {
                            if (!file.exists()) {
                                boolean downloaded = ImageLoader.downloadDocument(url);
                                // A failed download is only logged. The loop goes on to the next
                                // attachment, and the sync still reports SUCCESS.
                                Utility.log(TAG, "Downloaded? " + downloaded + " & url->" + url);
                            }
                        }
                    }
                    // No result is needed. onPostExecute runs once the loop has ended, whatever
                    // the downloads returned.
                    return null;
                }

                @Override
                protected void onPostExecute(Object o) {
                    // Everything after this call runs only when the whole attachment walk has
                    // finished.
                    super.onPostExecute(o);
                    // This is the normal end of the whole chain: the dialog closes, the caller
                    // gets SUCCESS, and the running flag is cleared.
                    ProgressDialogUtility.dismiss();
                    notifyUser(SUCCESS);
                    isSyncRunning = false;
                }
            }.execute();
        }
    }

    /**
     * Sends one of the status strings to the registered callback. With no callback set, nothing is
     * reported and the flag is left as it is, so callers clear it themselves too.
     */
    public void notifyUser(String response) {
        if (callBack != null) {
            callBack.onCall(response);
            isSyncRunning = false;
        }
    }

    /**
     * Returns the callback currently set, or null if setCallBack has not been called.
     */
    public CallBack getCallBack() {
        return callBack;
    }

    /**
     * Call this before starting a sync, because the final status is reported only through this
     * field and any status sent while it is null is lost.
     */
    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }
}
