/*
 * A process-wide singleton that MyApplication creates through init, so getInstance returns null
 * before that. Sync code writes server rows through the insertTo methods, all of which go through
 * insertOrUpdate keyed on each table's server id. It asks for related data with the comma-joined
 * id lists that getIdList builds from tables already filled. Screens read through queries that map
 * rows into model objects or column-to-text maps, passing text through Utility.filter. Appointment
 * and part-pull reads are scoped by user and company id, the two values insertToAppointmentTable
 * stamps on each appointment row.
 */
package com.app.scc.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.app.scc.model.ClsAppointment;
import com.app.scc.model.ClsEquipment;
import com.app.scc.model.ClsJobPartsOrder;
import com.app.scc.model.ClsReceivePayment;
import com.app.scc.network.ClsKeyValue;
import com.app.scc.prefs.PreferenceData;
import com.app.scc.utility.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * Every read and write of the local database. The one connection of MySqliteDatabaseHelper is
 * shared by all threads and stays open, so openDb and closeDb only bracket a parser's insert:
 * closing never breaks work running on another thread.
 */
public class QueryDatabase implements DatabaseTables {

    /**
     * Replaced on every init call; after that all callers share the one object.
     */
    private static QueryDatabase instance;
    private final MySqliteDatabaseHelper helper;

    /**
     * Only init builds one; the helper opens nothing until db() is first called.
     */
    private QueryDatabase(Context context) {
        helper = new MySqliteDatabaseHelper(context);
    }

    public static void init(Context context) {
        instance = new QueryDatabase(context);
    }

    public static QueryDatabase getInstance() {
        return instance;
    }

    /**
     * SQLiteOpenHelper opens the database on the first call, creating or upgrading it as needed,
     * and returns the same open database afterwards.
     */
    private SQLiteDatabase db() {
        return helper.getWritableDatabase();
    }

    /**
     * Makes the open, with any create or upgrade, happen now rather than on the first query.
     */
    public void openDb() {
        db();
    }

    public void closeDb() {
        // The connection stays open for the other threads; SQLiteOpenHelper closes it with the app.
    }

    /**
     * Updates the row with the same server id, or inserts one when there is none, so a second sync
     * adds no duplicates.
     */
    private long insertOrUpdate(String table, String idColumn, ContentValues values) {
        // With no value for the id column the update is skipped and the row is always inserted.
        String id = values.getAsString(idColumn);
        // Returns 0 when an existing row was updated; otherwise it returns the insert's row id,
        // which SQLiteDatabase.insert gives as -1 on failure. For example, JobId 42 arriving twice
        // inserts the first time and updates that row the second time, returning 0.
        if (id != null && db().update(table, values, idColumn + " = ?", new String[]{id}) > 0) {
            return 0;
        }
        return db().insert(table, null, values);
    }

    public long insertToUserTable(ContentValues values) {
        // Users rows are keyed on UserId; each insertTo method below pairs a table with its server
        // id column in the same way.
        return insertOrUpdate("Users", "UserId", values);
    }

    public long insertToCompaniesTable(ContentValues values) {
        return insertOrUpdate("Companies", "CompanyId", values);
    }

    public long insertToUserCompaniesTable(ContentValues values) {
        return insertOrUpdate("UserCompanies", "UserCompanyId", values);
    }

    /**
     * Also records the signed-in user and company the appointment was synced for.
     */
    public long insertToAppointmentTable(ContentValues values) {
        // This also changes the caller's values. The ids are read from PreferenceData at write
        // time, so a sync after a company change tags its rows with the new company.
        values.put("UserId", PreferenceData.getUserId());
        values.put("CompanyId", PreferenceData.getCompanyId());
        return insertOrUpdate("JobAppointments", "JobAppointmentId", values);
    }

    public long insertToTechnicianJobRoutesTable(ContentValues values) {
        return insertOrUpdate("TechnicianJobRoutes", "TechnicianJobRouteId", values);
    }

    public long insertToJobTable(ContentValues values) {
        return insertOrUpdate("Jobs", "JobId", values);
    }

    public long insertToCustomerTable(ContentValues values) {
        return insertOrUpdate("Customers", "CustomerId", values);
    }

    public long insertToJobPartTable(ContentValues values) {
        return insertOrUpdate("JobPart", "JobPartId", values);
    }

