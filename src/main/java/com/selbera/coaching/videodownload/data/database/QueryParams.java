/*
 * Carries the pieces of one SQLite call from the table classes to DatabaseHelper, which reads
 * these package-private fields directly. Fields a constructor does not set stay null, which
 * SQLiteDatabase takes as all columns or no clause.
 */
package com.selbera.coaching.videodownload.data.database;

import android.content.ContentValues;

public class QueryParams {
    String groupBy;
    String having;
    String orderBy;
    String selection;
    String[] selectionArgs;
    ContentValues values;
    String[] columns;
    /**
     * Only the seven-argument constructor sets this; queryDistinct passes it on and query2 ignores
     * it.
     */
    boolean distinct = false;

    public QueryParams(ContentValues values, String selection, String[] selectionArgs) {
        this.values = values;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
    }

    public QueryParams(boolean distinct, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        this.distinct = distinct;
        this.columns = columns;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.groupBy = groupBy;
        this.having = having;
        this.orderBy = orderBy;
    }

    public QueryParams(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        this.columns = columns;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.groupBy = groupBy;
        this.having = having;
        this.orderBy = orderBy;
    }
}
