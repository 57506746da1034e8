package com.ralronia.aegis.player;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.MediaController;

import com.bumptech.glide.Glide;

/**
 * Shows a PlayerView with the video's poster over it until playback starts, and creates the
 * VdoPlayerOld that renders into it.
 */
public class VdoPlayerFragment extends Fragment {

    private PlayerView playerView;
    private ImageView thumbnailView;
    private VideoParams videoParams;
    private VdoPlayerOld player;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        playerView = new PlayerView(getActivity());
        playerView.setBackgroundColor(Color.BLACK);
        thumbnailView = new ImageView(getActivity());
        thumbnailView.setVisibility(View.GONE);
        playerView.addView(thumbnailView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return playerView;
    }

    /**
     * The player's handler stops posting to a view that is gone.
     */
    @Override
    public void onDestroyView() {
        if (player != null) player.detach();
        super.onDestroyView();
    }

    public void setVideoParams(VideoParams videoParams) {
        this.videoParams = videoParams;
    }

    /**
     * Creates the player for the params set before, or else for the online video of this otp.
     * The listener hears the result once the metadata is loaded.
     */
    public void initialize(String otp, PlayerControls.InitListener listener) {
        VideoParams params = videoParams != null ? videoParams : new VideoParams(otp, false, null, null);
        player = new VdoPlayerOld(getActivity(), params, playerView);
        player.setThumbnailListener(thumbnailListener);
        player.initialize(listener);
    }

    /**
     * A tap on the player shows the controller below it.
     */
    public void setMediaController(final MediaController mediaController) {
        mediaController.setAnchorView(playerView);
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mediaController.show();
            }
        });
    }

    PlayerControls getPlayer() {
        return player;
    }

    private final ThumbnailListener thumbnailListener = new ThumbnailListener() {
        @Override
        public void loadThumbnail(String thumbUrl) {
            thumbnailView.setVisibility(View.VISIBLE);
            Glide.with(thumbnailView).load(thumbUrl).into(thumbnailView);
        }

        @Override
        public void hideThumbnail(boolean hide) {
            thumbnailView.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    };

    /**
     * Shows or hides the poster shown before playback.
     */
    public interface ThumbnailListener {

        void loadThumbnail(String thumbUrl);

        void hideThumbnail(boolean hide);
    }

    /**
     * What to play: an online video by its otp, or a downloaded file (filePath) with its videoId.
     */
    public static class VideoParams {

        public final String otp;
        public final boolean offline;
        public final String filePath;
        public final String videoId;

        public VideoParams(String otp, boolean offline, String filePath, String videoId) {
            this.otp = otp;
            this.offline = offline;
            this.filePath = filePath;
            this.videoId = videoId;
        }
    }
}
