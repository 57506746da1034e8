// Stand-in for ExoPlayer 2.6 (a renderer, not served by any registry here): keeps only the state its callers set and read.
package com.google.android.exoplayer2.trackselection;

/** Maps the tracks of the playing media to the player's renderers. */
public abstract class MappingTrackSelector {

    /** How the tracks of the playing media map to the renderers. */
    public static final class MappedTrackInfo {
        public static final int RENDERER_SUPPORT_NO_TRACKS = 0;

        private MappedTrackInfo() {
        }

        /** The stand-in has no renderers, so no type of track has any. */
        public int getTrackTypeRendererSupport(int trackType) {
            return RENDERER_SUPPORT_NO_TRACKS;
        }
    }

    /** The stand-in player reads no media, so no tracks have been mapped. */
    public final MappedTrackInfo getCurrentMappedTrackInfo() {
        return null;
    }
}