    public long insertToPartOrdersQueueTable(ContentValues values) {
        return insertOrUpdate("PartOrdersQueue", "PartOrderQueueId", values);
    }

    public long insertToCallPadTable(ContentValues values) {
        return insertOrUpdate("CallPads", "CallPadId", values);
    }

    public long insertToTimeFramesTable(ContentValues values) {
        return insertOrUpdate("Timeframes", "TimeframeId", values);
    }

    public long insertToTimeFrameRequestTable(ContentValues values) {
        return insertOrUpdate("TimeframeRequests", "TimeframeRequestId", values);
    }

    public long insertToCategoriesTable(ContentValues values) {
        return insertOrUpdate("Categories", "CategoryId", values);
    }

    public long insertToZonesTable(ContentValues values) {
        return insertOrUpdate("Zones", "ZoneId", values);
    }

    public long insertToOfficesTable(ContentValues values) {
        return insertOrUpdate("Offices", "OfficeId", values);
    }

    public long insertToDepartmentsTable(ContentValues values) {
        return insertOrUpdate("Departments", "DepartmentId", values);
    }

    public long insertToRolodexTable(ContentValues values) {
        return insertOrUpdate("Rolodex", "RolodexId", values);
    }

    public long insertToCustomerBillingAddressesTable(ContentValues values) {
        return insertOrUpdate("CustomerBillingAddresses", "CustomerBillingAddressId", values);
    }

    public long insertToPartLocationsTable(ContentValues values) {
        return insertOrUpdate("PartLocations", "PartLocationId", values);
    }

    public long insertToLocationsTable(ContentValues values) {
        return insertOrUpdate("Locations", "LocationId", values);
    }

    public long insertToPartsTable(ContentValues values) {
        return insertOrUpdate("Parts", "PartId", values);
    }

    public long insertToUserTypesTable(ContentValues values) {
        return insertOrUpdate("UserTypes", "UserTypeId", values);
    }

    public long insertToApplianceTypesTable(ContentValues values) {
        return insertOrUpdate("ApplianceTypes", "ApplianceTypeId", values);
    }

    public long insertToBusinessSourcesTable(ContentValues values) {
        return insertOrUpdate("BusinessSources", "BusinessSourceId", values);
    }

    public long insertToCallPadEquipmentsTable(ContentValues values) {
        return insertOrUpdate("CallPadEquipments", "CallPadEquipmentId", values);
    }

    public long insertToCustomerEquipmentsTable(ContentValues values) {
        return insertOrUpdate("CustomerEquipments", "CustomerEquipmentId", values);
    }

    public long insertToBrandsTable(ContentValues values) {
        return insertOrUpdate("Brands", "BrandId", values);
    }

    public long insertToJobInvoicesTable(ContentValues values) {
        return insertOrUpdate("JobInvoices", "InvoiceId", values);
    }

    public long insertToInvoiceEquipmentsTable(ContentValues values) {
        return insertOrUpdate("InvoiceEquipments", "InvoiceEquipmentId", values);
    }

    public long insertToJobServicePerformedTable(ContentValues values) {
        return insertOrUpdate("JobServicePerformed", "ServicePerformedId", values);
    }

    public long insertToInvoicePartsTable(ContentValues values) {
        return insertOrUpdate("InvoiceParts", "invoicePartId", values);
    }

    public long insertToReceivedPaymentsTable(ContentValues values) {
        return insertOrUpdate("ReceivedPayments", "ReceivedPaymentId", values);
    }

    /**
     * The same upsert as insertToReceivedPaymentsTable, so a payment whose ReceivedPaymentId
     * already exists updates that row.
     */
    public long addReceivedPayment(ContentValues values) {
        return insertToReceivedPaymentsTable(values);
    }

    public long insertToPaymentLinkUpTable(ContentValues values) {
        return insertOrUpdate("PaymentLinkUp", "PaymentLinkUpId", values);
    }

    public long insertToAccountReceiveTable(ContentValues values) {
        return insertOrUpdate("AccountReceive", "AccountReceiveId", values);
    }

    public long insertToSalesLedgerTable(ContentValues values) {
        return insertOrUpdate("SalesLedger", "SalesLedgerId", values);
    }

    public long insertToCallPadHistoryLogsTable(ContentValues values) {
        return insertOrUpdate("CallPadHistoryLogs", "CallPadHistoryLogId", values);
    }

