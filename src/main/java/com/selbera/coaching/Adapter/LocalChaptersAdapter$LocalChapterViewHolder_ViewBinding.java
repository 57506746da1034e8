/*
 * Sets the local chapter holder's title view from the row's tv_chapter_title id and nulls it on
 * unbind. The binding keeps its target only until unbind.
 */
package com.selbera.coaching.Adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class LocalChaptersAdapter$LocalChapterViewHolder_ViewBinding implements Unbinder {
  private LocalChaptersAdapter.LocalChapterViewHolder target;

  public LocalChaptersAdapter$LocalChapterViewHolder_ViewBinding(
      LocalChaptersAdapter.LocalChapterViewHolder target, View source) {
    this.target = target;

    // Throws at once if the row lacks this id or the view is not a TextView.
    target.mTvChapterTitle = Utils.findRequiredViewAsType(source, R.id.tv_chapter_title, "field 'mTvChapterTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    LocalChaptersAdapter.LocalChapterViewHolder target = this.target;
    // Calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvChapterTitle = null;
  }
}
