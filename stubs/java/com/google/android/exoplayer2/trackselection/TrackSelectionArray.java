// Stand-in for ExoPlayer 2.6 (a renderer, not served by any registry here): keeps only the state its callers set and read.
package com.google.android.exoplayer2.trackselection;

/** The selected track of each renderer; the stand-in selects none. */
public final class TrackSelectionArray {
}
