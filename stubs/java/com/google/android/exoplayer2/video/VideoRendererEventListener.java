// Stand-in for ExoPlayer 2.6 (a renderer, not served by any registry here): keeps only the state its callers set and read.
package com.google.android.exoplayer2.video;

/** Listener of video renderer events; the stand-in renders no video, so it reports none. */
public interface VideoRendererEventListener {
}
