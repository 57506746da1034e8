/*
 * Assigns the RecyclerView field of FrLocalChapters from the inflated layout, and unbind clears it
 * again; a second unbind throws.
 */
package com.selbera.coaching.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.selbera.coaching.R;

public class FrLocalChapters_ViewBinding implements Unbinder {
  private FrLocalChapters target;

  public FrLocalChapters_ViewBinding(FrLocalChapters target, View source) {
    this.target = target;

    target.mRvDownloadedVideos = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_downloaded_videos, "field 'mRvDownloadedVideos'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FrLocalChapters target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvDownloadedVideos = null;
  }
}
