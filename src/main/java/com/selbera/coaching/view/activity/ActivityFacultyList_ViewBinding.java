package com.selbera.coaching.view.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class ActivityFacultyList_ViewBinding implements Unbinder {
  private ActivityFacultyList target;

  public ActivityFacultyList_ViewBinding(ActivityFacultyList target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mToolBar'", Toolbar.class);
    target.mTvSelectStream = Utils.findRequiredViewAsType(source, R.id.tvSelectCourse, "field 'mTvSelectStream'", TextView.class);
  }

  @Override
  public void unbind() {
    ActivityFacultyList target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mTvSelectStream = null;
  }
}
