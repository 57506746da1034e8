/*
 * Connects a FrChapters instance to its inflated views. The constructor fills four view fields
 * from the source view by id, and unbind() sets them back to null.
 */
package com.selbera.coaching.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class FrChapters_ViewBinding implements Unbinder {
  private FrChapters target;

  public FrChapters_ViewBinding(FrChapters target, View source) {
    this.target = target;

    // Each lookup is required: a missing id, or a view that is not a RecyclerView or LinearLayout
    // where one is expected, makes Utils throw an error naming the field.
    target.mRvChapters = Utils.findRequiredViewAsType(source, R.id.rvChapters, "field 'mRvChapters'", RecyclerView.class);
    target.mLlHeader = Utils.findRequiredViewAsType(source, R.id.header, "field 'mLlHeader'", LinearLayout.class);
    target.mViewContent = Utils.findRequiredView(source, R.id.content, "field 'mViewContent'");
    target.mCustomLoader = Utils.findRequiredView(source, R.id.custom_loader, "field 'mCustomLoader'");
  }

  @Override
  public void unbind() {
    FrChapters target = this.target;
    // A second unbind() finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvChapters = null;
    target.mLlHeader = null;
    target.mViewContent = null;
    target.mCustomLoader = null;
  }
}
