/*
 * Binds four FrChaptersEnrolled view fields from a root view by id, and fails with a message
 * naming the field if a required view is missing or has the wrong type. unbind sets those fields
 * back to null and may run only once per binding.
 */
package com.selbera.coaching.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class FrChaptersEnrolled_ViewBinding implements Unbinder {
  private FrChaptersEnrolled target;

  public FrChaptersEnrolled_ViewBinding(FrChaptersEnrolled target, View source) {
    this.target = target;

    target.mRvEnrolledChapters = Utils.findRequiredViewAsType(source, R.id.rvEnrolledChapters, "field 'mRvEnrolledChapters'", RecyclerView.class);
    target.mSubjectName = Utils.findRequiredViewAsType(source, R.id.tvSubName, "field 'mSubjectName'", TextView.class);
    target.mTeacherName = Utils.findRequiredViewAsType(source, R.id.tvTeacherName, "field 'mTeacherName'", TextView.class);
    target.mViewContent = Utils.findRequiredView(source, R.id.content, "field 'mViewContent'");
  }

  @Override
  public void unbind() {
    FrChaptersEnrolled target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvEnrolledChapters = null;
    target.mSubjectName = null;
    target.mTeacherName = null;
    target.mViewContent = null;
  }
}
