package com.selbera.coaching.view;

/**
 * Does not extend BaseView, so implementers need no Context or progress methods.
 */
public interface LoadingView {
    void setLoading(boolean isBusy);
    void showError(String warning);
    void onOtpReceived(String info);
}
