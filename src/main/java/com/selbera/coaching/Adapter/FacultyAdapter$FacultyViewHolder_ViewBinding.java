/*
 * Links the faculty holder's picture, name and bio views to the ids in its row layout, and nulls
 * the three fields on unbind. Both row layouts the adapter inflates must contain all three ids, or
 * the lookup throws.
 */
package com.selbera.coaching.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class FacultyAdapter$FacultyViewHolder_ViewBinding implements Unbinder {
  private FacultyAdapter.FacultyViewHolder target;

  public FacultyAdapter$FacultyViewHolder_ViewBinding(FacultyAdapter.FacultyViewHolder target,
      View source) {
    this.target = target;

    target.ivFacultyImg = Utils.findRequiredViewAsType(source, R.id.imgPic, "field 'ivFacultyImg'", ImageView.class);
    target.tvFacultyName = Utils.findRequiredViewAsType(source, R.id.tvFaculty, "field 'tvFacultyName'", TextView.class);
    target.tvFacultyBio = Utils.findRequiredViewAsType(source, R.id.tvFacultyBio, "field 'tvFacultyBio'", TextView.class);
  }

  @Override
  public void unbind() {
    FacultyAdapter.FacultyViewHolder target = this.target;
    // target is nulled right after this check, so unbind works once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivFacultyImg = null;
    target.tvFacultyName = null;
    target.tvFacultyBio = null;
  }
}
