// Stand-in for ExoPlayer 2.6 (a renderer, not served by any registry here): keeps only the state its callers set and read.
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/**
 * Playback controls: a FrameLayout that inflates the app's {@code exo_playback_control_view} layout
 * (as apps override that layout in ExoPlayer). Views with the ids {@code exo_play} and
 * {@code exo_pause} play and pause through the control dispatcher.
 */
public class PlaybackControlView extends FrameLayout {

    /** Told when the controls are shown or hidden. */
    public interface VisibilityListener {
        void onVisibilityChange(int visibility);
    }

    /** Carries out the controls' actions on the player. */
    public interface ControlDispatcher {
        boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady);

        boolean dispatchSeekTo(Player player, int windowIndex, long positionMs);

        boolean dispatchSetRepeatMode(Player player, int repeatMode);

        boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled);
    }

    private Player player;
    private ControlDispatcher controlDispatcher;
    private VisibilityListener visibilityListener;

    public PlaybackControlView(Context context) {
        this(context, null);
    }

    public PlaybackControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int layoutId = getResources().getIdentifier("exo_playback_control_view", "layout", context.getPackageName());
        if (layoutId != 0) {
            LayoutInflater.from(context).inflate(layoutId, this);
            bindPlayButton("exo_play", true);
            bindPlayButton("exo_pause", false);
        }
    }

    private void bindPlayButton(String idName, final boolean playWhenReady) {
        View button = findViewById(getResources().getIdentifier(idName, "id", getContext().getPackageName()));
        if (button != null) {
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (player == null) {
                        return;
                    }
                    if (controlDispatcher != null) {
                        controlDispatcher.dispatchSetPlayWhenReady(player, playWhenReady);
                    } else {
                        player.setPlayWhenReady(playWhenReady);
                    }
                }
            });
        }
    }

    public void setPlayer(Player player) {
        this.player = player;
    }

    public void setControlDispatcher(ControlDispatcher controlDispatcher) {
        this.controlDispatcher = controlDispatcher;
    }

    public void setVisibilityListener(VisibilityListener listener) {
        visibilityListener = listener;
    }

    public boolean isVisible() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibilityAndTell(VISIBLE);
    }

    public void hide() {
        setVisibilityAndTell(GONE);
    }

    private void setVisibilityAndTell(int visibility) {
        if (getVisibility() != visibility) {
            setVisibility(visibility);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChange(visibility);
            }
        }
    }
}
