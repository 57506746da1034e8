// Stand-in for ExoPlayer 2.6 (a renderer, not served by any registry here): keeps only the state its callers set and read.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoRendererEventListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A player that decodes nothing: it keeps the media source, play/pause, position, speed and volume,
 * and becomes ready (telling its listeners on the main looper) once prepared.
 */
public class SimpleExoPlayer implements ExoPlayer {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private MediaSource mediaSource;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private int windowIndex;
    private long positionMs;
    private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
    private float volume = 1f;
    private AudioRendererEventListener audioDebugListener;
    private VideoRendererEventListener videoDebugListener;
    private final List<MetadataOutput> metadataOutputs = new CopyOnWriteArrayList<>();

    protected SimpleExoPlayer() {
    }

    @Override
    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void setAudioDebugListener(AudioRendererEventListener listener) {
        audioDebugListener = listener;
    }

    public void setVideoDebugListener(VideoRendererEventListener listener) {
        videoDebugListener = listener;
    }

    public void addMetadataOutput(MetadataOutput output) {
        metadataOutputs.add(output);
    }

    @Override
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        this.mediaSource = mediaSource;
        if (resetPosition) {
            windowIndex = 0;
            positionMs = 0;
        }
        // Unlike ExoPlayer, which buffers the media and reports STATE_BUFFERING before it is
        // ready, this stub reads nothing from the source and posts one switch straight to
        // STATE_READY on the main looper.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                playbackState = STATE_READY;
                notifyStateChanged();
            }
        });
    }

    /** Stand-in only: the media source last given to {@link #prepare}, for tests. */
    public MediaSource getMediaSource() {
        return mediaSource;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            notifyStateChanged();
        }
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void seekTo(long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        this.windowIndex = windowIndex;
        // ExoPlayer takes TIME_UNSET as the window's default position; this stub uses 0 instead.
        this.positionMs = positionMs == C.TIME_UNSET ? 0 : positionMs;
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        this.playbackParameters = playbackParameters == null ? PlaybackParameters.DEFAULT : playbackParameters;
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return playbackParameters;
    }

    public void setVolume(float audioVolume) {
        volume = audioVolume;
    }

    public float getVolume() {
        return volume;
    }

    @Override
    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        listeners.clear();
        metadataOutputs.clear();
        audioDebugListener = null;
        videoDebugListener = null;
        mediaSource = null;
        playbackState = STATE_IDLE;
    }

    @Override
    public int getCurrentWindowIndex() {
        return windowIndex;
    }

    /** Nothing is decoded, so the duration stays unknown. */
    @Override
    public long getDuration() {
        return C.TIME_UNSET;
    }

    @Override
    public long getCurrentPosition() {
        // Unlike ExoPlayer, where the position moves with playback, it never advances here; only
        // seekTo and prepare with resetPosition change it.
        return positionMs;
    }

    @Override
    public boolean isCurrentWindowSeekable() {
        return playbackState == STATE_READY;
    }

    private void notifyStateChanged() {
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }
}
