// Stand-in for ExoPlayer 2.6 (a renderer, not served by any registry here): keeps only the state its callers set and read.
package com.google.android.exoplayer2.mediacodec;

/** Looks up MediaCodec decoders. */
public final class MediaCodecUtil {
    private MediaCodecUtil() {
    }

    /** Thrown when the decoders cannot be queried. */
    public static class DecoderQueryException extends Exception {
        public DecoderQueryException(Throwable cause) {
            super(cause);
        }
    }
}
