/*
 * Posts a login request's parameters to the user processing endpoint and decodes the '#'-separated
 * reply. processUser stores its callback in a field before registering this object as the handler,
 * so onSuccess and onError report to the most recent caller.
 */
package com.selbera.coaching.login;

import com.android.volley.VolleyError;
import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.NetworkRequestHandler;
import com.selbera.coaching.model.LoginRequest;

public class UserProcessorImpl implements UserProcessor, NetworkRequestHandler.ResponseCallback {
    private UserProcessCallback callback;

    @Override
    public void onError(VolleyError error) {
        ErrorMapper errorMapper = new ErrorMapper();
        callback.onFailure(errorMapper.mapError(error));
    }

    public void processUser(LoginRequest loginRequest,UserProcessCallback userProcessCallback){
        callback=userProcessCallback;
        NetworkRequestHandler networkRequestHandler = new NetworkRequestHandler();
        networkRequestHandler.postFormRequest("https://www.study-portal.example/api/coaching2/user_process.asp", loginRequest.getParams(), this);
    }

    @Override
    public void onSuccess(String response) {
        // Without a limit, split drops trailing empty fields, so "true#" yields just ["true"]; the
        // length checks below then give an empty string on success and keep the generic error text
        // on failure.
        String[] data=response.split("#");
        if (data[0].toLowerCase().equals("true")){
            callback.onSuccess(data.length > 1 ? data[1] : "");
        }
        else{
            ErrorMapper errorMapper=new ErrorMapper();
            ErrorMapper.ErrorMessage errorMessage= errorMapper.genericError();
            if (data.length > 1) errorMessage.setText(data[1]);
            callback.onFailure(errorMessage);
        }

    }
}
