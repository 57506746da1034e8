/*
 * Handles registration for a MessageView. register shows loading and hands the LoginRequest to a
 * UserProcessorImpl, with this presenter as the callback. onSuccess and onFailure restore content
 * and show the result text. loadFormData fills the form's email and its lists without a request.
 */
package com.selbera.coaching.presenter;

import com.selbera.coaching.AppUtils;
import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.login.UserProcessor;
import com.selbera.coaching.login.UserProcessorImpl;
import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.model.LoginRequest;
import com.selbera.coaching.model.Stream;
import com.selbera.coaching.view.MessageView;

import java.util.ArrayList;

public class ProfilePresenter implements UserProcessor.UserProcessCallback {
    private UserProcessorImpl processor;

    private MessageView view;

    public ProfilePresenter(MessageView view) {
        this.view = view;
        this.processor = new UserProcessorImpl();
    }

    public void register(LoginRequest loginRequest) {
        if (view != null) {
            view.showLoading();
        }
        // The presenter is its own UserProcessCallback, so the result comes back through onSuccess
        // or onFailure below.
        processor.processUser(loginRequest, this);
    }

    @Override
    public void onFailure(ErrorMapper.ErrorMessage error) {
        if (view != null) {
            view.showContent();
        }

        // A failure text is shown together with a login action, while success shows a plain
        // message.
        view.showErrorWithLoginAction(error.getText());
    }

    @Override
    public void onSuccess(String msg) {
        if (view != null) {
            view.showContent();
        }
        view.showMessage(msg);
    }

    /**
     * The email is the account name read with the view's context. The qualification and city lists
     * follow, with no request made.
     */
    public void loadFormData(ArrayList<Stream> data, ArrayList<Chapter2> items) {
        view.setEmail(AppUtils.getGoogleAccountName(view.getContext()));
        view.populateQualifications();
        view.populateCities();
    }
}
