/*
 * Binds the pager, tab strip and video container views of an ActivitySubjectMaterialDetails screen
 * into its fields, casting each to its expected type. unbind later clears the same three fields.
 */
package com.selbera.coaching.view.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class ActivitySubjectMaterialDetailsRalroNia_ViewBinding implements Unbinder {
  private ActivitySubjectMaterialDetails target;

  public ActivitySubjectMaterialDetailsRalroNia_ViewBinding(
      ActivitySubjectMaterialDetails target, View source) {
    this.target = target;

    target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
    target.mTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mTabs'", TabLayout.class);
    target.mVdoContainer = Utils.findRequiredViewAsType(source, R.id.vdoContainer, "field 'mVdoContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ActivitySubjectMaterialDetails target = this.target;
    // Each binding unbinds once: the first call nulls target, so a second call throws instead of
    // touching the activity again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPager = null;
    target.mTabs = null;
    target.mVdoContainer = null;
  }
}
