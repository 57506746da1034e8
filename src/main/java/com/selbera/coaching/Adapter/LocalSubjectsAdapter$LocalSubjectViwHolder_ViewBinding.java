/*
 * Connects the local subject holder's name view, id tv_subject_name, and releases it on unbind.
 * Only the first unbind succeeds; a second throws IllegalStateException.
 */
package com.selbera.coaching.Adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class LocalSubjectsAdapter$LocalSubjectViwHolder_ViewBinding implements Unbinder {
  private LocalSubjectsAdapter.LocalSubjectViwHolder target;

  public LocalSubjectsAdapter$LocalSubjectViwHolder_ViewBinding(
      LocalSubjectsAdapter.LocalSubjectViwHolder target, View source) {
    this.target = target;

    // Fails at once if the view is missing or is not a TextView.
    target.mSubjectName = Utils.findRequiredViewAsType(source, R.id.tv_subject_name, "field 'mSubjectName'", TextView.class);
  }

  @Override
  public void unbind() {
    LocalSubjectsAdapter.LocalSubjectViwHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubjectName = null;
  }
}
