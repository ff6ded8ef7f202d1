/*
 * Defines the on-device SQLite schema in scc.db and moves older files forward through Android's
 * SQLiteOpenHelper. A fresh install goes through onCreate, which runs one CREATE TABLE string per
 * table, each built by a private method, and then the version 2 and version 4 steps, which add the
 * three tables missing from that list. A file whose stored version is lower than DATABASE_VERSION
 * goes through onUpgrade, where a switch on the old version runs the addVersionN steps from that
 * point upward, adding tables or ALTER TABLE columns. The CREATE strings already hold every column
 * the ALTER steps add, so those steps belong only to the upgrade path. Every table except
 * PartListCheck has an autoincrement _id and the is_sync, sync_date and sync_date_millis columns.
 */
package com.app.scc.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.app.scc.utility.Utility;

/**
 * A single instance per Context is enough. SQLiteOpenHelper opens the file lazily, so neither
 * onCreate nor onUpgrade runs until the first getWritableDatabase or getReadableDatabase call.
 */
public class MySqliteDatabaseHelper extends SQLiteOpenHelper implements DatabaseTables{

	/**
	 * File name handed to SQLiteOpenHelper, which resolves it in the app's private databases
	 * directory. Changing it makes the helper create a new empty database and leaves the old file
	 * where it is.
	 */
	public static final String DATABASE_NAME = "scc.db";
	/**
	 * Schema version stored in the file's user_version. When the stored value is lower, onUpgrade
	 * gets it as oldVersion. Raising this number needs a case in onUpgrade labelled with the
	 * previous version, because the switch picks its first step from oldVersion alone. Lowering it
	 * makes SQLiteOpenHelper call onDowngrade, whose default implementation throws.
	 */
	public static final int DATABASE_VERSION =9;
	/**
	 * Log tag built from the class's simple name, so it follows a rename of the class.
	 */
	private static final String TAG = MySqliteDatabaseHelper.class.getSimpleName();
	
