/*
 * Attaches the drawer header's image, name, email and profile-info views to FrNavigationDrawer and
 * routes taps on the header container to loadProfile. Each lookup throws, naming the field or
 * method, if the layout lacks the id or the view has the wrong type. unbind nulls the fields,
 * removes the click listener and drops navHeaderContainer. A second unbind throws
 * IllegalStateException.
 */
package com.selbera.coaching.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class FrNavigationDrawer_ViewBinding implements Unbinder {
  private FrNavigationDrawer target;

  /**
   * Kept only so unbind can remove the click listener from the same view.
   */
  private View navHeaderContainer;

  public FrNavigationDrawer_ViewBinding(final FrNavigationDrawer target, View source) {
    this.target = target;

    View view;
    target.mProfilePic = Utils.findRequiredViewAsType(source, R.id.ivProfilePic, "field 'mProfilePic'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'mName'", TextView.class);
    target.mEmail = Utils.findRequiredViewAsType(source, R.id.tvEmail, "field 'mEmail'", TextView.class);
    target.mLLProfileInfo = Utils.findRequiredViewAsType(source, R.id.ll_profile_info, "field 'mLLProfileInfo'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.nav_header_container, "method 'loadProfile'");
    navHeaderContainer = view;
    // The debouncing listener ignores a repeat tap that arrives before the previous one has been
    // handled, so a double tap opens the profile page once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loadProfile();
      }
    });
  }

  @Override
  public void unbind() {
    FrNavigationDrawer target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProfilePic = null;
    target.mName = null;
    target.mEmail = null;
    target.mLLProfileInfo = null;

    navHeaderContainer.setOnClickListener(null);
    navHeaderContainer = null;
  }
}
