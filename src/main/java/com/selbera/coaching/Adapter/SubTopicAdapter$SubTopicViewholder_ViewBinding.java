/*
 * Stores the views of one sub-topic row in a SubTopicAdapter.SubTopicViewholder when the holder is
 * bound, and clears them again on unbind so the holder no longer keeps the row's views.
 */
package com.selbera.coaching.Adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class SubTopicAdapter$SubTopicViewholder_ViewBinding implements Unbinder {
    private SubTopicAdapter.SubTopicViewholder target;

    public SubTopicAdapter$SubTopicViewholder_ViewBinding(SubTopicAdapter.SubTopicViewholder target, View source) {
        this.target = target;
        target.mTvSubTopicName = Utils.findRequiredViewAsType(source, R.id.tvSubTopicName, "field 'mTvSubTopicName'", TextView.class);
        target.mDownloadLink = Utils.findRequiredView(source, R.id.ll_download, "field 'mDownloadLink'");
        // The pause and resume links are found without a type check, but SubTopicAdapter casts
        // them to ViewGroup when they are clicked, so the layout must give them group types.
        target.mPauseLink = Utils.findRequiredView(source, R.id.ll_pause, "field 'mPauseLink'");
        target.mResumeLink = Utils.findRequiredView(source, R.id.ll_resume, "field 'mResumeLink'");
        target.mProgressDownload = Utils.findRequiredViewAsType(source, R.id.progress_download, "field 'mProgressDownload'", ProgressBar.class);
        target.mTVDownloadProgressValue = Utils.findRequiredViewAsType(source, R.id.tv_download_percent, "field 'mTVDownloadProgressValue'", TextView.class);
        // Requires the progress container and the download area to be ViewGroups; a plain View
        // with either id makes the lookup throw.
        target.mProgressContainer = Utils.findRequiredViewAsType(source, R.id.ll_progress_container, "field 'mProgressContainer'", ViewGroup.class);
        target.mDownloadArea = Utils.findRequiredViewAsType(source, R.id.view_dl, "field 'mDownloadArea'", ViewGroup.class);
    }

    /**
     * Nulls all eight fields but leaves the views themselves untouched; a second call throws
     * because target is already null.
     */
    public void unbind() {
        SubTopicAdapter.SubTopicViewholder target = this.target;
        if (target != null) {
            this.target = null;
            target.mTvSubTopicName = null;
            target.mDownloadLink = null;
            target.mPauseLink = null;
            target.mResumeLink = null;
            target.mProgressDownload = null;
            target.mTVDownloadProgressValue = null;
            target.mProgressContainer = null;
            target.mDownloadArea = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
