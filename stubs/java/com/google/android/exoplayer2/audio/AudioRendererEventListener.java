// Stand-in for ExoPlayer 2.6 (a renderer, not served by any registry here): keeps only the state its callers set and read.
package com.google.android.exoplayer2.audio;

/** Listener of audio renderer events; the stand-in renders no audio, so it reports none. */
public interface AudioRendererEventListener {
}
