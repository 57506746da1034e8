/*
 * Binds the toolbar of ActivitySubjectMaterials from the layout root, and clears that one field on
 * unbind.
 */
package com.selbera.coaching.view.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class ActivitySubjectMaterials_ViewBinding implements Unbinder {
  private ActivitySubjectMaterials target;

  public ActivitySubjectMaterials_ViewBinding(ActivitySubjectMaterials target, View source) {
    this.target = target;

    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    ActivitySubjectMaterials target = this.target;
    // unbind works once per binding; a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolbar = null;
  }
}
