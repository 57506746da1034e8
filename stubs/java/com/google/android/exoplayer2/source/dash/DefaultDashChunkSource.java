// Stand-in for ExoPlayer 2.6 (a renderer, not served by any registry here): keeps only the state its callers set and read.
package com.google.android.exoplayer2.source.dash;

import com.google.android.exoplayer2.upstream.DataSource;

/** Loads DASH media chunks. */
public final class DefaultDashChunkSource {
    private DefaultDashChunkSource() {
    }

    /** Makes chunk sources reading through a data source factory. */
    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
