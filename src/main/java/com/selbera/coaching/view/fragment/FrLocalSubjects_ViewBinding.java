/*
 * Assigns the RecyclerView field of FrLocalSubjects from the inflated layout, and unbind clears it
 * again; a second unbind throws.
 */
package com.selbera.coaching.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.selbera.coaching.R;

public class FrLocalSubjects_ViewBinding implements Unbinder {
  private FrLocalSubjects target;

  public FrLocalSubjects_ViewBinding(FrLocalSubjects target, View source) {
    this.target = target;

    target.mRVLocalSubjects = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_local_subjects, "field 'mRVLocalSubjects'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FrLocalSubjects target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRVLocalSubjects = null;
  }
}
