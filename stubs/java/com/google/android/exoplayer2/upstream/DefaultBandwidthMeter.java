// Stand-in for ExoPlayer 2.6 (a renderer, not served by any registry here): keeps only the state its callers set and read.
package com.google.android.exoplayer2.upstream;

/** Estimates bandwidth from transfers; the stand-in transfers nothing. */
public final class DefaultBandwidthMeter {
}
