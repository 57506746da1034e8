// Stand-in for ExoPlayer 2.6 (a renderer, not served by any registry here): keeps only the state its callers set and read.
package com.google.android.exoplayer2.metadata;

/** Receives timed metadata; the stand-in reads no media, so it sends none. */
public interface MetadataOutput {
}
