/*
 * Concrete Room database behind BlacklistDB: it builds the open helper that creates or drops the
 * BlackListedApp table and wires an invalidation tracker to that table so observers learn of
 * changes. Room calls createOpenHelper during setup, and when the database opens, the delegate
 * stores the handle and starts the tracker before queries run.
 */
package com.selbera.coaching.Data.Source.local.room;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;

public class BlacklistDB_Impl extends BlacklistDB {


    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only BlackListedApp is tracked, so writes to any other table would not notify observers.
        return new InvalidationTracker(this, "BlackListedApp");
    }

    /**
     * Version 1 holds the single table BlackListedApp, keyed by package name.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 passed here is the schema version that Room checks against the version stored in
        // the database file.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(1) {
            @Override
            protected void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `BlackListedApp` (`packageName` TEXT NOT NULL, PRIMARY KEY(`packageName`))");
            }

            @Override
            protected void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `BlackListedApp`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            protected void onOpen(SupportSQLiteDatabase db) {
                // Stores the open handle for the base class first, then starts invalidation
                // tracking on that same handle.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase db) {
            }
        };
        SupportSQLiteOpenHelper.Configuration helperConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(new RoomOpenHelper(configuration, delegate, "BlackListedApp-1"))
                .build();
        return configuration.sqliteOpenHelperFactory.create(helperConfig);
    }

    @Override
    public void clearAllTables() {
        // Removes every row but keeps the table and its schema, unlike dropAllTables, which
        // removes the table itself.
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `BlackListedApp`");
    }
}
