/*
 * Finds the subject-name and price text views in an enrolled-subject row and assigns them to the
 * holder. Unbind clears them so the holder keeps no view references, and a missing view or a wrong
 * type fails at construction.
 */
package com.selbera.coaching.Adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class EnrolledSubjectsAdapter$EnrolledSubjectViewHolder_ViewBinding implements Unbinder {
  private EnrolledSubjectsAdapter.EnrolledSubjectViewHolder target;

  public EnrolledSubjectsAdapter$EnrolledSubjectViewHolder_ViewBinding(EnrolledSubjectsAdapter.EnrolledSubjectViewHolder target,
      View source) {
    this.target = target;

    target.tvSubjectName = Utils.findRequiredViewAsType(source, R.id.tvSubName, "field 'tvSubjectName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tvPrice, "field 'tvPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    EnrolledSubjectsAdapter.EnrolledSubjectViewHolder target = this.target;
    // A repeated unbind throws, because target was nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvSubjectName = null;
    target.tvPrice = null;
  }
}
