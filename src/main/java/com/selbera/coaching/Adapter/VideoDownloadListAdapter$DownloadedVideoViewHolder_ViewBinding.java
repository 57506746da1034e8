/*
 * Connects the views of an each_video row to the fields of a DownloadedVideoViewHolder, matching
 * each field to its view by ID. unbind sets every field back to null, and calling unbind a second
 * time throws.
 */
package com.selbera.coaching.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class VideoDownloadListAdapter$DownloadedVideoViewHolder_ViewBinding implements Unbinder {
    private VideoDownloadListAdapter.DownloadedVideoViewHolder target;

    public VideoDownloadListAdapter$DownloadedVideoViewHolder_ViewBinding(VideoDownloadListAdapter.DownloadedVideoViewHolder target, View source) {
        this.target = target;
        // Each findRequiredViewAsType call throws IllegalStateException if the ID is missing from
        // the layout or the view has the wrong type. The quoted field name is used in that
        // message.
        target.mTVTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTVTitle'", TextView.class);
        target.mTVTitleChapter = Utils.findRequiredViewAsType(source, R.id.title_chapter, "field 'mTVTitleChapter'", TextView.class);
        target.mTVTitleTopic = Utils.findRequiredViewAsType(source, R.id.title_topic, "field 'mTVTitleTopic'", TextView.class);
        target.mTvDownloadStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvDownloadStatus'", TextView.class);
        target.mProgressDownload = Utils.findRequiredViewAsType(source, R.id.progress_download, "field 'mProgressDownload'", ProgressBar.class);
        target.mImgThumbnail = Utils.findRequiredViewAsType(source, R.id.img_thumb, "field 'mImgThumbnail'", ImageView.class);
        target.mTvProgressPrcent = Utils.findRequiredViewAsType(source, R.id.tv_progres_percent, "field 'mTvProgressPrcent'", TextView.class);
        // The overlay and overflow are stored as plain View, so only their presence is checked,
        // not their type.
        target.mOverlay = Utils.findRequiredView(source, R.id.v_overlay, "field 'mOverlay'");
        target.mOverflow = Utils.findRequiredView(source, R.id.v_overflow, "field 'mOverflow'");
    }

    public void unbind() {
        VideoDownloadListAdapter.DownloadedVideoViewHolder target = this.target;
        // A cleared target marks the binding as already unbound, so a second unbind fails
        // immediately instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is released before its fields are cleared, which leaves no path back to the
        // holder from this object.
        this.target = null;

        target.mTVTitle = null;
        target.mTVTitleChapter = null;
        target.mTVTitleTopic = null;
        target.mTvDownloadStatus = null;
        target.mProgressDownload = null;
        target.mImgThumbnail = null;
        target.mTvProgressPrcent = null;
        target.mOverlay = null;
        target.mOverflow = null;
    }
}
