package com.ralronia.aegis.player;

/**
 * Playback controls of an initialized player, with the listeners for initialization and playback
 * events. Times are in milliseconds.
 */
public interface PlayerControls {

    void setPlaybackListener(PlaybackListener playbackListener);

    boolean isEngineReady();

    /**
     * True while playing, or while paused only to wait for data before resuming.
     */
    boolean isActive();

    int getCurrentPosition();

    void seekTo(int timeInMillis);

    int getBufferedPosition();

    int getDuration();

    void pause();

    void resume();

    void restart();

    /**
     * The player instance should not be used after this call.
     */
    void release();

    /**
     * Result of initializing a player.
     */
    interface InitListener {

        void onInitializationSuccess(PlayerControls playerControls, boolean wasRestored);

        void onInitializationFailure(String description);
    }

    /**
     * Playback events; position and buffer updates arrive on the player's handler thread.
     */
    interface PlaybackListener {

        void onLoadError();

        void onSeekTo(int timeInMillis);

        void onPaused();

        void onPlaying();

        void onBuffering(boolean isBuffering);

        void onProgress(int positionMillis);

        void onBufferUpdate(int bufferedMillis);
    }
}
