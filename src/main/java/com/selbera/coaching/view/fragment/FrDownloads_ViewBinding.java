/*
 * Binds FrDownloads' single RecyclerView field from the inflated view by id, and unbind() clears
 * it once. A second unbind() throws IllegalStateException.
 */
package com.selbera.coaching.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class FrDownloads_ViewBinding implements Unbinder {
  private FrDownloads target;

  public FrDownloads_ViewBinding(FrDownloads target, View source) {
    this.target = target;

    // Throws if rv_downloaded_videos is absent or is not a RecyclerView.
    target.mRvDownloadedVideos = Utils.findRequiredViewAsType(source, R.id.rv_downloaded_videos, "field 'mRvDownloadedVideos'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FrDownloads target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvDownloadedVideos = null;
  }
}
