/*
 * Binds the rvSubjectMaterials RecyclerView from source into the target's field, throwing if the
 * view is missing or is not a RecyclerView. unbind clears that field once and throws on a second
 * call.
 */
package com.selbera.coaching.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class FrSubjectMaterials_ViewBinding implements Unbinder {
  private FrSubjectMaterials target;

  public FrSubjectMaterials_ViewBinding(FrSubjectMaterials target, View source) {
    this.target = target;

    target.mRvSubjectMaterials = Utils.findRequiredViewAsType(source, R.id.rvSubjectMaterials, "field 'mRvSubjectMaterials'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    FrSubjectMaterials target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvSubjectMaterials = null;
  }
}
