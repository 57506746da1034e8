/*
 * Binds the title and duration text views of the enrolled-chapter holder that has no expand
 * control to fields found in its row view, and unbind releases them. The target is kept only until
 * the first unbind.
 */
package com.selbera.coaching.Adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class EnrolledChapterAdapter$ChapterNonExpandableViewHolder_ViewBinding implements Unbinder {
  private EnrolledChapterAdapter.ChapterNonExpandableViewHolder target;

  public EnrolledChapterAdapter$ChapterNonExpandableViewHolder_ViewBinding(EnrolledChapterAdapter.ChapterNonExpandableViewHolder target,
      View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'mTvTitle'", TextView.class);
    target.mDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'mDuration'", TextView.class);
  }

  @Override
  public void unbind() {
    EnrolledChapterAdapter.ChapterNonExpandableViewHolder target = this.target;
    // Unbinding twice throws here, as the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mDuration = null;
  }
}