	/**
	 * Passing null as the CursorFactory gives queries the platform's default cursor. The
	 * constructor only records the name and version; no file is opened or created here.
	 */
	public MySqliteDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		Utility.log(TAG, "Database creation...");
	}

	/**
	 * The helper calls this when the file has no schema yet, inside a transaction it opens itself.
	 * If any execSQL throws, the whole creation rolls back and no version is recorded, so the next
	 * open starts again from an empty file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Utility.log(TAG, "Database table creation...");
		// No CREATE statement below declares a foreign key or REFERENCES clause, so these
		// statements can run in any order.
		db.execSQL(createUserTable());
		db.execSQL(createUserDetailsTable());
		db.execSQL(createCompanyListTable());
		db.execSQL(createUserCompanyTable());
		db.execSQL(createJobAppointmentTable());
		db.execSQL(createJobsTable());
		db.execSQL(createCustomersTable());
		db.execSQL(createJobPartsTable());
		db.execSQL(createPartOrdersQueueTable());
		db.execSQL(createCallPadTable());
		db.execSQL(createTimeFramesTable());
		db.execSQL(createTimeFrameRequestTable());
		db.execSQL(createCategoriesTable());
		db.execSQL(createZonesTable());
		db.execSQL(createOfficesTable());
		db.execSQL(createDepartmentsTable());
		db.execSQL(createRolodexTable());
		db.execSQL(createCustomerBillingAddressesTable());
		db.execSQL(createPartLocationsTable());
		db.execSQL(createLocationsTable());
		db.execSQL(createPartsTable());
		db.execSQL(createUserTypesTable());
		db.execSQL(createApplianceTypesTable());
		db.execSQL(createBusinessSourcesTable());
		db.execSQL(createCallPadEquipmentTable());
		db.execSQL(createCustomerEquipmentsTable());
		db.execSQL(createBrandsTable());
		db.execSQL(createJobInvoicesTable());
		db.execSQL(createInvoiceEquipmentsTable());
		db.execSQL(createJobServicePerformedTable());
		db.execSQL(createInvoicePartsTable());
		db.execSQL(createReceivedPaymentsTable());
		db.execSQL(createPaymentLinkUpTable());
		db.execSQL(createAccountReceiveTable());
		db.execSQL(createSalesLedgerTable());
		db.execSQL(createDocumentTable());
		db.execSQL(createCallPadHistoryLogsTable());
		// SendEmail, PartListCheck and TechnicianJobRoutes come only from these version steps. A
		// fresh install has to call them so it ends with the same tables as a database upgraded
		// from version 1.
		addVersion2Tbl(db);
		// Only the steps that create tables are reused here. addVersion3Tbl and addVersion5Tbl
		// through addVersion8Tbl add columns the CREATE strings already contain, and ALTER TABLE
		// ADD COLUMN on an existing column fails with a duplicate column error.
		addVersion4Tbl(db);
	}

	/**
	 * The helper calls this inside one transaction when the stored version is below
	 * DATABASE_VERSION. oldVersion picks the first step: oldVersion 5 runs addVersion6Tbl,
	 * addVersion7Tbl and addVersion8Tbl, then stops at the break. newVersion is not read. If any
	 * statement fails, all steps in the call roll back, and the file keeps its old version and
	 * data.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Cases fall through so every later upgrade step runs as well
		switch (oldVersion) {
		// A version 1 file has none of the later tables or columns, so every step from
		// addVersion2Tbl through addVersion8Tbl runs, in ascending order.
		case 1:
			addVersion2Tbl(db);
		// Each case label is the version the file is already at, and its step produces the next
		// one. For example, case 2 runs addVersion3Tbl to reach version 3 and then continues into
		// case 3.
		case 2:
			addVersion3Tbl(db);
		case 3:
			addVersion4Tbl(db);
		case 4:
			addVersion5Tbl(db);
		case 5:
			addVersion6Tbl(db);
		case 6:
			addVersion7Tbl(db);	
		case 7:
			addVersion8Tbl(db);	
			// The chain ends here. A step for a newer version goes above this break, as a new case
			// labelled with the version it upgrades from.
			break;
		// Any oldVersion outside 1 to 7 lands here and leaves the schema unchanged.
		// SQLiteOpenHelper still records DATABASE_VERSION once onUpgrade returns.
		default:
			break;
		}

	}
	
	/**
	 * Passing null for both the where clause and its arguments deletes every row of PartListCheck
	 * but keeps the table and its columns. The returned row count is discarded.
	 */
	private void deleteChecklistTable(SQLiteDatabase db){
		db.delete("PartListCheck", null, null);
	}
	
	/**
	 * Adds the two apartment-number columns to JobInvoices. Rows already in the table get NULL in
	 * both because no default is given.
	 */
	private void addVersion3Tbl(SQLiteDatabase db){
		db.execSQL("ALTER TABLE JobInvoices ADD COLUMN BillingApartmentNo TEXT ");
		db.execSQL("ALTER TABLE JobInvoices ADD COLUMN LocationApartmentNo TEXT ");
	}
	
	/**
	 * Creates SendEmail without IF NOT EXISTS, so it must run exactly once per database: either
	 * from onCreate on a fresh install or from the version 1 upgrade, not both.
	 */
	private void addVersion2Tbl(SQLiteDatabase db){
		db.execSQL(createSendEmailTable());
	}
	
	/**
	 * Creates PartListCheck and TechnicianJobRoutes together. Both statements run in the caller's
	 * transaction, so if the second one fails the first is rolled back too.
	 */
	private void addVersion4Tbl(SQLiteDatabase db){
		db.execSQL(createPartListCheckTable());
		db.execSQL(createTechnicianJobRoutesTable());
	}
	
	/**
	 * Jobs rows stored before this step get NULL for IsTaxExempt, since the column has no default.
	 */
	private void addVersion5Tbl(SQLiteDatabase db){
		db.execSQL("ALTER TABLE Jobs ADD COLUMN IsTaxExempt BOOL ");
	}
	
	/**
	 * Adds two TEXT columns to Jobs. Earlier rows hold NULL in both until they are rewritten.
	 */
	private void addVersion6Tbl(SQLiteDatabase db){
		db.execSQL("ALTER TABLE Jobs ADD COLUMN VendorRef TEXT ");
		db.execSQL("ALTER TABLE Jobs ADD COLUMN ShopLocation TEXT ");
	}
	
	/**
	 * Status is TEXT with no default, so appointments stored before version 7 have NULL in it.
	 */
	private void addVersion7Tbl(SQLiteDatabase db){
		db.execSQL("ALTER TABLE JobAppointments ADD COLUMN Status TEXT ");
	}
	
	/**
	 * Changes three tables in one step: one column on Jobs, six on JobInvoices and one on Offices.
	 * The BOOL columns declared with default 0 read 0 on every existing row, while TxbFreight and
	 * Signature start as NULL.
	 */
	private void addVersion8Tbl(SQLiteDatabase db){
		db.execSQL("ALTER TABLE Jobs ADD COLUMN TxbFreight TEXT ");
		// ADD COLUMN with a constant default gives that value to all existing rows without
		// rewriting them, so an invoice saved before version 8 reads 0 here.
		db.execSQL("ALTER TABLE JobInvoices ADD COLUMN IsPartsTotalAmount BOOL  default 0");
		db.execSQL("ALTER TABLE JobInvoices ADD COLUMN IsServiceCallRate BOOL  default 0");
		db.execSQL("ALTER TABLE JobInvoices ADD COLUMN IsLaborRate BOOL  default 0");
		db.execSQL("ALTER TABLE JobInvoices ADD COLUMN IsOtherAmount BOOL  default 0");
		db.execSQL("ALTER TABLE JobInvoices ADD COLUMN IsShippingHandlingAmount BOOL  default 0");
		db.execSQL("ALTER TABLE JobInvoices ADD COLUMN Signature TEXT ");
		// This is the last statement of the step. All eight statements share the upgrade
		// transaction, so a failure here also undoes the Jobs and JobInvoices columns added above.
		db.execSQL("ALTER TABLE Offices ADD COLUMN IsToTreatServiceCallAsLabor BOOL  default 0");
	}
	
	/**
	 * Each create method only returns its statement; onCreate or a version step runs it. The _id
	 * column, declared INTEGER primary key autoincrement, is an alias for the rowid. Its values
	 * are not reused after deletes, because SQLite keeps the highest value issued in its internal
	 * sqlite_sequence table. sync_date_millis has INTEGER affinity and sorts numerically, unlike
	 * the TEXT sync_date.
	 */
	private String createAccountReceiveTable(){
		return "create table AccountReceive ( _id INTEGER primary key autoincrement, " +
				"AccountReceiveId TEXT, " +
				"JobId TEXT, " +
				"InvoiceId TEXT, " +
				"BillingName TEXT, " +
				"PaidDate TEXT, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"Comment TEXT, " +
				"SnoozeTime TEXT, " +
				"IsSnooze BOOL, " +
				"POSCustomerId TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}

	/**
	 * IsActive is declared BOOL, which SQLite maps to NUMERIC affinity. A Java boolean bound
	 * through Android's SQLite API arrives as 1 or 0.
	 */
	private String createApplianceTypesTable(){
		return "create table ApplianceTypes ( _id INTEGER primary key autoincrement, " +
				"ApplianceTypeId TEXT, " +
				"Name TEXT, " +
				"IsActive BOOL, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * Same column layout as ApplianceTypes apart from the name of the id column.
	 */
	private String createBrandsTable(){
		return "create table Brands ( _id INTEGER primary key autoincrement, " +
				"BrandId TEXT, " +
				"Name TEXT, " +
				"IsActive BOOL, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * Unlike most lookup tables here, IsActive has TEXT affinity, so a 1 written to it is stored
	 * as the text '1'.
	 */
	private String createBusinessSourcesTable(){
		return "create table BusinessSources ( _id INTEGER primary key autoincrement, " +
				"BusinessSourceId TEXT, " +
				"Name TEXT, " +
				"Description TEXT, " +
				"IsActive TEXT, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * CallPadEquipmentId has INTEGER affinity, so numeric text such as '42' is stored as the
	 * integer 42. CustomerEquipmentId here is TEXT. IsDeleted and IsNew become 0 when an insert
	 * leaves them out.
	 */
	private String createCallPadEquipmentTable(){
		return "create table CallPadEquipments ( _id INTEGER primary key autoincrement, " +
				"CallPadEquipmentId integer, " +
				"CallPadId TEXT, " +
				"JobId TEXT, " +
				"CustomerEquipmentId TEXT, " +
				"IsDeleted BOOL  DEFAULT 0," +
				"IsNew BOOL  DEFAULT 0," +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * IsStickyNote defaults to 0 when an insert omits it. The other columns, is_sync included,
	 * start as NULL.
	 */
	private String createCallPadHistoryLogsTable(){
		return "create table CallPadHistoryLogs ( _id INTEGER primary key autoincrement, " +
				"CallPadHistoryLogId integer, " +
				"JobAppointmentId TEXT, " +
				"JobId TEXT, " +
				"CallPadId TEXT, " +
				"DateTime TEXT, " +
				"Type TEXT, " +
				"ViewingLevel TEXT, " +
				"Note TEXT, " +
				"Document TEXT, " +
				"DocumentUrl TEXT, " +
				"IsStickyNote BOOL  DEFAULT 0," +
				"CreatedBy TEXT, " +
				"CreatedByName TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"EnumId TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * Carries the same customer, zone, source, office, department, owner, dispatch and
	 * authorization columns as Jobs. It adds SnoozeTime, IsSnooze and IsNotification, which Jobs
	 * does not have.
	 */
	private String createCallPadTable(){
		return "create table CallPads ( _id INTEGER primary key autoincrement, " +
				"CallPadId TEXT, " +
				"CallPadRefNo TEXT, " +
				"CustomerId TEXT, " +
				"CustomerBillingAddressId TEXT, " +
				"ZoneId TEXT, " +
				"SourceId TEXT, " +
				"OfficeId TEXT, " +
				"DepartmentId TEXT, " +
				"OwnerId TEXT, " +
				"Complain TEXT, " +
				"ServiceRate TEXT, " +
				"SnoozeTime TEXT, " +
				"IsSnooze BOOL, " +
				"Status TEXT, " +
				"BillingNotes TEXT, " +
				"DispatchNo TEXT, " +
				"DispatchLimit TEXT, " +
				"AuthNo TEXT, " +
				"AuthAmount TEXT, " +
				"QuickPayerId TEXT, " +
				"IsActive BOOL, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"IsNotification BOOL, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * DisplayIndex is TEXT, so ORDER BY on it compares text: '10' sorts before '9' unless the
	 * query casts it to a number.
	 */
	private String createCategoriesTable(){
		return "create table Categories ( _id INTEGER primary key autoincrement, " +
				"CategoryId TEXT, " +
				"Name TEXT, " +
				"IsActive BOOL, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"DisplayIndex TEXT, " +
				"ShortName TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}

	/**
	 * CompanyId has no UNIQUE constraint; this holds for the id columns of every table here.
	 * Inserting the same CompanyId twice produces two rows with different _id values.
	 */
	private String createCompanyListTable(){
		return "create table Companies ( _id INTEGER primary key autoincrement, " +
				"CompanyId TEXT, " +
				"Name TEXT, " +
				"ShortName TEXT, " +
				"Address TEXT, " +
				"CityState TEXT, " +
				"Zip TEXT, " +
				"ContactPerson TEXT, " +
				"Mobile TEXT, " +
				"Phone TEXT, " +
				"Email TEXT, " +
				"Website TEXT, " +
				"Note TEXT, " +
				"Logo TEXT, " +
				"DatabaseName TEXT, " +
				"ThemeId TEXT, " +
				"IsActive BOOL, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}

	/**
	 * Holds its own name, address, phone and email columns instead of pointing at a Customers row,
	 * and carries a JobId column of its own.
	 */
	private String createCustomerBillingAddressesTable(){
		return "create table CustomerBillingAddresses ( _id INTEGER primary key autoincrement, " +
				"CustomerBillingAddressId TEXT, " +
				"JobId TEXT, " +
				"CustomerBillNo TEXT, " +
				"FirstName TEXT, " +
				"LastName TEXT, " +
				"Address TEXT, " +
				"ApartmentNo TEXT, " +
				"CityState TEXT, " +
				"Zip TEXT, " +
				"Mobile TEXT, " +
				"Phone1 TEXT, " +
				"Phone2 TEXT, " +
				"Email TEXT, " +
				"IsActive BOOL, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * IsNew and IsRemoved become 0 when an insert omits them. CustomerEquipmentId has INTEGER
	 * affinity, the same as CallPadEquipmentId in CallPadEquipments.
	 */
	private String createCustomerEquipmentsTable(){
		return "create table CustomerEquipments ( _id INTEGER primary key autoincrement, " +
				"CustomerEquipmentId integer, " +
				"CustomerId TEXT, " +
				"BrandId TEXT, " +
				"ApplianceTypeId TEXT, " +
				"TypeId TEXT, " +
				"HasESA BOOL, " +
				"ESARefNo TEXT, " +
				"ExpiresDate TEXT, " +
				"PurchaseDate TEXT, " +
				"Dealer TEXT, " +
				"Model TEXT, " +
				"Serial TEXT, " +
				"MFG TEXT, " +
				"Location TEXT, " +
				"FilterType TEXT, " +
				"Size TEXT, " +
				"Quantity TEXT, " +
				"Notes TEXT, " +
				"Attachment TEXT, " +
				"AttachmentUrl TEXT, " +
				"IsActive BOOL, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"IsNew BOOL  DEFAULT 0," +
				"IsRemoved BOOL  DEFAULT 0," +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}

	/**
	 * Latitude and Longitude are TEXT, so a numeric range filter on them needs a CAST in SQL.
	 * Without one, '9.5' compares greater than '10.2'.
	 */
	private String createCustomersTable(){
		return "create table Customers ( _id INTEGER primary key autoincrement, " +
				"CustomerId TEXT, " +
				"CustomerNo TEXT, " +
				"CustomerNote TEXT, " +
				"FirstName TEXT, " +
				"LastName TEXT, " +
				"Mobile TEXT, " +
				"Email TEXT, " +
				"SpecialAdvisory TEXT, " +
				"IsActive BOOL, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"Address TEXT, " +
				"ApartmentNo TEXT, " +
				"CityState TEXT, " +
				"Zip TEXT, " +
				"Phone1 TEXT, " +
				"Phone2 TEXT, " +
				"ValidAddress BOOL, " +
				"Latitude TEXT, " +
				"Longitude TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}

	/**
	 * IsActive is TEXT here, as in BusinessSources and Locations, rather than BOOL.
	 */
	private String createDepartmentsTable(){
		return "create table Departments ( _id INTEGER primary key autoincrement, " +
				"DepartmentId TEXT, " +
				"Name TEXT, " +
				"IsActive TEXT, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * CallPadHistoryLogId is TEXT here but INTEGER in CallPadHistoryLogs. When the two columns are
	 * compared, SQLite applies numeric affinity to the TEXT side, so '5' matches 5.
	 */
	private String createDocumentTable(){
		return "create table Document ( _id INTEGER primary key autoincrement, " +
				"CallPadHistoryLogId TEXT, " +
				"CallPadId TEXT, " +
				"Document TEXT, " +
				"Note TEXT, " +
				"JobId TEXT, " +
				"CreatedDate TEXT, " +
				"CreatedBy TEXT, " +
				"IsNew BOOL  DEFAULT 0," +
				"IsDeleted BOOL  DEFAULT 0," +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * Repeats the equipment columns of CustomerEquipments and adds InvoiceId, IsDeleted and
	 * MarkTransmit. HasESA is TEXT here but BOOL there, so the same flag copied across is stored
	 * as text in this table.
	 */
	private String createInvoiceEquipmentsTable(){
		return "create table InvoiceEquipments ( _id INTEGER primary key autoincrement, " +
				"InvoiceEquipmentId TEXT, " +
				"CustomerId TEXT, " +
				"BrandId TEXT, " +
				"ApplianceTypeId TEXT, " +
				"TypeId TEXT, " +
				"HasESA TEXT, " +
				"ESARefNo TEXT, " +
				"ExpiresDate TEXT, " +
				"PurchaseDate TEXT, " +
				"Dealer TEXT, " +
				"Model TEXT, " +
				"Serial TEXT, " +
				"MFG TEXT, " +
				"Location TEXT, " +
				"FilterType TEXT, " +
				"Size TEXT, " +
				"Quantity TEXT, " +
				"Notes TEXT, " +
				"Attachment TEXT, " +
				"AttachmentUrl TEXT, " +
				"IsActive BOOL, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"InvoiceId TEXT, " +
				"IsNew BOOL  DEFAULT 0," +
				"IsRemoved BOOL  DEFAULT 0," +
				"IsDeleted BOOL  DEFAULT 0," +
				"MarkTransmit BOOL  DEFAULT 0," +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * Unlike most tables, is_sync here is declared with default 0, so a row inserted without it
	 * reads 0 rather than NULL.
	 */
	private String createInvoicePartsTable(){
		return "create table InvoiceParts ( _id INTEGER primary key autoincrement, " +
				"invoicePartId TEXT, " +
				"InvoiceId TEXT, " +
				"PartNumber TEXT, " +
				"Description TEXT, " +
				"Quantity TEXT, " +
				"PartInvoiceNumber TEXT, " +
				"PartsDistributorNumber TEXT, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"JobId TEXT, " +
				"Price TEXT, " +
				"is_sync BOOL  default 0, " +
				"IsNew BOOL  default 0, " +
				"IsDeleted BOOL  default 0, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * JobStatus and DisplayOrder have INTEGER affinity, so ordering by DisplayOrder is numeric.
	 * is_sync2 defaults to 0, while is_sync has no default and starts as NULL.
	 */
	private String createJobAppointmentTable(){
		return "create table JobAppointments ( _id INTEGER primary key autoincrement, " +
				"JobAppointmentId TEXT, " +
				"JobAppointmentRefNo TEXT, " +
				"JobStatus integer, " +
				"CallPadId TEXT, " +
				"JobId TEXT, " +
				"AppointmentDate TEXT, " +
				"ApptTimeframe TEXT, " +
				"TimeframeId TEXT, " +
				"ApptTimeframeRequest TEXT, " +
				"TimeframeRequestId TEXT, " +
				"TechnicianId TEXT, " +
				"IsQuasiAppointment BOOL, " +
				"JobCount TEXT, " +
				"Notes TEXT, " +
				"IsActive BOOL, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"RouteType TEXT, " +
				"DisplayOrder integer, " +
				"ReportHour TEXT, " +
				"ReportDescription TEXT, " +
				"IsConfirm BOOL, " +
				"JobStartTime TEXT, " +
				"JobEndTime TEXT, " +
				"Status TEXT, " +
				"CompanyId TEXT, " +
				"UserId TEXT, " +
				"is_sync BOOL, " +
				"is_sync2 BOOL  DEFAULT 0," +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * Amount columns are TEXT with default 0, and SQLite stores that default in a TEXT column as
	 * the text '0'. ShippingHandlingAmount has no default, so an omitted value stays NULL. The
	 * Is-prefixed flags paired with the amounts all default to 0.
	 */
	private String createJobInvoicesTable(){
		return "create table JobInvoices ( _id INTEGER primary key autoincrement, " +
				"InvoiceId TEXT, " +
				"InvoiceNumber TEXT, " +
				"InvoiceType TEXT, " +
				"CompanyName TEXT, " +
				"ComapnyAddress TEXT, " +
				"CompanyCityState TEXT, " +
				"CompanyZip TEXT, " +
				"CompanyPhone TEXT, " +
				"BillingName TEXT, " +
				"BillingAddress TEXT, " +
				"BillingCityState TEXT, " +
				"BillingZip TEXT, " +
				"BillingPhone TEXT, " +
				"LocationName TEXT, " +
				"LocationAddress TEXT, " +
				"LocationCityState TEXT, " +
				"LocationZip TEXT, " +
				"LocationPhone TEXT, " +
				"CallTakenDate TEXT, " +
				"CompleteDate TEXT, " +
				"CustomerComplaint TEXT, " +
				"PartsTotalAmount TEXT  default 0, " +
				"ServiceCallRate TEXT  default 0, " +
				"LaborRate TEXT  default 0, " +
				"OtherAmount TEXT  default 0, " +
				"ShippingHandlingAmount TEXT, " +
				"Tax TEXT  default 0, " +
				"TotalInvoiceAmount TEXT  default 0, " +
				"PaidAmount TEXT  default 0, " +
				"IsApproved BOOL, " +
				"ApprovedBy TEXT, " +
				"ClaimType TEXT, " +
				"DispatchRefNumber TEXT, " +
				"ContractNumber TEXT, " +
				"ServicerAcctNUmberWithPayer TEXT, " +
				"DistributorNUmberForMfg TEXT, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"JobId TEXT, " +
				"Status TEXT, " +
				"TechnicianId TEXT, " +
				"TaxSales TEXT, " +
				"TxbService TEXT, " +
				"BillingApartmentNo TEXT, " +
				"LocationApartmentNo TEXT, " +
				"IsPartsTotalAmount BOOL  default 0, " +
				"IsServiceCallRate BOOL  default 0, " +
				"IsLaborRate BOOL  default 0, " +
				"IsOtherAmount BOOL  default 0, " +
				"IsShippingHandlingAmount BOOL  default 0, " +
				"IsShowFund BOOL  default 0, " +
				"BillingQuickPayerId TEXT, " +
				"IsStockRepair BOOL  default 0, " +
				"AuthNo TEXT, " +
				"DateServiceStarted TEXT, " +
				"Signature TEXT, " +
				"IsMakeSalesEntry BOOL  default 0, " +
				"IsNew BOOL  default 0, " +
				"IsDeleted BOOL  default 0, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * The table is named JobPart, in the singular, and SQL against it has to use that spelling.
	 * IsDeleted and IsNew default to 0.
	 */
	private String createJobPartsTable(){
		return "create table JobPart ( _id INTEGER primary key autoincrement, " +
				"PartLocationId TEXT, " +
				"JobPartId TEXT, " +
				"JobId TEXT, " +
				"Qty TEXT, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"IsDeleted BOOL  DEFAULT 0, " +
				"IsNew BOOL  DEFAULT 0, " +
				"PartNumber TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * DateTime, StartTime and EndTime are TEXT, and the schema enforces no format on them.
	 */
	private String createJobServicePerformedTable(){
		return "create table JobServicePerformed ( _id INTEGER primary key autoincrement, " +
				"ServicePerformedId TEXT, " +
				"InvoiceId TEXT, " +
				"DateTime TEXT, " +
				"JobId TEXT, " +
				"Description TEXT, " +
				"StartTime TEXT, " +
				"EndTime TEXT, " +
				"is_sync BOOL  default 0, " +
				"IsNew BOOL  default 0, " +
				"IsDeleted BOOL  default 0, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * Already includes IsTaxExempt, VendorRef, ShopLocation and TxbFreight, which addVersion5Tbl,
	 * addVersion6Tbl and addVersion8Tbl add to older files. A fresh Jobs table and an upgraded one
	 * therefore end with those same columns.
	 */
	private String createJobsTable(){
		return "create table Jobs ( _id INTEGER primary key autoincrement, " +
				"JobId TEXT, " +
				"JobRefNo TEXT, " +
				"CallPadId TEXT, " +
				"CustomerId TEXT, " +
				"ZoneId TEXT, " +
				"SourceId TEXT, " +
				"OfficeId TEXT, " +
				"DepartmentId TEXT, " +
				"OwnerId TEXT, " +
				"Complain TEXT, " +
				"ServiceRate TEXT, " +
				"Status TEXT, " +
				"NextJobCount TEXT, " +
				"IsPreScreenedByOffice BOOL, " +
				"IsPreScreenedByTech BOOL, " +
				"BillingNotes TEXT, " +
				"DispatchNo TEXT, " +
				"DispatchLimit TEXT, " +
				"AuthNo TEXT, " +
				"AuthAmount TEXT, " +
				"InShop BOOL, " +
				"VendorRef TEXT, " +
				"ShopLocation TEXT, " +
				"QuickPayerId TEXT, " +
				"IsActive BOOL, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"JobCompletedDate TEXT, " +
				"IsJobFinalize BOOL, " +
				"CustomerBillingAddressId TEXT, " +
				"JobCompletedBy TEXT, " +
				"TaxSales TEXT, " +
				"TxbService TEXT, " +
				"IsTaxExempt BOOL, " +
				"TxbFreight TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * IsDefaultLocation and IsReturnLocation are TEXT, so a flag bound as a Java boolean is stored
	 * as the text '1' or '0'.
	 */
	private String createLocationsTable(){
		return "create table Locations ( _id INTEGER primary key autoincrement, " +
				"LocationId TEXT, " +
				"Name TEXT, " +
				"IsActive TEXT, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"OfficeId TEXT, " +
				"TechnicianId TEXT, " +
				"IsDefaultLocation TEXT, " +
				"IsReturnLocation TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * IsToTreatServiceCallAsLabor defaults to 0, the same default addVersion8Tbl uses when adding
	 * it. New and upgraded files therefore give the same value to rows that omit it.
	 */
	private String createOfficesTable(){
		return "create table Offices ( _id INTEGER primary key autoincrement, " +
				"OfficeId TEXT, " +
				"BillingName TEXT, " +
				"BillingAddress TEXT, " +
				"BillingCityStateZip TEXT, " +
				"BillingPhone TEXT, " +
				"BillingEmail TEXT, " +
				"BillingWebsite TEXT, " +
				"PhysicalName TEXT, " +
				"PhysicalAddress TEXT, " +
				"PhysicalCityStateZip TEXT, " +
				"PhysicalPhone TEXT, " +
				"PhysicalEmail TEXT, " +
				"PhysicalWebsite TEXT, " +
				"OTDayHours TEXT, " +
				"OTDayPay TEXT, " +
				"OTWeekHours TEXT, " +
				"OTWeekPay TEXT, " +
				"MinimumWage TEXT, " +
				"OfficeIdleTime TEXT, " +
				"TechIdleTime TEXT, " +
				"IsActive BOOL, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"ServiceCallRate TEXT, " +
				"IsCombineServiceCallRateWithLaborRate BOOL, " +
				"BillingZip TEXT, " +
				"PhysicalZip TEXT, " +
				"MarkUpStrategyTypeId TEXT, " +
				"DecimalFraction TEXT, " +
				"IsToTreatServiceCallAsLabor BOOL  DEFAULT 0," +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * The only table without the is_sync, sync_date and sync_date_millis columns.
	 * deleteChecklistTable clears all of its rows but keeps the table.
	 */
	private String createPartListCheckTable(){
		return "create table PartListCheck ( _id INTEGER primary key autoincrement, " +
				"IsChecked BOOL, " +
				"IsFrom TEXT, " +
				"UserId TEXT, " +
				"IsGray TEXT, " + 
				"PartIdPartOrderQueueId TEXT " +
				" );";
	}
	
	/**
	 * QuantityInstock, PreferredQty and ReorderPoint are TEXT, so comparing stock with
	 * ReorderPoint in SQL needs a CAST. As text, '9' is greater than '10'.
	 */
	private String createPartLocationsTable(){
		return "create table PartLocations ( _id INTEGER primary key autoincrement, " +
				"PartLocationId TEXT, " +
				"LocationId TEXT, " +
				"BinShelf TEXT, " +
				"AlternateBinShelf TEXT, " +
				"QuantityInstock TEXT, " +
				"PreferredQty TEXT, " +
				"ReorderPoint TEXT, " +
				"PartId TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	
	/**
	 * IsDeleted and IsNew default to 0. IsReturn, IsReceived, IsConfirm, IsOrdered and IsMoved
	 * have no default and start as NULL when an insert omits them.
	 */
	private String createPartOrdersQueueTable(){
		return "create table PartOrdersQueue ( _id INTEGER primary key autoincrement, " +
				"PartOrderQueueId TEXT, " +
				"PartLocationId TEXT, " +
				"JobId TEXT, " +
				"JobPartId TEXT, " +
				"OrderQuantity TEXT, " +
				"OrderStatus TEXT, " +
				"OrderPlacedDate TEXT, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"ExpectedDate TEXT, " +
				"ReceivedDate TEXT, " +
				"Comment TEXT, " +
				"Description TEXT, " +
				"Vendor TEXT, " +
				"VendorLocation TEXT, " +
				"Avability TEXT, " +
				"Cost TEXT, " +
				"Retail TEXT, " +
				"PartNumber TEXT, " +
				"PartRecordNumber TEXT, " +
				"OrderMethod TEXT, " +
				"ConfirmDate TEXT, " +
				"OrderConfirmationNumber TEXT, " +
				"TrackingNumber TEXT, " +
				"ModelNumber TEXT, " +
				"SerialNumber TEXT, " +
				"VendorInvoiceNumber TEXT, " +
				"HoldLocation TEXT, " +
				"PreviousHoldLocation TEXT, " +
				"IsReturn BOOL, " +
				"IsReceived BOOL, " +
				"IsConfirm BOOL, " +
				"PONumber TEXT, " +
				"IsOrdered BOOL, " +
				"IsDeleted BOOL  DEFAULT 0, " +
				"IsNew BOOL  DEFAULT 0, " +
				"IsMoved BOOL, " +
				"VendorReceiveInvoiceNumber TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * CrossRefPartIds is a single TEXT column, so it holds any group of ids as one string.
	 */
	private String createPartsTable(){
		return "create table Parts ( _id INTEGER primary key autoincrement, " +
				"PartId TEXT, " +
				"PartNumber TEXT, " +
				"Make TEXT, " +
				"ApplianceTypeId TEXT, " +
				"Description TEXT, " +
				"Cost TEXT, " +
				"Retail TEXT, " +
				"CrossRefPartIds TEXT, " +
				"IsDiscontinuedPart BOOL, " +
				"SubbedPart TEXT, " +
				"PreferredVendorId TEXT, " +
				"SpecialAttnNotes TEXT, " +
				"IsActive BOOL, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * Has its own LinkUpAmount column, and ReceivedPayments has one too. The schema stores the two
	 * independently and keeps them in step in no way.
	 */
	private String createPaymentLinkUpTable(){
		return "create table PaymentLinkUp ( _id INTEGER primary key autoincrement, " +
				"PaymentLinkUpId TEXT, " +
				"ReceivedPaymentId TEXT, " +
				"LinkUpAmount TEXT, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"InvoiceId TEXT, " +
				"IsFromPOS BOOL, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * ReconcilingDepositId is the only INTEGER column besides _id and sync_date_millis.
	 * ReceivedAmount and LinkUpAmount are TEXT.
	 */
	private String createReceivedPaymentsTable(){
		return "create table ReceivedPayments ( _id INTEGER primary key autoincrement, " +
				"ReceivedPaymentId TEXT, " +
				"TransactionNumber TEXT, " +
				"FundTypeId TEXT, " +
				"ReceivedAmount TEXT, " +
				"ReceivedDate TEXT, " +
				"ReceivedBy TEXT, " +
				"InvoiceId TEXT, " +
				"JobId TEXT, " +
				"LinkUpAmount TEXT, " +
				"CustomerId TEXT, " +
				"OrderNumber TEXT, " +
				"IsReconciled BOOL, " +
				"ReconciliationDate TEXT, " +
				"ReconcilingDepositId integer, " +
				"UniqueNumber TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * LaborRate1, LaborRate2 and LaborRate3 are separate TEXT columns. IsTaxExempt and the other
	 * BOOL flags have no default.
	 */
	private String createRolodexTable(){
		return "create table Rolodex ( _id INTEGER primary key autoincrement, " +
				"RolodexId TEXT, " +
				"CompanyName TEXT, " +
				"Account TEXT, " +
				"VendorAccount TEXT, " +
				"IsQuickPayer BOOL, " +
				"IsPartsVendor BOOL, " +
				"QuickPayorTypeId TEXT, " +
				"Abbreviation TEXT, " +
				"IsTaxExempt BOOL, " +
				"ServiceId TEXT, " +
				"LaborRate1 TEXT, " +
				"LaborRate2 TEXT, " +
				"LaborRate3 TEXT, " +
				"MarkupStrategyId TEXT, " +
				"DecimalFraction TEXT, " +
				"IsActive BOOL, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * Amounts are TEXT. SQL SUM converts each value to a number, and text that does not begin with
	 * a number counts as 0.
	 */
	private String createSalesLedgerTable(){
		return "create table SalesLedger ( _id INTEGER primary key autoincrement, " +
				"SalesLedgerId TEXT, " +
				"InvoiceId TEXT, " +
				"PartsAmount TEXT, " +
				"ShippingHandlingAmount TEXT, " +
				"LaborAmount TEXT, " +
				"ServiceCallRate TEXT, " +
				"OtherRate TEXT, " +
				"TaxAmount TEXT, " +
				"PaidAmount TEXT, " +
				"EntryTypeId TEXT, " +
				"JobId TEXT, " +
				"CustomerId TEXT, " +
				"POSCustomerId TEXT, " +
				"CreatedDate TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * Built only through addVersion2Tbl, which onCreate calls after its main list.
	 */
	private String createSendEmailTable(){
		return "create table SendEmail ( _id INTEGER primary key autoincrement, " +
				"CompanyId TEXT, " +
				"UserId TEXT, " +
				"InvoiceId TEXT, " +
				"Email TEXT, " +
				"JobId TEXT, " +
				"Request TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * RouteType is BOOL here but TEXT in JobAppointments, and DisplayOrder is TEXT here but
	 * INTEGER there. A value copied between the two tables changes storage class to fit each
	 * column's affinity.
	 */
	private String createTechnicianJobRoutesTable(){
		return "create table TechnicianJobRoutes ( _id INTEGER primary key autoincrement, " +
				"TechnicianJobRouteId TEXT, " +
				"TechnicianId TEXT, " +
				"JobCount TEXT, " +
				"CustomerName TEXT, " +
				"CityState TEXT, " +
				"ApptTimeframeRequest TEXT, " +
				"ApptTimeframe TEXT, " +
				"IsMultipleDays BOOL, " +
				"FromDate TEXT, " +
				"ToDate TEXT, " +
				"RouteType BOOL, " +
				"DisplayOrder TEXT, " +
				"IsActive BOOL, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"is_sync BOOL, " +
				"is_sync2 BOOL  DEFAULT 0," +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}

	/**
	 * DisplayIndex is TEXT here as well, so ordering by it is lexical unless the query casts it.
	 */
	private String createTimeFrameRequestTable(){
		return "create table TimeframeRequests ( _id INTEGER primary key autoincrement, " +
				"TimeframeRequestId TEXT, " +
				"Name TEXT, " +
				"IsActive BOOL, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"CategoryId TEXT, " +
				"DisplayIndex TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}

	/**
	 * Same audit and sync columns as TimeframeRequests, with TimeSlot in place of Name.
	 */
	private String createTimeFramesTable(){
		return "create table Timeframes ( _id INTEGER primary key autoincrement, " +
				"TimeframeId TEXT, " +
				"CategoryId TEXT, " +
				"TimeSlot TEXT, " +
				"IsActive BOOL, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"DisplayIndex TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}

	/**
	 * IsDefaultCompany and IsActive are BOOL with no default, so they are NULL when an insert
	 * leaves them out.
	 */
	private String createUserCompanyTable(){
		return "create table UserCompanies ( _id INTEGER primary key autoincrement, " +
				"UserCompanyId TEXT, " +
				"CompanyId TEXT, " +
				"UserId TEXT, " +
				"IsDefaultCompany BOOL, " +
				"IsActive BOOL, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}

	/**
	 * ModifiedDate comes before ModifiedBy here, the reverse of the other tables. Any insert that
	 * relies on column position instead of column names has to follow this order.
	 */
	private String createUserDetailsTable(){
		return "create table UserDetails ( _id INTEGER primary key autoincrement, " +
				"UserDetailId TEXT, " +
				"UserId TEXT, " +
				"Abbreviation TEXT, " +
				"HomeAddress TEXT, " +
				"HomeCityStateZip TEXT, " +
				"PreferredStartingLocation TEXT, " +
				"PreferredEndingLocation TEXT, " +
				"FirstTimeframeId TEXT, " +
				"LastTimeframeId TEXT, " +
				"Note TEXT, " +
				"ViewingLevel TEXT, " +
				"PayStructure TEXT, " +
				"HourlyRate TEXT, " +
				"MerchandiseCommissionRates TEXT, " +
				"PartsCommissionRates TEXT, " +
				"LaborCommissionRates TEXT, " +
				"ServiceCallCommissionRates TEXT, " +
				"OtherCommissionRates TEXT, " +
				"OvertimeCalculationMethod TEXT, " +
				"ServiceRate TEXT, " +
				"OTHourRate TEXT, " +
				"CommissionPercentage TEXT, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"HomeZip TEXT, " +
				"TotalCapacity TEXT, " +
				"WorkingHours TEXT, " +
				"user_token TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}

	/**
	 * IsActive and IsTempPasswordGenerated default to 0. InvalidCount is TEXT, so incrementing it
	 * in SQL converts the text to a number first.
	 */
	private String createUserTable(){
		return "create table Users ( _id INTEGER primary key autoincrement, " +
				"UserId TEXT, " +
				"Password TEXT, " +
				"UserTypeId TEXT, " +
				"Email TEXT, " +
				"Name TEXT, " +
				"Mobile TEXT, " +
				"Phone TEXT, " +
				"ProfilePicture TEXT, " +
				"IsActive BOOL  DEFAULT 0," +
				"LastPasswordChangedDate TEXT, " +
				"LastLoginDate TEXT, " +
				"LastActivityTime TEXT, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"InvalidCount TEXT, " +
				"LastInvalidAttemp TEXT, " +
				"MasterUserId TEXT, " +
				"IsTempPasswordGenerated BOOL  DEFAULT 0," +
				"user_token TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}

	/**
	 * Holds only an id, a name and the audit and sync columns. There is no IsActive flag, unlike
	 * most lookup tables here.
	 */
	private String createUserTypesTable(){
		return "create table UserTypes ( _id INTEGER primary key autoincrement, " +
				"UserTypeId TEXT, " +
				"Name TEXT, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
	
	/**
	 * GeometryArea and Color are TEXT, so the schema stores an area shape or a color value as one
	 * unparsed string.
	 */
	private String createZonesTable(){
		return "create table Zones ( _id INTEGER primary key autoincrement, " +
				"ZoneId TEXT, " +
				"OfficeId TEXT, " +
				"Name TEXT, " +
				"GeometryArea TEXT, " +
				"Color TEXT, " +
				"IsActive BOOL, " +
				"CreatedBy TEXT, " +
				"CreatedDate TEXT, " +
				"ModifiedBy TEXT, " +
				"ModifiedDate TEXT, " +
				"is_sync BOOL, " +
				"sync_date TEXT, " +
				"sync_date_millis integer " +
				" );";
	}
}
