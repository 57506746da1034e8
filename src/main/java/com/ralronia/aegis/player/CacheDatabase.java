package com.ralronia.aegis.player;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Local store of downloaded videos: one offlineVdos row per videoId, written by VdoIntentService
 * and read by VdoPlayerOld for the offline duration.
 */
public class CacheDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "vdoCache.db";
    private static final int DB_VERSION = 1;

    public CacheDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE offlineVdos (_id INTEGER PRIMARY KEY AUTOINCREMENT, videoId TEXT, "
                + "filePath TEXT, title TEXT, subtitle TEXT, duration INTEGER, description TEXT, "
                + "status INTEGER, downloadStatus INTEGER, fragmentCount INTEGER, "
                + "fragmentsDownloaded INTEGER, mobileReso INTEGER)");
    }

    /**
     * The table is only a cache, so an upgrade starts it afresh.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS offlineVdos");
        onCreate(db);
    }
}
