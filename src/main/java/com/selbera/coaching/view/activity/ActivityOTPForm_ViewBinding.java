/*
 * Binds ActivityOTPForm's code field and resend label. It wires the resend label, btn_verify and
 * tv_btn_change_number to requestOTP, verifyOTP and changeNumber through debouncing listeners.
 * unbind clears the fields and listeners once; a second call throws IllegalStateException.
 */
package com.selbera.coaching.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class ActivityOTPForm_ViewBinding implements Unbinder {
  private ActivityOTPForm target;

  /**
   * The three clickable views are kept so unbind can detach their listeners.
   */
  private View resendView;

  private View verifyView;

  private View changeNumberView;

  public ActivityOTPForm_ViewBinding(final ActivityOTPForm target, View source) {
    this.target = target;

    View view;
    target.mEtOTP = Utils.findRequiredViewAsType(source, R.id.et_otp, "field 'mEtOTP'", EditText.class);
    // The resend label is both a bound field, which the countdown updates, and the requestOTP
    // click target, so one lookup serves both.
    view = Utils.findRequiredView(source, R.id.tv_btn_resend_otp, "field 'mBtnResend' and method 'requestOTP'");
    target.mBtnResend = Utils.castView(view, R.id.tv_btn_resend_otp, "field 'mBtnResend'", TextView.class);
    resendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.requestOTP();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_verify, "method 'verifyOTP'");
    verifyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.verifyOTP();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_btn_change_number, "method 'changeNumber'");
    changeNumberView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.changeNumber();
      }
    });
  }

  public void unbind() {
    ActivityOTPForm target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a repeat call fails the null check above.
    this.target = null;

    target.mEtOTP = null;
    target.mBtnResend = null;

    resendView.setOnClickListener(null);
    resendView = null;
    verifyView.setOnClickListener(null);
    verifyView = null;
    changeNumberView.setOnClickListener(null);
    changeNumberView = null;
  }
}
