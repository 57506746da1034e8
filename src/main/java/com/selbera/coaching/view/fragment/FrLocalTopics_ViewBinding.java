/*
 * Assigns the RecyclerView field of FrLocalTopics from the inflated layout, and unbind clears it
 * again; a second unbind throws.
 */
package com.selbera.coaching.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;

import com.selbera.coaching.R;

public class FrLocalTopics_ViewBinding implements Unbinder {
  private FrLocalTopics target;

  public FrLocalTopics_ViewBinding(FrLocalTopics target, View source) {
    this.target = target;

    target.mRVLocalChapters = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.rv_local_chapters, "field 'mRVLocalChapters'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FrLocalTopics target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRVLocalChapters = null;
  }
}