    public long insertToDocumentTable(ContentValues values) {
        return insertOrUpdate("Document", "CallPadHistoryLogId", values);
    }

    /**
     * The distinct non-empty values of the query's first column, comma-joined.
     */
    private String getIdList(String sql, String... args) {
        // A LinkedHashSet drops repeats but keeps first-seen order, so rows 7, 3, 7 give "7,3"; no
        // rows give an empty string.
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        try (Cursor cursor = db().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                String id = Utility.filter(cursor.getString(0));
                // Values that Utility.filter reduces to an empty string are left out.
                if (id.length() > 0) ids.add(id);
            }
        }
        return String.join(",", ids);
    }

    public String getJobConcatStringFromJobAppointment() {
        // Each getIdList wrapper reads one id column, or a union of several, from local tables and
        // returns a comma-joined string with no repeats.
        return getIdList("SELECT JobId FROM JobAppointments");
    }

    public String getCustomerConcatStringFromJobs() {
        return getIdList("SELECT CustomerId FROM Jobs");
    }

    public String getCustomerIdFromJobs() {
        // Returns the same list as getCustomerConcatStringFromJobs.
        return getCustomerConcatStringFromJobs();
    }

    public String getJobIdsStringFromJobs() {
        return getIdList("SELECT JobId FROM Jobs");
    }

    public String getJobIdsFromJobs() {
        // Returns the same list as getJobIdsStringFromJobs.
        return getJobIdsStringFromJobs();
    }

    public String getJobIdFromJobs() {
        // Returns the same list as getJobIdsStringFromJobs.
        return getJobIdsStringFromJobs();
    }

    public String getTimeFrameIdsStringFromJobAppointment() {
        return getIdList("SELECT TimeframeId FROM JobAppointments");
    }

    public String getTimeFrameRequestIdsStringFromJobAppointment() {
        return getIdList("SELECT TimeframeRequestId FROM JobAppointments");
    }

    public String getCategoryIdsStringFromTimeFramePlusTimeFrameRequests() {
        // UNION ALL keeps duplicates across the two tables; getIdList removes them.
        return getIdList("SELECT CategoryId FROM Timeframes UNION ALL SELECT CategoryId FROM TimeframeRequests");
    }

    public String getZoneIdsStringFromJobs() {
        return getIdList("SELECT ZoneId FROM Jobs");
    }

    public String getOfficeIdsStringFromJobs() {
        return getIdList("SELECT OfficeId FROM Jobs");
    }

    public String getDepartmentIdsStringFromJobs() {
        return getIdList("SELECT DepartmentId FROM Jobs");
    }

    public String getBusinessSourceIdsStringFromJobs() {
        return getIdList("SELECT SourceId FROM Jobs");
    }

    public String getRolodexIdsStringFromJobs() {
        // Rolodex ids are taken from the jobs' QuickPayerId values.
        return getIdList("SELECT QuickPayerId FROM Jobs");
    }

    public String getCallPadEquipmentIdsStringFromJobs() {
        return getIdList("SELECT CallPadId FROM Jobs");
    }

    public String getUserIdsStringFromJobsLocationsReceivedPayments() {
        // Merges three columns into one list of user ids: job owners, location technicians and
        // payment receivers.
        return getIdList("SELECT OwnerId FROM Jobs UNION ALL SELECT TechnicianId FROM Locations"
                + " UNION ALL SELECT ReceivedBy FROM ReceivedPayments");
    }

    public String getPartLocationIdsStringFromJobs() {
        // The part location ids come from the JobPart rows.
        return getIdList("SELECT PartLocationId FROM JobPart");
    }

    public String getLocationIdsStringFromPartLocations() {
        return getIdList("SELECT LocationId FROM PartLocations");
    }

    public String getPartIdsStringFromPartLocations() {
        return getIdList("SELECT PartId FROM PartLocations");
    }

    public String getUserTypeIdsStringFromUsers() {
        return getIdList("SELECT UserTypeId FROM Users");
    }

    public String getCustEquipmentIdsStringFromCallPadEquipment() {
        return getIdList("SELECT CustomerEquipmentId FROM CallPadEquipments");
    }

    public String getCustIdsFromCallPadEquipment() {
        // Customers of the jobs whose call pad has at least one CallPadEquipments row.
        return getIdList("SELECT CustomerId FROM Jobs WHERE CallPadId IN (SELECT CallPadId FROM CallPadEquipments)");
    }

    public String getInvoiceIdsFromJobInvoice() {
        return getIdList("SELECT InvoiceId FROM JobInvoices");
    }

    /**
     * The first value of the column in the rows the where clause picks, or "".
     */
    public String getColumnFromTable(String column, String table, String where) {
        // column, table and where go into the SQL as written, with nothing bound, so where must be
        // a complete SQLite condition with its values quoted.
        return getValue("SELECT " + column + " FROM " + table + " WHERE " + where);
    }

    private String getValue(String sql, String... args) {
        try (Cursor cursor = db().rawQuery(sql, args)) {
            return cursor.moveToFirst() ? Utility.filter(cursor.getString(0)) : "";
        }
    }

    public boolean checkIdExists(String table, String column, String value) {
        // table and column are spliced in while value is bound; LIMIT 1 stops at the first match,
        // and any row makes the result true.
        try (Cursor cursor = db().rawQuery("SELECT 1 FROM " + table + " WHERE " + column + " = ? LIMIT 1", new String[]{value})) {
            return cursor.moveToFirst();
        }
    }

    /**
     * The user's email and password; each is "" when unknown.
     */
    public String[] getEmailAndPassword(String userId) {
        // Looked up by UserId; if several rows match, only the first is used.
        try (Cursor cursor = db().rawQuery("SELECT Email, Password FROM Users WHERE UserId = ?", new String[]{Utility.filter(userId)})) {
            if (cursor.moveToFirst()) {
                return new String[]{Utility.filter(cursor.getString(0)), Utility.filter(cursor.getString(1))};
            }
        }
        return new String[]{"", ""};
    }

    public String getNameFromUser(String userId) {
        // Empty when no user has the id.
        return getValue("SELECT Name FROM Users WHERE UserId = ?", Utility.filter(userId));
    }

    public String getCallPadIdUsingJobIdFromJobs(String jobId) {
        return getValue("SELECT CallPadId FROM Jobs WHERE JobId = ?", Utility.filter(jobId));
    }

    /**
     * The customer's row, or null when there is none.
     */
    public ContentValues getCustomerDetailsFromCustomerId(String customerId) {
        // Copies every column as text under its column name, so the map mirrors the Customers row;
        // a NULL column is stored as null and is not passed through Utility.filter.
        try (Cursor cursor = db().rawQuery("SELECT * FROM Customers WHERE CustomerId = ?", new String[]{Utility.filter(customerId)})) {
            if (!cursor.moveToFirst()) return null;
            ContentValues values = new ContentValues();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                values.put(cursor.getColumnName(i), cursor.getString(i));
            }
            return values;
        }
    }

    /**
     * The user's appointments in the company with their job and customer, by date and display
     * order. No caller passes the flag as true yet; false lists them all.
     */
    public ArrayList<ClsAppointment> getAppointmentData(String userId, String companyId, boolean flag) {
        ArrayList<ClsAppointment> list = new ArrayList<>();
        // The LEFT JOINs keep an appointment even when its job or customer row has not synced;
        // those columns then come back NULL and go through Utility.filter like the rest.
        String sql = "SELECT a.JobAppointmentId, a.JobId, j.JobRefNo, j.CustomerId, c.FirstName, c.LastName, c.Address,"
                + " c.CityState, c.Zip, c.Phone1, j.Complain, a.AppointmentDate, a.ApptTimeframe, a.Status"
                + " FROM JobAppointments a LEFT JOIN Jobs j ON j.JobId = a.JobId"
                + " LEFT JOIN Customers c ON c.CustomerId = j.CustomerId"
                + " WHERE a.UserId = ? AND a.CompanyId = ? ORDER BY a.AppointmentDate, a.DisplayOrder";
        try (Cursor cursor = db().rawQuery(sql, new String[]{Utility.filter(userId), Utility.filter(companyId)})) {
            while (cursor.moveToNext()) {
                ClsAppointment appointment = new ClsAppointment();
                appointment.setAppointmentId(Utility.filter(cursor.getString(0)));
                appointment.setJobId(Utility.filter(cursor.getString(1)));
                appointment.setJobRefNo(Utility.filter(cursor.getString(2)));
                appointment.setCustId(Utility.filter(cursor.getString(3)));
                // First and last name joined by a space and trimmed, so a missing last name leaves
                // no trailing space.
                appointment.setCustomerName((Utility.filter(cursor.getString(4)) + " " + Utility.filter(cursor.getString(5))).trim());
                // Street, CityState and Zip become "Street, CityState Zip", trimmed at both ends.
                appointment.setAddress((Utility.filter(cursor.getString(6)) + ", " + Utility.filter(cursor.getString(7))
                        + " " + Utility.filter(cursor.getString(8))).trim());
                appointment.setPhone(Utility.filter(cursor.getString(9)));
                appointment.setComplaint(Utility.filter(cursor.getString(10)));
                appointment.setAppointmentDate(Utility.filter(cursor.getString(11)));
                appointment.setTimeFrame(Utility.filter(cursor.getString(12)));
                appointment.setStatus(Utility.filter(cursor.getString(13)));
                list.add(appointment);
            }
        }
        return list;
    }

    /**
     * The companies the user may work for, as company id and name.
     */
    public ArrayList<ClsKeyValue> getUserCompanies(String userId) {
        ArrayList<ClsKeyValue> list = new ArrayList<>();
        // DISTINCT keeps one entry per company when the user has several UserCompanies rows for
        // it; the name order is the order of the company menu.
        String sql = "SELECT DISTINCT c.CompanyId, c.Name FROM Companies c JOIN UserCompanies u ON u.CompanyId = c.CompanyId"
                + " WHERE u.UserId = ? ORDER BY c.Name";
        try (Cursor cursor = db().rawQuery(sql, new String[]{Utility.filter(userId)})) {
            while (cursor.moveToNext()) {
                // The id is kept as read, without Utility.filter, and is the key changeCompany
                // stores.
                list.add(new ClsKeyValue(cursor.getString(0), Utility.filter(cursor.getString(1))));
            }
        }
        return list;
    }

    /**
     * Reads only the four columns the payment rows display.
     */
    public ArrayList<ClsReceivePayment> getReceivePaymentInvoiceData(String jobId) {
        ArrayList<ClsReceivePayment> list = new ArrayList<>();
        String sql = "SELECT FundTypeId, ReceivedAmount, TransactionNumber, ReceivedDate"
                + " FROM ReceivedPayments WHERE JobId = ? ORDER BY ReceivedDate DESC, _id DESC";
        try (Cursor cursor = db().rawQuery(sql, new String[]{Utility.filter(jobId)})) {
            while (cursor.moveToNext()) {
                ClsReceivePayment payment = new ClsReceivePayment();
                payment.setFundTypeId(Utility.filter(cursor.getString(0)));
                payment.setAmount(Utility.filter(cursor.getString(1)));
                payment.setTransactionNumber(Utility.filter(cursor.getString(2)));
                payment.setReceivedDate(Utility.filter(cursor.getString(3)));
                list.add(payment);
            }
        }
        return list;
    }

    /**
     * The customer equipment on the job's call pad.
     */
    public ArrayList<ClsEquipment> getEquipmentData(String jobId) {
        ArrayList<ClsEquipment> list = new ArrayList<>();
        // DISTINCT lists a piece of equipment once even when it is linked to the call pad more
        // than once. The subquery finds the job's call pad, and rows come in local storage order
        // by _id.
        String sql = "SELECT DISTINCT e.CustomerEquipmentId, e.Model, e.Serial FROM CustomerEquipments e"
                + " JOIN CallPadEquipments p ON p.CustomerEquipmentId = e.CustomerEquipmentId"
                + " WHERE p.CallPadId IN (SELECT CallPadId FROM Jobs WHERE JobId = ?) ORDER BY e._id";
        try (Cursor cursor = db().rawQuery(sql, new String[]{Utility.filter(jobId)})) {
            while (cursor.moveToNext()) {
                ClsEquipment equipment = new ClsEquipment();
                equipment.setCustEquipId(Utility.filter(cursor.getString(0)));
                equipment.setModel(Utility.filter(cursor.getString(1)));
                equipment.setSerial(Utility.filter(cursor.getString(2)));
                list.add(equipment);
            }
        }
        return list;
    }

    /**
     * The job's part order lines, in the order they were stored; Retail fills the price field.
     */
    public ArrayList<ClsJobPartsOrder> getJobPartsOrderData(String jobId) {
        ArrayList<ClsJobPartsOrder> list = new ArrayList<>();
        String sql = "SELECT PartOrderQueueId, PartNumber, Description, Retail, OrderQuantity, OrderStatus"
                + " FROM PartOrdersQueue WHERE JobId = ? ORDER BY _id";
        try (Cursor cursor = db().rawQuery(sql, new String[]{Utility.filter(jobId)})) {
            while (cursor.moveToNext()) {
                ClsJobPartsOrder order = new ClsJobPartsOrder();
                order.setPartOderQueueId(Utility.filter(cursor.getString(0)));
                order.setPartNo(Utility.filter(cursor.getString(1)));
                order.setDesc(Utility.filter(cursor.getString(2)));
                order.setPrice(Utility.filter(cursor.getString(3)));
                order.setQty(Utility.filter(cursor.getString(4)));
                order.setStatus(Utility.filter(cursor.getString(5)));
                list.add(order);
            }
        }
        return list;
    }

    /**
     * Rows of a query as column name to text, for the simple lists.
     */
    private ArrayList<HashMap<String, String>> getRows(String sql, String... args) {
        // Keys are the query's column names or aliases, so callers read values by those names.
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        try (Cursor cursor = db().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), Utility.filter(cursor.getString(i)));
                }
                list.add(row);
            }
        }
        return list;
    }

    /**
     * The job's history logs, sticky notes among them, and its documents, newest first.
     */
    public ArrayList<HashMap<String, String>> getHistoryAndDocuments(String jobId) {
        // A UNION takes its column names from its first SELECT, so document rows also appear under
        // Date, Author, Note and Kind, and ORDER BY Date sorts both parts together; jobId is
        // passed twice, once per placeholder.
        return getRows("SELECT DateTime AS Date, CreatedByName AS Author, Note, CASE WHEN IsStickyNote = 1 THEN 'Sticky note' ELSE Type END AS Kind"
                + " FROM CallPadHistoryLogs WHERE JobId = ?"
                + " UNION ALL SELECT CreatedDate, CreatedBy, Note || ' ' || Document, 'Document' FROM Document WHERE JobId = ?"
                + " ORDER BY Date DESC", Utility.filter(jobId), Utility.filter(jobId));
    }

    /**
     * The parts of the jobs in the user's appointments of the company, with their bin.
     */
    public ArrayList<HashMap<String, String>> getPartPullData(String userId, String companyId) {
        // The part number from Parts is preferred, falling back to JobPart's own when no part is
        // found or its number is empty; rows are grouped by job and kept in stored order within
        // each job.
        return getRows("SELECT COALESCE(NULLIF(p.PartNumber, ''), jp.PartNumber) AS PartNumber, p.Description, jp.Qty, l.BinShelf"
                + " FROM JobPart jp LEFT JOIN PartLocations l ON l.PartLocationId = jp.PartLocationId"
                + " LEFT JOIN Parts p ON p.PartId = l.PartId"
                + " WHERE jp.JobId IN (SELECT JobId FROM JobAppointments WHERE UserId = ? AND CompanyId = ?) ORDER BY jp.JobId, jp._id",
                Utility.filter(userId), Utility.filter(companyId));
    }

    /**
     * The next CustomerEquipments row after lastId that has an attachment, as _id and
     * AttachmentUrl; null at the end.
     */
    public ContentValues syncDownloadImageOrDocument(int lastId) {
        // Works as a cursor: passing back each returned _id walks every row with an attachment.
        // For example, with _id 3 lacking a URL and 5 and 8 having one, 0 gives 5, 5 gives 8 and 8
        // gives null. The TRIM and IFNULL test skips blank or NULL URLs.
        try (Cursor cursor = db().rawQuery("SELECT _id, AttachmentUrl FROM CustomerEquipments WHERE _id > ?"
                + " AND TRIM(IFNULL(AttachmentUrl, '')) != '' ORDER BY _id LIMIT 1", new String[]{String.valueOf(lastId)})) {
            if (!cursor.moveToFirst()) return null;
            ContentValues values = new ContentValues();
            values.put("_id", cursor.getInt(0));
            values.put("AttachmentUrl", cursor.getString(1));
            return values;
        }
    }
}
