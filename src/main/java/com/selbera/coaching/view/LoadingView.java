package com.selbera.coaching.view;

/**
 * Does not extend BaseView, so implementers need no Context or progress methods.
 */
public interface LoadingView {
    void setBusy(boolean isBusy);
    void showWarning(String warning);
    void showInfo(String info);
}
