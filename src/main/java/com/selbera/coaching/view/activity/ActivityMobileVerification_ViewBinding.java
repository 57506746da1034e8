/*
 * Binds ActivityMobileVerification's number field and wires btn_get_otp to getOtp through a
 * debouncing click listener. unbind clears both once and throws IllegalStateException if it is
 * called again.
 */
package com.selbera.coaching.view.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class ActivityMobileVerification_ViewBinding implements Unbinder {
  private ActivityMobileVerification target;

  private View getOtpView;

  public ActivityMobileVerification_ViewBinding(final ActivityMobileVerification target,
      View source) {
    this.target = target;

    View view;
    target.mEtMobileNumber = Utils.findRequiredViewAsType(source, R.id.et_mobile, "field 'mEtMobileNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.btn_get_otp, "method 'getOtp'");
    // Kept so unbind can detach the click listener.
    getOtpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getOtp();
      }
    });
  }

  public void unbind() {
    ActivityMobileVerification target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtMobileNumber = null;

    getOtpView.setOnClickListener(null);
    getOtpView = null;
  }
}
