// Stand-in for ExoPlayer 2.6 (a renderer, not served by any registry here): keeps only the state its callers set and read.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.MediaSource;

/** A player that plays a {@link MediaSource}. */
public interface ExoPlayer extends Player {

    /** Old name of {@link Player.EventListener}. */
    @Deprecated
    interface EventListener extends Player.EventListener {
    }

    void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState);
}
