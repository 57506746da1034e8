/*
 * Login contract for password and social sign-in; both report through LoginCallback, whose success
 * carries the server reply already split into fields.
 */
package com.selbera.coaching.login;

import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.model.LoginRequest;

import java.util.HashMap;

public interface LoginInteractor {

    interface LoginCallback {
        void onSuccess(String[] data);

        void onFailure(ErrorMapper.ErrorMessage errorMessage);
    }

    void login(LoginRequest loginRequest, LoginCallback loginCallback);

    void loginSocial(HashMap map, LoginCallback loginCallback);
}
