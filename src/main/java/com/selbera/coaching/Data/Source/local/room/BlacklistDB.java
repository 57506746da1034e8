/*
 * Abstract Room database type whose schema and helper come from BlacklistDB_Impl.
 */
package com.selbera.coaching.Data.Source.local.room;

import android.arch.persistence.room.RoomDatabase;

public abstract class BlacklistDB extends RoomDatabase {
}
