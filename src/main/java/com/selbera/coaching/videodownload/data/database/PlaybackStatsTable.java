/*
 * Defines the playback_stats table and converts between its rows and HashMap<String,String>
 * records whose keys equal the column names, except SessionId for session_id and lastplay for
 * last_play. The static methods only build ContentValues, QueryParams or SQL text for
 * DatabaseHelper to run. A sync_status of 1 marks a synced row, and both the unsynced query and
 * the raw update skip such rows.
 */
package com.selbera.coaching.videodownload.data.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PlaybackStatsTable {

    public static String dropTableSql = "DROP TABLE IF EXISTS playback_stats";
    /**
     * Every stats column is TEXT except sync_status, whose INTEGER affinity turns the string "1"
     * from a map into the number 1 that the sync_status!=1 filters compare against.
     */
    public static String createTableSql = "CREATE TABLE IF NOT EXISTS playback_stats(_id INTEGER PRIMARY KEY," +
            "oc_sub_join_id TEXT," +
            "oc_sub_topic_id TEXT," +
            "member_id TEXT," +
            "dbcount TEXT," +
            "session_id TEXT," +
            "last_play TEXT," +
            "sync_status INTEGER)";

    public static ContentValues toContentValues(HashMap<String, String> map) {
        ContentValues values = new ContentValues();
        values.put("oc_sub_join_id", map.get("oc_sub_join_id"));
        values.put("oc_sub_topic_id", map.get("oc_sub_topic_id"));
        values.put("member_id", map.get("member_id"));
        values.put("dbcount", map.get("dbcount"));
        values.put("session_id", map.get("SessionId"));
        values.put("last_play", map.get("lastplay"));
        // A record without sync_status is stored as 0, that is, unsynced.
        if (map.containsKey("sync_status")) {
            values.put("sync_status", map.get("sync_status"));
        } else {
            values.put("sync_status", 0);
        }
        return values;
    }

    public static QueryParams queryAll() {
        String[] columns = new String[]{"_id", "oc_sub_join_id", "member_id", "dbcount", "session_id", "oc_sub_topic_id", "last_play", "sync_status"};
        QueryParams params = new QueryParams(columns, null, null, null, null, null);
        return params;
    }

    public static QueryParams queryUnsyncedByJoinId(String join) {
        String[] columns = new String[]{"_id", "oc_sub_join_id", "member_id", "dbcount", "session_id", "oc_sub_topic_id", "last_play", "sync_status"};
        // A NULL sync_status makes this comparison NULL, so such rows are left out as well.
        String selection = "oc_sub_join_id=? AND " + "sync_status!=1";
        String[] selectionArgs = new String[]{join};
        QueryParams params = new QueryParams(columns, selection, selectionArgs, null, null, null);
        return params;
    }

    /**
     * Reads each remaining row as strings under the keys toContentValues takes, so a record can be
     * edited and written back; the cursor stays open for the caller.
     */
    public static ArrayList<HashMap> toMaps(Cursor cursor) {
        ArrayList<HashMap> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap();
            map.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
            map.put("oc_sub_join_id", cursor.getString(cursor.getColumnIndex("oc_sub_join_id")));
            map.put("member_id", cursor.getString(cursor.getColumnIndex("member_id")));
            map.put("dbcount", cursor.getString(cursor.getColumnIndex("dbcount")));
            map.put("SessionId", cursor.getString(cursor.getColumnIndex("session_id")));
            map.put("oc_sub_topic_id", cursor.getString(cursor.getColumnIndex("oc_sub_topic_id")));
            map.put("lastplay", cursor.getString(cursor.getColumnIndex("last_play")));
            map.put("sync_status", cursor.getString(cursor.getColumnIndex("sync_status")));
            list.add(map);
        }
        return list;
    }

    /**
     * Targets only the row with the record's _id; without a sync_status key the values are empty,
     * which SQLiteDatabase.update rejects with an IllegalArgumentException.
     */
    public static QueryParams updateSyncStatusById(HashMap<String, String> map) {
        ContentValues values = new ContentValues();
        if (map.containsKey("sync_status")) {
            values.put("sync_status", map.get("sync_status"));
        }
        String whereClause = "_id=?";
        String[] whereArgs = new String[]{map.get("_id")};
        QueryParams params = new QueryParams(values, whereClause, whereArgs);
        return params;
    }

    /**
     * Sets dbcount rather than adding to it, and overwrites last_play and sync_status on every row
     * with the join id, synced or not; only keys present in the map are written.
     */
    public static QueryParams updateStatsByJoinId(HashMap<String, String> map) {
        ContentValues values = new ContentValues();
        if (map.containsKey("dbcount")) {
            values.put("dbcount", map.get("dbcount"));
        }
        if (map.containsKey("lastplay")) {
            values.put("last_play", map.get("lastplay"));
        }
        if (map.containsKey("sync_status")) {
            values.put("sync_status", map.get("sync_status"));
        }
        String whereClause = "oc_sub_join_id=?";
        String[] whereArgs = new String[]{map.get("oc_sub_join_id")};
        QueryParams params = new QueryParams(values, whereClause, whereArgs);
        return params;
    }

    /**
     * Adds the map's dbcount to the stored count instead of replacing it, and touches only
     * unsynced rows of the join id. Example: {dbcount "2", lastplay "120", oc_sub_join_id "7"}
     * gives UPDATE playback_stats SET dbcount=dbcount+'2',last_play='120' WHERE oc_sub_join_id='7'
     * AND sync_status!=1, and SQLite's + turns a stored "3" plus '2' into 5.
     */
    public static String buildUpdateSql(HashMap<String, String> map) {
        String setStr = "";
        if (map.containsKey("dbcount")) {
            setStr = setStr + "dbcount=dbcount+" + sqlLiteral(map.get("dbcount"));
        }
        if (map.containsKey("lastplay")) {
            setStr = setStr + ",last_play=" + sqlLiteral(map.get("lastplay"));
        }
        if (map.containsKey("sync_status")) {
            setStr = setStr + ",sync_status=" + sqlLiteral(map.get("sync_status"));
        }
        String whereClause = "oc_sub_join_id=" + sqlLiteral(map.get("oc_sub_join_id"));
        String sql = "UPDATE playback_stats SET " + setStr + " WHERE " + whereClause + " AND " + "sync_status!=1";
        return sql;
    }

    // Quotes a value for inline SQL; null becomes the NULL keyword.
    private static String sqlLiteral(String value) {
        return value == null ? "NULL" : DatabaseUtils.sqlEscapeString(value);
    }
}
