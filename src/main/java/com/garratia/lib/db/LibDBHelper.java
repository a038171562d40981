/*
 * Wraps SQLiteOpenHelper so subclasses only define how tables are created and removed, then offers
 * thin query, insert, update and delete calls on the single database opened in the constructor.
 * Every where-clause binds its value as a ? argument, while table and column names are put into
 * the SQL exactly as given. An upgrade drops all tables and creates them again, so stored rows do
 * not survive it.
 */
package com.garratia.lib.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps one writable database, "<package>.db" version 1, open from construction on. Subclasses
 * create and drop the tables. Cursors are closed by the caller; the database is never closed here.
 */
public abstract class LibDBHelper {
    private static final int VERSION = 1;

    private final SQLiteOpenHelper mOpenHelper;
    protected SQLiteDatabase db;

    public LibDBHelper(Context context) {
        mOpenHelper = new SQLiteOpenHelper(context, context.getPackageName() + ".db", null, VERSION) {
            @Override
            public void onCreate(SQLiteDatabase database) {
                createTables(database);
            }

            @Override
            public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
                deleteTables(database);
                createTables(database);
            }
        };
        // Opening here makes db ready for every query method as soon as the object exists.
        // getWritableDatabase may run onCreate, and so createTables, during this call, before a
        // subclass constructor body has run, so createTables must not depend on subclass instance
        // fields.
        open();
    }

    protected abstract void createTables(SQLiteDatabase db);

    protected abstract void deleteTables(SQLiteDatabase db);

    /**
     * Opens the database again only when it is not open.
     */
    public void open() {
        if (db == null || !db.isOpen()) {
            db = mOpenHelper.getWritableDatabase();
        }
    }

    public Cursor queryAll(String table, String orderBy) {
        return db.query(table, null, null, null, null, null, orderBy);
    }

    /**
     * One page of rows; curPage starts at 1.
     */
    public Cursor queryAll(String table, int curPage, int pageSize, String orderBy) {
        // Page 1 starts at offset 0. curPage 3 with pageSize 20 gives offset 40 and the limit
        // "40,20". A curPage of 0 or below is clamped to the first page.
        int offset = Math.max(0, (curPage - 1) * pageSize);
        return db.query(table, null, null, null, null, null, orderBy, offset + "," + pageSize);
    }

    public Cursor queryNot(String table, String column, String value) {
        return db.query(table, null, column + " != ?", new String[] { value }, null, null, null);
    }

    public Cursor queryAndAll(String table, String column, int value, String orderBy) {
        return db.query(table, null, column + " = ?", new String[] { String.valueOf(value) }, null, null, orderBy);
    }

    public Cursor queryLess(String table, String[] columns, String column, int value, String orderBy) {
        return db.query(table, columns, column + " < ?", new String[] { String.valueOf(value) }, null, null, orderBy);
    }

    /**
     * Updates the rows whose keyColumn equals the value's; inserts when none did. Returns the
     * number of updated rows, or the new row id.
     */
    public long updateOrInsert(String table, ContentValues values, String keyColumn) {
        // The value stored under keyColumn in values picks the rows, so values must contain
        // keyColumn.
        int rows = db.update(table, values, keyColumn + " = ?", new String[] { values.getAsString(keyColumn) });
        if (rows > 0) {
            return rows;
        }
        // No row matched, so the row is added; the result is then the new row id, or -1 when
        // SQLiteDatabase.insert fails.
        return db.insert(table, null, values);
    }

    public long insert(String table, ContentValues values) {
        return db.insert(table, null, values);
    }

    public int deleteAll(String table, String column, String value) {
        return db.delete(table, column + " = ?", new String[] { value });
    }

    /** Deletes the rows whose column the value is greater than: callers pass a cut-off time. */
    public int deleteGreater(String table, String column, long value) {
        // Removes rows whose column holds less than value: value 1000 deletes a row with 999 and
        // keeps one with 1000.
        return db.delete(table, column + " < ?", new String[] { String.valueOf(value) });
    }
}
