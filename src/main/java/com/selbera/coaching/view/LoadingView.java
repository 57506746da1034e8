/*
 * Toggles a busy state, shows errors and receives an OTP string.
 */
package com.selbera.coaching.view;

public interface LoadingView {
    void setLoading(boolean loading);
    void showError(String message);
    void onOtpReceived(String otp);
}
