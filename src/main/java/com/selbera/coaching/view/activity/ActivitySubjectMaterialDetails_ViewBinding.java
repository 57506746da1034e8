/*
 * Binds seven views of ActivitySubjectMaterialDetails from a layout root into its fields, and
 * clears them again. Besides the pager, tabs and video container, it binds a progress row, a
 * message text, a progress bar and a web view. The constructor runs the lookups in the order of
 * the fields; unbind drops the target reference first and then nulls every field it set.
 */
package com.selbera.coaching.view.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class ActivitySubjectMaterialDetails_ViewBinding implements Unbinder {
  private ActivitySubjectMaterialDetails target;

  public ActivitySubjectMaterialDetails_ViewBinding(ActivitySubjectMaterialDetails target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view has another
    // type; the quoted text names the field in that error.
    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
    target.mVdoContainer = Utils.findRequiredViewAsType(source, R.id.vdoContainer, "field 'mVdoContainer'", LinearLayout.class);
    target.mLLVideoProgress = Utils.findRequiredViewAsType(source, R.id.videoProgress, "field 'mLLVideoProgress'", LinearLayout.class);
    target.mTvWVMsg = Utils.findRequiredViewAsType(source, R.id.tvWVMsg, "field 'mTvWVMsg'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'mProgressBar'", ProgressBar.class);
    target.mWvVideo = Utils.findRequiredViewAsType(source, R.id.wvVideo, "field 'mWvVideo'", WebView.class);
  }

  @Override
  public void unbind() {
    ActivitySubjectMaterialDetails target = this.target;
    // Nulling target before clearing the fields makes a repeated unbind fail fast rather than run
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.mTabs = null;
    target.mVdoContainer = null;
    target.mLLVideoProgress = null;
    target.mTvWVMsg = null;
    target.mProgressBar = null;
    target.mWvVideo = null;
  }
}
