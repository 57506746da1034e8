/*
 * Assigns the toolbar of ActivityLocalTopics from the given source view and nulls it on unbind. A
 * second unbind throws IllegalStateException because target is already null.
 */
package com.selbera.coaching.view.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;

import com.selbera.coaching.R;

public class ActivityLocalTopics_ViewBinding implements Unbinder {
  private ActivityLocalTopics target;

  public ActivityLocalTopics_ViewBinding(ActivityLocalTopics target, View source) {
    this.target = target;

    target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ActivityLocalTopics target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
