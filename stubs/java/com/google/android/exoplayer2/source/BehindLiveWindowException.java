// Stand-in for ExoPlayer 2.6 (a renderer, not served by any registry here): keeps only the state its callers set and read.
package com.google.android.exoplayer2.source;

import java.io.IOException;

/** Thrown when a live stream's playback position has fallen out of its window. */
public final class BehindLiveWindowException extends IOException {
}
