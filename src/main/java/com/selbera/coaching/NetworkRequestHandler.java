package com.selbera.coaching;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * Sends Volley POST requests through the app-wide queue and reports the reply text or the error to
 * a ResponseCallback on the main thread.
 */
public class NetworkRequestHandler {

    public interface ResponseCallback {
        void onSuccess(String response);

        void onError(VolleyError error);
    }

    public void postFormRequest(String url, Map<String, String> params, ResponseCallback callback) {
        post(url, params, callback);
    }

    public void postRequestWithParams(String url, Map<String, String> params, ResponseCallback callback) {
        post(url, params, callback);
    }

    /**
     * Posts with no form parameters.
     */
    public void postRequest(String url, ResponseCallback callback) {
        post(url, null, callback);
    }

    private void post(String url, final Map<String, String> params, final ResponseCallback callback) {
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onError(error);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // A null map sends an empty body.
                return params;
            }
        };
        AppController.getInstance().getRequestQueue().add(request);
    }
}
