// Stand-in for ExoPlayer 2.6 (a renderer, not served by any registry here): keeps only the state its callers set and read.
package com.google.android.exoplayer2.drm;

/** Manages DRM sessions for a player. */
public interface DrmSessionManager<T> {
}
