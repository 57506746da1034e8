/*
 * Connects FrFaculties to its views and wires the label's click to toggleList(). The label is
 * looked up once and serves both as mLabelFaculty and as the click source. toggleView keeps that
 * view so unbind() can detach the click listener after nulling the five fields. unbind() works
 * once and throws on a second call.
 */
package com.selbera.coaching.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class FrFaculties_ViewBinding implements Unbinder {
  private FrFaculties target;

  private View toggleView;

  public FrFaculties_ViewBinding(final FrFaculties target, View source) {
    this.target = target;

    View view;
    target.mRvFaucltyList = Utils.findRequiredViewAsType(source, R.id.rvFaculties, "field 'mRvFaucltyList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.llLabelFaculty, "field 'mLabelFaculty' and method 'toggleList'");
    target.mLabelFaculty = Utils.castView(view, R.id.llLabelFaculty, "field 'mLabelFaculty'", LinearLayout.class);
    toggleView = view;
    // DebouncingOnClickListener ignores a rapid second tap, so a double tap calls toggleList()
    // only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toggleList();
      }
    });
    target.mBtnViewAll = Utils.findRequiredViewAsType(source, R.id.btnView, "field 'mBtnViewAll'", TextView.class);
    target.mProgressFaculty = Utils.findRequiredViewAsType(source, R.id.progressFaculty, "field 'mProgressFaculty'", ProgressBar.class);
    target.mCustomeLoader = Utils.findRequiredView(source, R.id.custom_loader, "field 'mCustomeLoader'");
  }

  @Override
  public void unbind() {
    FrFaculties target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRvFaucltyList = null;
    target.mLabelFaculty = null;
    target.mBtnViewAll = null;
    target.mProgressFaculty = null;
    target.mCustomeLoader = null;

    // Detaching the listener stops a later click from calling into the fragment after unbinding.
    toggleView.setOnClickListener(null);
    toggleView = null;
  }
}
