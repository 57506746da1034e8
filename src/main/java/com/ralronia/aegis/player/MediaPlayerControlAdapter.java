/*
 * Forwards each MediaController call to the player the fragment currently holds, looking it up
 * again on every call. The controller therefore follows a player replaced by a later initialize.
 * Before the first initialize there is no player to reach.
 */
package com.ralronia.aegis.player;

import android.widget.MediaController;

/**
 * Lets a MediaController drive the player of a VdoPlayerFragment once it is initialized.
 */
public class MediaPlayerControlAdapter implements MediaController.MediaPlayerControl {

    private final VdoPlayerFragment fragment;

    public MediaPlayerControlAdapter(VdoPlayerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void start() {
        fragment.getPlayer().resume();
    }

    @Override
    public void pause() {
        fragment.getPlayer().pause();
    }

    @Override
    public int getDuration() {
        return fragment.getPlayer().getDuration();
    }

    @Override
    public int getCurrentPosition() {
        return fragment.getPlayer().getCurrentPosition();
    }

    @Override
    public void seekTo(int pos) {
        fragment.getPlayer().seekTo(pos);
    }

    @Override
    public boolean isPlaying() {
        // Reports isActive, so the controller keeps showing the playing state while playback only
        // waits for data.
        return fragment.getPlayer().isActive();
    }

    /**
     * The buffered position as a percentage of the duration.
     */
    @Override
    public int getBufferPercentage() {
        int duration = getDuration();
        // The 100L widens the product to long before dividing: 45,000 ms buffered of 180,000 gives
        // 4,500,000 / 180,000 = 25. A zero duration returns 0 instead of dividing by zero.
        return duration > 0 ? (int) (fragment.getPlayer().getBufferedPosition() * 100L / duration) : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return true;
    }

    @Override
    public boolean canSeekForward() {
        return true;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }
}
