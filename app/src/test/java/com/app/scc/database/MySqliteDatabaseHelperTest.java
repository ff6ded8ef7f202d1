/*
 * Robolectric tests for the database helper. Each one first deletes the database file so the
 * helper's create or upgrade path runs from a known state. One test builds a fresh database and
 * checks the table count plus sample tables and columns. The other hand-builds a version 1 schema
 * holding one row, opens it through the helper, and checks the version, the added tables and
 * columns, and that the row survived. names reads one column of any query into a set, dropping
 * order and duplicates.
 */
package com.app.scc.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MySqliteDatabaseHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static Set<String> names(SQLiteDatabase db, String sql, int column) {
        Set<String> names = new HashSet<>();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) names.add(cursor.getString(column));
        }
        return names;
    }

    @Test
    public void createsEveryTable() {
        // Without the delete, a file left by the other test would skip the create path.
        context.deleteDatabase(MySqliteDatabaseHelper.DATABASE_NAME);
        SQLiteDatabase db = new MySqliteDatabaseHelper(context).getWritableDatabase();

        Set<String> tables = names(db, "SELECT name FROM sqlite_master WHERE type = 'table'", 0);
        // Besides the app's tables, sqlite_master holds Android's android_metadata, plus
        // sqlite_sequence once an autoincrement table exists: 42 names including sqlite_sequence
        // give 40.
        assertEquals(40, tables.size() - (tables.contains("sqlite_sequence") ? 2 : 1));
        assertTrue(tables.contains("SendEmail"));
        assertTrue(tables.contains("PartListCheck"));
        assertTrue(tables.contains("TechnicianJobRoutes"));
        assertTrue(names(db, "PRAGMA table_info(Jobs)", 1).contains("TxbFreight"));
    }

    @Test
    public void upgradesFromVersionOne() {
        context.deleteDatabase(MySqliteDatabaseHelper.DATABASE_NAME);
        // Opened without the helper, so the schema and version are set by hand.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(MySqliteDatabaseHelper.DATABASE_NAME), null);
        old.execSQL("create table Jobs ( _id INTEGER primary key autoincrement, JobId TEXT)");
        old.execSQL("create table JobInvoices ( _id INTEGER primary key autoincrement, InvoiceId TEXT)");
        old.execSQL("create table JobAppointments ( _id INTEGER primary key autoincrement, JobAppointmentId TEXT)");
        old.execSQL("create table Offices ( _id INTEGER primary key autoincrement, OfficeId TEXT)");
        old.execSQL("insert into Jobs (JobId) values ('7')");
        // The stored version 1 is below the helper's version, so the helper's next open runs the
        // upgrade path, not the create path.
        old.setVersion(1);
        old.close();

        SQLiteDatabase db = new MySqliteDatabaseHelper(context).getWritableDatabase();

        assertEquals(MySqliteDatabaseHelper.DATABASE_VERSION, db.getVersion());
        Set<String> tables = names(db, "SELECT name FROM sqlite_master WHERE type = 'table'", 0);
        assertTrue(tables.containsAll(Set.of("SendEmail", "PartListCheck", "TechnicianJobRoutes")));
        assertTrue(names(db, "PRAGMA table_info(Jobs)", 1).containsAll(Set.of("IsTaxExempt", "VendorRef", "ShopLocation", "TxbFreight")));
        assertTrue(names(db, "PRAGMA table_info(JobInvoices)", 1).containsAll(Set.of("BillingApartmentNo", "Signature", "IsLaborRate")));
        assertTrue(names(db, "PRAGMA table_info(JobAppointments)", 1).contains("Status"));
        assertTrue(names(db, "PRAGMA table_info(Offices)", 1).contains("IsToTreatServiceCallAsLabor"));
        // The upgrade must keep existing rows, not recreate Jobs.
        assertEquals(Set.of("7"), names(db, "SELECT JobId FROM Jobs", 0));
    }
}
