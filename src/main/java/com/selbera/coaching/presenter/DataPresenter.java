/*
 * Runs a LoginRequest login and a social login through a LoginInteractorImpl and reports to a
 * StringArrayView. Each call resets state, shows loading and delegates to the interactor. On
 * success content is restored and the returned string array goes to onLoginSuccess. A failed login
 * shows the error text, while a failed social login only restores content.
 */
package com.selbera.coaching.presenter;

import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.login.LoginInteractor;
import com.selbera.coaching.login.LoginInteractorImpl;
import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.model.LoginRequest;
import com.selbera.coaching.model.Stream;
import com.selbera.coaching.view.StringArrayView;

import java.util.ArrayList;
import java.util.HashMap;

public class DataPresenter {

    private StringArrayView view;
    /**
     * Created by the constructor and not passed in, so both login paths always go through
     * LoginInteractorImpl.
     */
    private LoginInteractor interactor;

    public DataPresenter(StringArrayView view) {
        this.view = view;
        this.interactor = new LoginInteractorImpl();
    }

    public void login(LoginRequest loginRequest) {
        resetState(null, null);

        if (view != null) {
            view.showLoading();
        }

        interactor.login(loginRequest, new LoginInteractor.LoginCallback() {
            @Override
            public void onSuccess(String[] data) {
                // On success the data reaches the view before content is restored; loginSocial
                // does these two steps in the opposite order.
                view.onLoginSuccess(data);

                if (view != null) {
                    view.showContent();
                }
            }

            @Override
            public void onFailure(ErrorMapper.ErrorMessage error) {
                if (view != null) {
                    view.showContent();
                }
                // The error text is taken from the mapped ErrorMessage.
                view.showMessage(error.getText());
            }
        });
    }

    public void resetState(ArrayList<Stream> data, ArrayList<Chapter2> items) {
    }

    /**
     * Social login with a caller-built parameter map. Unlike login, a failure only restores
     * content and shows no error text.
     */
    public void loginSocial(final HashMap parameters) {
        resetState(null, null);

        if (view != null) {
            view.showLoading();
        }

        interactor.loginSocial(parameters, new LoginInteractor.LoginCallback() {
            @Override
            public void onSuccess(String[] data) {
                if (view != null) {
                    view.showContent();
                }
                view.onLoginSuccess(data);
            }

            @Override
            public void onFailure(ErrorMapper.ErrorMessage error) {
                if (view != null) {
                    view.showContent();
                }

            }
        });
    }

}
