package com.selbera.coaching.view;

/**
 * Registration form view: account email, qualification and city lists, and messages.
 */
public interface MessageView extends BaseView {
    void setEmail(String email);
    void populateQualifications();
    void populateCities();
    void showErrorWithLoginAction(String message);
    void showMessage(String message);
    void showLoading();
    void showContent();
}
