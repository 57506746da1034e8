// Stand-in for ExoPlayer 2.6 (a renderer, not served by any registry here): keeps only the state its callers set and read.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Makes data sources for files, assets and content, and for HTTP through a base factory. */
public final class DefaultDataSourceFactory implements DataSource.Factory {
    public DefaultDataSourceFactory(Context context, DefaultBandwidthMeter listener,
                                    DataSource.Factory baseDataSourceFactory) {
    }
}
