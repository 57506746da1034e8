/*
 * Login screen contract: success delivers a String array, plus loading, content and message
 * states.
 */
package com.selbera.coaching.view;

public interface StringArrayView extends BaseView {
    void onLoginSuccess(String[] loginData);

    void showLoading();

    void showContent();

    void showMessage(String message);
}
