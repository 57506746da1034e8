/*
 * Binds the views of FrFacultyInfo: it finds each @BindView field's view by id in the inflated
 * layout, assigns it, and sets loadCoursesByThisFaculty as the otherCourses click handler.
 * ButterKnife.bind runs the constructor, and unbind undoes both steps.
 */
package com.selbera.coaching.view.fragment;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.selbera.coaching.R;

public class FrFacultyInfo_ViewBinding implements Unbinder {
  private FrFacultyInfo target;

  /**
   * Kept so unbind can remove the click listener from the same view.
   */
  private View viewOtherCourses;

  /**
   * findRequiredView throws IllegalStateException with the given description if an id is missing
   * from the layout or has the wrong type.
   */
  public FrFacultyInfo_ViewBinding(final FrFacultyInfo target, View source) {
    this.target = target;

    View view;
    target.mFacultyName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.name, "field 'mFacultyName'", TextView.class);
    target.mFacultyBio = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvFacultyBio, "field 'mFacultyBio'", TextView.class);
    target.mFacultyDesc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tvFacultyDesc, "field 'mFacultyDesc'", WebView.class);
    target.mFacultyImage = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.imgPic, "field 'mFacultyImage'", ImageView.class);
    target.mExpHide = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.expandHide, "field 'mExpHide'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.otherCourses, "field 'mOtherCourses' and method 'loadCoursesByThisFaculty'");
    target.mOtherCourses = butterknife.internal.Utils.castView(view, R.id.otherCourses, "field 'mOtherCourses'", TextView.class);
    viewOtherCourses = view;
    // The debouncing listener ignores a second tap until the main thread has handled the first, so
    // one quick double tap triggers loadCoursesByThisFaculty once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loadCoursesByThisFaculty();
      }
    });
    target.mContent = butterknife.internal.Utils.findRequiredView(source, R.id.card_faculty_info, "field 'mContent'");
    target.mCustomLoader = butterknife.internal.Utils.findRequiredView(source, R.id.custom_loader, "field 'mCustomLoader'");
    target.mRlWebViewContainer = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.webview_container, "field 'mRlWebViewContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FrFacultyInfo target = this.target;
    // Unbinding twice throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFacultyName = null;
    target.mFacultyBio = null;
    target.mFacultyDesc = null;
    target.mFacultyImage = null;
    target.mExpHide = null;
    target.mOtherCourses = null;
    target.mContent = null;
    target.mCustomLoader = null;
    target.mRlWebViewContainer = null;

    viewOtherCourses.setOnClickListener(null);
    // Nulling the fields and the listener lets the views be collected after the fragment's view is
    // gone.
    viewOtherCourses = null;
  }
}
