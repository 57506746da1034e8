/*
 * Holds one shared SQLite helper for the "coaching" database and runs generic reads and writes
 * whose clauses arrive in QueryParams objects built by VideosTable and PlaybackStatsTable. Reads
 * return a cursor that the caller owns and must close. Both insert paths run in a transaction and
 * swallow exceptions, so a failed insert is rolled back and shows up only in the log or as a -1
 * result.
 */
package com.selbera.coaching.videodownload.data.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;
    private static String databaseName = "coaching";
    private static int databaseVersion = 2;

    private DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Creates the helper on the first call and returns that same instance afterwards, so later
     * Context arguments are ignored.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context, databaseName, null, databaseVersion);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(VideosTable.createTableSql);
        db.execSQL(PlaybackStatsTable.createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are created only where missing, so the rows an older version stored stay.
        onCreate(db);
    }

    public long delete2(String tableName, QueryParams params) {
        SQLiteDatabase database = getWritableDatabase();
        return database.delete(tableName, params.selection, params.selectionArgs);
    }

    public long update2(String tableName, QueryParams params) {
        SQLiteDatabase database = getWritableDatabase();
        return database.update(tableName, params.values, params.selection, params.selectionArgs);
    }

    /**
     * Unlike query2, this honours params.distinct; the null limit returns every matching row.
     */
    public Cursor queryDistinct(String table, QueryParams params) {
        SQLiteDatabase database = getReadableDatabase();
        return database.query(params.distinct, table, params.columns, params.selection, params.selectionArgs, params.groupBy, params.having, params.orderBy, null);
    }

    /**
     * A failing insertOrThrow, for example a duplicate _id in videos, skips
     * setTransactionSuccessful, so endTransaction rolls the insert back and the caller gets no
     * signal.
     */
    public void insert(String table, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.insertOrThrow(table, null, values);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public void execRawSql(String rawSql) {
        SQLiteDatabase database = getWritableDatabase();
        database.execSQL(rawSql);
        Log.d("DBOpenHelper", "updateRecordRawSQL: " + rawSql);
    }

    public Cursor query2(String table, QueryParams params) {
        SQLiteDatabase database = getReadableDatabase();
        return database.query(table, params.columns, params.selection, params.selectionArgs, params.groupBy, params.having, params.orderBy);
    }

    // Returns the new row id, or the number of updated rows when the row already existed, or -1.
    public long insertOrUpdate(String table, ContentValues values, QueryParams params) {
        long lastInsertedRowId = -1;
        SQLiteDatabase database = getWritableDatabase();
        database.beginTransaction();
        try {
            // CONFLICT_IGNORE returns -1 instead of throwing when the key already exists, such as
            // a video _id stored before, and that -1 triggers the update.
            lastInsertedRowId = database.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            if (lastInsertedRowId == -1) {
                // update2 uses the same writable database, so it joins this transaction and
                // applies params.values, not the values given to the insert; one updated row, for
                // example, gives a result of 1.
                long rowsUpdated = update2(table, params);
                if (rowsUpdated != 0) {
                    lastInsertedRowId = rowsUpdated;
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        return lastInsertedRowId;
    }
}
