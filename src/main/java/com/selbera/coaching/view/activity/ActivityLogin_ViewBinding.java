/*
 * Binds ActivityLogin's views for ButterKnife. The constructor finds each required view in source,
 * stores it in the activity's fields and attaches click listeners that call attemptLogin,
 * goToSignUp and loadForgotPass. unbind reverses this once, clearing the fields and the listeners;
 * a second call throws IllegalStateException.
 */
package com.selbera.coaching.view.activity;

import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class ActivityLogin_ViewBinding implements Unbinder {
  private ActivityLogin target;

  /**
   * The clickable views are kept so unbind can detach their listeners; the other bound views need
   * no reference here.
   */
  private View loginBtnView;

  private View forgotPassView;

  private View signUpView;

  public ActivityLogin_ViewBinding(final ActivityLogin target, View source) {
    this.target = target;

    View view;
    // btnLogin is both a bound field and a click target, so one lookup serves both;
    // findRequiredView fails with the quoted description if the id is missing.
    view = Utils.findRequiredView(source, R.id.btnLogin, "field 'mLoginBtn' and method 'attemptLogin'");
    target.mLoginBtn = Utils.castView(view, R.id.btnLogin, "field 'mLoginBtn'", Button.class);
    loginBtnView = view;
    // DebouncingOnClickListener drops further clicks until it re-enables itself on the next
    // main-thread pass, so a double tap starts only one login.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.attemptLogin();
      }
    });
    target.mEtEmail = Utils.findRequiredViewAsType(source, R.id.etEmail, "field 'mEtEmail'", EditText.class);
    target.mEtPass = Utils.findRequiredViewAsType(source, R.id.etPass, "field 'mEtPass'", EditText.class);
    target.mCoLayout = Utils.findRequiredViewAsType(source, R.id.coLayout, "field 'mCoLayout'", CoordinatorLayout.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.tvGoToSignUp, "method 'goToSignUp'");
    signUpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.goToSignUp();
      }
    });
    view = Utils.findRequiredView(source, R.id.tvForgotPass, "method 'loadForgotPass'");
    forgotPassView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.loadForgotPass();
      }
    });
  }

  public void unbind() {
    ActivityLogin target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first, so a repeat call fails the check above.
    this.target = null;

    target.mLoginBtn = null;
    target.mEtEmail = null;
    target.mEtPass = null;
    target.mCoLayout = null;
    target.mProgress = null;

    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    signUpView.setOnClickListener(null);
    signUpView = null;
    forgotPassView.setOnClickListener(null);
    forgotPassView = null;
  }
}
