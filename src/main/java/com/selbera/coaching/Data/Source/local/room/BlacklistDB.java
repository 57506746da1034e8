package com.selbera.coaching.Data.Source.local.room;

import android.arch.b.b.b;

public abstract class BlacklistDB extends b {
}
