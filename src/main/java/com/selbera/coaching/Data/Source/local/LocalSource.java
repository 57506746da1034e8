package com.selbera.coaching.Data.Source.local;

import com.selbera.coaching.Data.Source.DataSource;

public interface LocalSource extends DataSource {
    // Local Source has the same data methods as DataSource
}
