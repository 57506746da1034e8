/*
 * Connects ActivityRegister's annotated fields and handlers to the views under a root view. The
 * constructor looks up each view by id, casts it, stores it on the activity and attaches listeners
 * that call the activity's focus and click methods, then loads the two string arrays from
 * resources. unbind clears those fields and detaches the listeners, and refuses a second call.
 */
package com.selbera.coaching.view.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class ActivityRegister_ViewBinding implements Unbinder {
  private ActivityRegister target;

  /**
   * Views that received listeners, kept so unbind can detach them after the activity's fields are
   * cleared.
   */
  private View passwordView;

  private View registerButtonView;

  private View loginLinkView;

  private View termsView;

  public ActivityRegister_ViewBinding(final ActivityRegister target, View source) {
    this.target = target;

    View view;
    // Required lookups throw IllegalStateException naming the field when the id is missing or the
    // view has another type.
    target.mCoLayout = Utils.findRequiredViewAsType(source, R.id.coLayout, "field 'mCoLayout'", CoordinatorLayout.class);
    target.mEtFullName = Utils.findRequiredViewAsType(source, R.id.etFullName, "field 'mEtFullName'", EditText.class);
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'mEtEmail'", EditText.class);
    // One lookup serves both the field and the focus listener; the listener ignores hasFocus, so
    // showCompleteForm runs on both gaining and losing focus.
    view = Utils.findRequiredView(source, R.id.etPassword, "field 'mEtPassword' and method 'showCompleteForm'");
    target.mEtPassword = Utils.castView(view, R.id.etPassword, "field 'mEtPassword'", EditText.class);
    passwordView = view;
    view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override
      public void onFocusChange(View v, boolean hasFocus) {
        target.showCompleteForm();
      }
    });
    target.mEtDesignation = Utils.findRequiredViewAsType(source, R.id.etDesignation, "field 'mEtDesignation'", EditText.class);
    target.mSpinnerQualification = Utils.findRequiredViewAsType(source, R.id.spinnerQualification, "field 'mSpinnerQualification'", Spinner.class);
    target.mSpinnerCity = Utils.findRequiredViewAsType(source, R.id.spinnerCity, "field 'mSpinnerCity'", Spinner.class);
    target.mEtMobileNumber = Utils.findRequiredViewAsType(source, R.id.etMobileNumber, "field 'mEtMobileNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btnRegister, "field 'mBtnRegister' and method 'attemptRegister'");
    target.mBtnRegister = Utils.castView(view, R.id.btnRegister, "field 'mBtnRegister'", Button.class);
    registerButtonView = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap runs attemptRegister once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.attemptRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLogin, "field 'mTvLoginLink' and method 'navigateToLoginActivity'");
    target.mTvLoginLink = Utils.castView(view, R.id.tvLogin, "field 'mTvLoginLink'", TextView.class);
    loginLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.navigateToLoginActivity();
      }
    });
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mToolbar'", Toolbar.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    target.llHidden = Utils.findRequiredViewAsType(source, R.id.hidden, "field 'llHidden'", LinearLayout.class);
    // The terms link gets only a click handler and no field.
    view = Utils.findRequiredView(source, R.id.tvTnC, "method 'loadTerms'");
    termsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loadTerms();
      }
    });
    Context context = source.getContext();
    Resources res = context.getResources();
    // Raw "id,name" strings from the source view's resources, later split by the populate methods.
    target.mArrQualification = res.getStringArray(R.array.array_qualification_ids);
    target.mArrCityIds = res.getStringArray(R.array.array_city_id);
  }

  @Override
  public void unbind() {
    ActivityRegister target = this.target;
    // A second call throws instead of touching an already cleared activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoLayout = null;
    target.mEtFullName = null;
    target.mEtEmail = null;
    target.mEtPassword = null;
    target.mEtDesignation = null;
    target.mSpinnerQualification = null;
    target.mSpinnerCity = null;
    target.mEtMobileNumber = null;
    target.mBtnRegister = null;
    target.mTvLoginLink = null;
    target.mToolbar = null;
    target.mProgress = null;
    target.llHidden = null;

    // Detached so these views no longer call into the activity after unbinding.
    passwordView.setOnFocusChangeListener(null);
    passwordView = null;
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
    loginLinkView.setOnClickListener(null);
    loginLinkView = null;
    termsView.setOnClickListener(null);
    termsView = null;
  }
}
