/*
 * Fills the expandable chapter holder's title view and the LinearLayout behind its expand control
 * from the row layout, then drops both on unbind. Each lookup fails if the view is missing or of
 * another type.
 */
package com.selbera.coaching.Adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class ChaptersAdapter$ChapterViewHolder_ViewBinding implements Unbinder {
  private ChaptersAdapter.ChapterViewHolder target;

  public ChaptersAdapter$ChapterViewHolder_ViewBinding(ChaptersAdapter.ChapterViewHolder target,
      View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mLlExpand = Utils.findRequiredViewAsType(source, R.id.llExapand, "field 'mLlExpand'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ChaptersAdapter.ChapterViewHolder target = this.target;
    // Clearing this.target first makes any further unbind call throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mLlExpand = null;
  }
}
