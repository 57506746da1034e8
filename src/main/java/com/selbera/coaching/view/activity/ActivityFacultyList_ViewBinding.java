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

    target.mToolBar = Utils.a(source, R.id.appBar, "field 'mToolBar'", Toolbar.class);
    target.mTvSelectStream = Utils.a(source, R.id.tvSelectCourse, "field 'mTvSelectStream'", TextView.class);
  }
}
