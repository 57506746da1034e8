// Stand-in for the Google Cast framework's RemoteMediaClient (not served by any registry here): only the members the app calls.
package com.google.android.gms.cast.framework.media;

import android.os.SystemClock;

import com.google.android.gms.cast.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The media on the receiver, as plain state: the loaded MediaInfo, whether it plays or is
 * paused, and its position. Each change is reported to the registered callbacks.
 */
public class RemoteMediaClient {

    /**
     * These values match the Cast framework's MediaStatus player states, but this stub never
     * enters the framework's BUFFERING state.
     */
    private static final int PLAYER_STATE_IDLE = 1;
    private static final int PLAYER_STATE_PLAYING = 2;
    private static final int PLAYER_STATE_PAUSED = 3;

    private final List<Callback> callbacks = new ArrayList<>();
    private MediaInfo mediaInfo;
    private int playerState = PLAYER_STATE_IDLE;
    private long position;
    private long positionSetAt;

    /**
     * Unlike the Cast framework, which sends a request to the receiver and returns a
     * PendingResult, this stub applies the load at once and runs every callback on the caller's
     * thread before returning.
     */
    public void load(MediaInfo mediaInfo, boolean autoplay, long playPosition) {
        this.mediaInfo = mediaInfo;
        position = playPosition;
        positionSetAt = SystemClock.elapsedRealtime();
        playerState = autoplay ? PLAYER_STATE_PLAYING : PLAYER_STATE_PAUSED;
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onMetadataUpdated();
            callback.onStatusUpdated();
        }
    }

    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    public void play() {
        if (mediaInfo != null) {
            setPlayerState(PLAYER_STATE_PLAYING);
        }
    }

    public void pause() {
        if (mediaInfo != null) {
            setPlayerState(PLAYER_STATE_PAUSED);
        }
    }

    public void stop() {
        setPlayerState(PLAYER_STATE_IDLE);
    }

    public void seek(long position) {
        this.position = position;
        positionSetAt = SystemClock.elapsedRealtime();
        notifyStatus();
    }

    public boolean isPlaying() {
        return playerState == PLAYER_STATE_PLAYING;
    }

    public boolean isPaused() {
        return playerState == PLAYER_STATE_PAUSED;
    }

    /**
     * The last set position, advanced by the time played since.
     */
    public long getApproximateStreamPosition() {
        return isPlaying() ? position + SystemClock.elapsedRealtime() - positionSetAt : position;
    }

    public void registerCallback(Callback callback) {
        callbacks.add(callback);
    }

    private void setPlayerState(int playerState) {
        position = getApproximateStreamPosition();
        positionSetAt = SystemClock.elapsedRealtime();
        this.playerState = playerState;
        notifyStatus();
    }

    private void notifyStatus() {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onStatusUpdated();
        }
    }

    public static class Callback {
        public void onStatusUpdated() {
        }

        public void onMetadataUpdated() {
        }

        public void onQueueStatusUpdated() {
        }

        public void onPreloadStatusUpdated() {
        }

        public void onSendingRemoteMediaRequest() {
        }

        public void onAdBreakStatusUpdated() {
        }
    }
}
