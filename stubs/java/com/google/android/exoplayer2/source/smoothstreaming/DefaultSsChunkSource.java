// Stand-in for ExoPlayer 2.6 (a renderer, not served by any registry here): keeps only the state its callers set and read.
package com.google.android.exoplayer2.source.smoothstreaming;

import com.google.android.exoplayer2.upstream.DataSource;

/** Loads SmoothStreaming media chunks. */
public final class DefaultSsChunkSource {
    private DefaultSsChunkSource() {
    }

    /** Makes chunk sources reading through a data source factory. */
    public static final class Factory {
        public Factory(DataSource.Factory dataSourceFactory) {
        }
    }
}
