/*
 * Opens target9.db. It creates four tables on first use and drops and recreates all of them when
 * the version changes, which discards stored attempts. open must be called before any query
 * method, because they all use the db field it sets. The count and value helpers take raw where
 * clauses, while update, delete and getRecords also accept bound arguments.
 */
package com.talmezo.android.target9.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The local store of test attempts: test_info holds one row per attempt, the other tables the
 * attempt's answers, its test json and its resume point.
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "target9.db";
    private static final int DATABASE_VERSION = 1;
    /**
     * Null until open is called, and every method below dereferences it.
     */
    private SQLiteDatabase db;

    public DBHelper(Context context) {
        // Passing the application context means the helper does not keep a reference to an
        // activity.
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE test_info (id INTEGER PRIMARY KEY AUTOINCREMENT, test_id TEXT, user_id TEXT, ttakenId TEXT, language TEXT, DTflag TEXT DEFAULT 'N', rating TEXT, comment TEXT)");
        db.execSQL("CREATE TABLE test_details (id INTEGER PRIMARY KEY AUTOINCREMENT, test_id TEXT, user_id TEXT, question_id TEXT, answer TEXT, time_taken INTEGER, DTflag TEXT DEFAULT 'N')");
        db.execSQL("CREATE TABLE test_json (id INTEGER PRIMARY KEY AUTOINCREMENT, test_id TEXT, user_id TEXT, main_cat_id TEXT, json TEXT)");
        db.execSQL("CREATE TABLE resume_test (id INTEGER PRIMARY KEY AUTOINCREMENT, test_id TEXT, user_id TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String table : new String[]{"test_info", "test_details", "test_json", "resume_test"})
            db.execSQL("DROP TABLE IF EXISTS " + table);
        // onCreate runs again after the tables are dropped, so the schema matches the current
        // version.
        onCreate(db);
    }

    public DBHelper open() {
        db = getWritableDatabase();
        return this;
    }

    public boolean dbOpenCheck() {
        return db != null && db.isOpen();
    }

    public int getFullCount(String table, String where) {
        // Counts by querying every column of the matching rows. A null where clause counts the
        // whole table.
        try (Cursor cursor = db.query(table, null, where, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    public String[] getValues(boolean distinct, String table, String column, String where, String orderBy) {
        try (Cursor cursor = db.query(distinct, table, new String[]{column}, where, null, null, null, orderBy, null)) {
            // The array is sized from the row count, so each row fills one slot in query order. A
            // NULL column value becomes null.
            String[] values = new String[cursor.getCount()];
            for (int i = 0; cursor.moveToNext(); i++)
                values[i] = cursor.getString(0);
            return values;
        }
    }

    public String getValue(String table, String column, String where) {
        // The limit "1" with no orderBy returns whichever matching row SQLite yields first. A null
        // result means either no match or a NULL column.
        try (Cursor cursor = db.query(table, new String[]{column}, where, null, null, null, null, "1")) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public int updateDTFlag(String table, ContentValues values, String where, String[] args) {
        // Works the same as updateRecords and returns the number of rows changed.
        return db.update(table, values, where, args);
    }

    public int updateRecords(String table, ContentValues values, String where, String[] args) {
        return db.update(table, values, where, args);
    }

    public int deleteRecords(String table, String where, String[] args) {
        return db.delete(table, where, args);
    }

    /**
     * The caller owns the returned cursor and must close it. The other query helpers close theirs
     * with try-with-resources.
     */
    public Cursor getRecords(String table, String where, String[] args, String orderBy) {
        return db.query(table, null, where, args, null, null, orderBy);
    }
}
