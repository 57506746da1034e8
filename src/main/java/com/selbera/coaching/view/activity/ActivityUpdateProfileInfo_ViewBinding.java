/*
 * Binds the form views of ActivityUpdateProfileInfo and both string arrays, and routes clicks on
 * the continue button to submitDetails. The constructor keeps the button as buttonView so unbind
 * can detach its click listener. unbind nulls the view fields but leaves the arrays set.
 */
package com.selbera.coaching.view.activity;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbera.coaching.R;
import com.selbera.spinnerwithsearch.SearchableSpinner;

public class ActivityUpdateProfileInfo_ViewBinding implements Unbinder {
  private ActivityUpdateProfileInfo target;

  private View buttonView;

  public ActivityUpdateProfileInfo_ViewBinding(final ActivityUpdateProfileInfo target, View source) {
    this.target = target;

    View view;
    target.mMobile = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'mMobile'", EditText.class);
    target.mSpinnerCity = Utils.findRequiredViewAsType(source, R.id.spinnerCity, "field 'mSpinnerCity'", SearchableSpinner.class);
    target.mSpinnerQualification = Utils.findRequiredViewAsType(source, R.id.spinnerQualification, "field 'mSpinnerQualification'", SearchableSpinner.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    // The button is looked up once and serves both the mBtnSubmit field and the click handler;
    // castView then checks that it is a Button.
    view = Utils.findRequiredView(source, R.id.btn_continue, "field 'mBtnSubmit' and method 'submitDetails'");
    target.mBtnSubmit = Utils.castView(view, R.id.btn_continue, "field 'mBtnSubmit'", Button.class);
    buttonView = view;
    // DebouncingOnClickListener drops a click that arrives right after an earlier one, which
    // limits duplicate submissions.
    buttonView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.submitDetails();
      }
    });

    Context context = source.getContext();
    Resources res = context.getResources();
    // Arrays are read from the view's context resources, so they are filled before onCreate reads
    // them again.
    target.mArrQualification = res.getStringArray(R.array.array_qualification_ids);
    target.mArrCityIds = res.getStringArray(R.array.array_city_id);
  }

  @Override
  public void unbind() {
    ActivityUpdateProfileInfo target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMobile = null;
    target.mSpinnerCity = null;
    target.mSpinnerQualification = null;
    target.mProgress = null;
    target.mBtnSubmit = null;

    // Removing the listener stops a later click from calling submitDetails on an activity that has
    // been unbound.
    buttonView.setOnClickListener(null);
    buttonView = null;
  }
}
