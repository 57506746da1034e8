// Stand-in for ExoPlayer 2.6 (a renderer, not served by any registry here): keeps only the state its callers set and read.
package com.google.android.exoplayer2.source;

/** Listener of adaptive stream loading; the stand-in loads nothing, so it reports nothing. */
public interface AdaptiveMediaSourceEventListener {
}
