/*
 * Attaches the RecyclerView from the inflated layout to FrLocalVideos and detaches it again. The
 * constructor looks up rv_local_vid and fails if it is absent or of another type. unbind nulls the
 * field and throws if it is called a second time.
 */
package com.selbera.coaching.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class FrLocalVideos_ViewBinding implements Unbinder {
  private FrLocalVideos target;

  public FrLocalVideos_ViewBinding(FrLocalVideos target, View source) {
    this.target = target;

    target.mRvLocalVid = Utils.findRequiredViewAsType(source, R.id.rv_local_vid, "field 'mRvLocalVid'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FrLocalVideos target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvLocalVid = null;
  }
}
