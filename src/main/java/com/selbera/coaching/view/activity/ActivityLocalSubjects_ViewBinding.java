/*
 * Connects the views of ActivityLocalSubjects to its fields and clears them again. The constructor
 * looks up each id in the given source view and assigns the typed result to the matching field.
 * unbind nulls the same nine fields so the activity no longer holds its views, and unbind may
 * succeed only once per instance.
 */
package com.selbera.coaching.view.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selbera.coaching.R;

public class ActivityLocalSubjects_ViewBinding implements Unbinder {
  private ActivityLocalSubjects target;

  /**
   * findRequiredViewAsType fails when an id is missing from source or the view has another type;
   * the quoted field text names the field in that error.
   */
  public ActivityLocalSubjects_ViewBinding(ActivityLocalSubjects target, View source) {
    this.target = target;

    target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mToolbar'", Toolbar.class);
    target.mTabs = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tabs_downloads, "field 'mTabs'", TabLayout.class);
    target.mPager = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.pager_downloads, "field 'mPager'", ViewPager.class);
    target.mLLContent = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.ll_main_content, "field 'mLLContent'", LinearLayout.class);
    target.mTVMsg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_msg, "field 'mTVMsg'", TextView.class);
    target.mLLIntro = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.fl_intro, "field 'mLLIntro'", LinearLayout.class);
    target.mProgress = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.progress_intro, "field 'mProgress'", ProgressBar.class);
    target.mTVProgressMsg = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_progress_msg, "field 'mTVProgressMsg'", TextView.class);
    target.mBtnOfflineAccess = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.btn_offline_access, "field 'mBtnOfflineAccess'", Button.class);
  }

  @Override
  public void unbind() {
    ActivityLocalSubjects target = this.target;
    // Clearing target before nulling the fields makes a second unbind throw instead of passing
    // silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
    target.mTabs = null;
    target.mPager = null;
    target.mLLContent = null;
    target.mTVMsg = null;
    target.mLLIntro = null;
    target.mProgress = null;
    target.mTVProgressMsg = null;
    target.mBtnOfflineAccess = null;
  }
}
