/*
 * Performs password and social logins by posting form data through NetworkRequestHandler and
 * decoding the '#'-separated reply. login keeps its callback in a field and registers this object
 * as the response handler, so onSuccess and onError report to whichever callback the latest login
 * call stored; loginSocial uses its own anonymous handler instead. A reply whose first field is
 * "true", in any case, counts as success; otherwise the second field becomes the error text.
 */
package com.selbera.coaching.login;

import android.util.Log;

import com.android.volley.VolleyError;
import com.selbera.coaching.AppUtils;
import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.NetworkRequestHandler;
import com.selbera.coaching.model.LoginRequest;

import java.util.HashMap;

public class LoginInteractorImpl implements LoginInteractor, NetworkRequestHandler.ResponseCallback {

    /**
     * Set by login and read by the response methods; a second login before the first one replies
     * overwrites it, so both replies go to the newer callback.
     */
    private LoginCallback callback;

    @Override
    public void onError(VolleyError error) {
        ErrorMapper errorMapper = new ErrorMapper();
        callback.onFailure(errorMapper.mapError(error));
    }

    @Override
    public void login(final LoginRequest loginRequest, LoginCallback loginCallback) {
        this.callback = loginCallback;

        // Replaces the password on the caller's request object with its MD5 hex before the
        // parameter map is built, so that request no longer holds the plain value.
        loginRequest.setPassword(AppUtils.md5Hex(loginRequest.getPassword()));
        HashMap map = loginRequest.getParams();
        map.put("update_via", AppUtils.getUpdateVia());
        NetworkRequestHandler networkRequestHandler = new NetworkRequestHandler();
        networkRequestHandler.postFormRequest("https://www.study-portal.example/api/coaching2/user_login.asp",map, this);

    }

    @Override
    public void onSuccess(String string) {
        Log.d("LoignInteractorImpl", "onResponse: " + string);
        // The -1 limit keeps trailing empty fields, so "true#12#" gives three entries, the last
        // one empty.
        String[] data = string.split("#", -1);
        // The comparison ignores case, so "TRUE" and "True" also count as success.
        if (data[0].toLowerCase().equals("true")) {
            callback.onSuccess(data);
        } else {
            ErrorMapper errorMapper = new ErrorMapper();
            ErrorMapper.ErrorMessage errorMessage = errorMapper.genericError();
            errorMessage.setText(data[1]);
            callback.onFailure(errorMessage);
        }
    }

    @Override
    public void loginSocial(HashMap map, final LoginCallback loginCallback) {
        // Adds update_via directly into the caller's map before posting it.
        map.put("update_via", AppUtils.getUpdateVia());

        NetworkRequestHandler networkRequestHandler = new NetworkRequestHandler();
        networkRequestHandler.postFormRequest("https://www.study-portal.example/api/coaching2/login_social.asp",map,
                new NetworkRequestHandler.ResponseCallback() {
                    @Override
                    public void onError(VolleyError error) {
                        ErrorMapper errorMapper=new ErrorMapper();
                        loginCallback.onFailure(errorMapper.mapError(error));
                    }

                    @Override
                    public void onSuccess(String s) {
                        String[] data=s.split("#",-1);
                        if (data[0].toLowerCase().equals("true")){
                            loginCallback.onSuccess(data);
                        }
                        else{
                            ErrorMapper errorMapper=new ErrorMapper();
                            ErrorMapper.ErrorMessage errorMessage= errorMapper.genericError();
                            errorMessage.setText(data[1]);
                            loginCallback.onFailure(errorMessage);
                        }

                    }
                }
        );

    }
}
