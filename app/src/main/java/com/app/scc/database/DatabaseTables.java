package com.app.scc.database;

/**
 * Marks the classes that work on the local tables of MySqliteDatabaseHelper.
 */
public interface DatabaseTables {
}
