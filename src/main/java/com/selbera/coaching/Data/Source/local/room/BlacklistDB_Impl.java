package com.selbera.coaching.Data.Source.local.room;

import android.arch.b.b.a_2;

public class BlacklistDB_Impl extends BlacklistDB {


    @Override
    protected a_2 c() {
        return new a_2(this, "BlackListedApp");
    }
}
