/*
 * Registers the device's push token with the server and keeps the result in SessionManager.
 * register posts the token, the Android id, the app version, the update channel and, when logged
 * in, the member id. On a reply starting with "true" it stores the returned reg id and the current
 * time. isRegistered skips the network when a reg id is already stored, and otherwise runs
 * register. Results reach the caller only through RegistrationCallback, on the request's callback
 * rather than on return.
 */
package com.selbera.coaching;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class GcmRegistrationHelper {
    public void register(final Context context, final RegistrationCallback callback) {
        try {
            final SessionManager sessionManager = SessionManager.getInstance(context);
            String androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
            String appVersion = "";
            String packageName = "";
            try {
                // If the lookup fails, the version stays an empty string and is still sent.
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                appVersion = pInfo.versionName;
                packageName = pInfo.packageName;
            } catch (Exception e) {
            }
            // If no token has been generated yet, getToken returns null and String.valueOf sends
            // the text "null".
            String token = String.valueOf(FirebaseInstanceId.getInstance().getToken());
            final Map<String, String> params = new HashMap();
            params.put("regId", token);
            // member_id is sent only for a logged-in session, so anonymous devices register
            // without it.
            if (sessionManager.isLoggedIn()) {
                params.put("member_id", String.valueOf(sessionManager.getMemberId()));
            }
            params.put("android_id", String.valueOf(androidId));
            params.put("app_ver", appVersion);
            params.put("update_via", AppUtils.getUpdateVia());

            NetworkRequestHandler networkRequestHandler =new NetworkRequestHandler();
             networkRequestHandler.postRequestWithParams("https://www.coachingportal.example/api/coaching2/gcm_register.asp", params, new NetworkRequestHandler.ResponseCallback() {
                 @Override
                 public void onError(VolleyError error) {
                     Log.d("Error", "onError: ");
                     callback.onFailure();
                 }

                 @Override
                 public void onSuccess(String response) {
                     try {
                         // Response format: "<success flag>#<registration id>"
                         String[] responseSplit = response.split("#", -1);
                         String isReallySuccess = responseSplit[0];
                         String regId = responseSplit[1];

                         // The flag is compared case-insensitively, so "TRUE" also counts as
                         // success.
                         if (!isReallySuccess.toLowerCase().equals("true")) {
                             callback.onFailure();
                         } else {
                             sessionManager.setRegId(regId);
                             Date dt = new Date();
                             // Registration time is stored as epoch milliseconds.
                             sessionManager.setRegistrationTime(dt.getTime());
                             callback.onSuccess();
                         }
                     } catch (Exception e){
                         Log.d("error", "onResponse: ");
                         callback.onFailure();
                     }
                 }
             });
        } catch (Exception e2) {
            e2.printStackTrace();
            callback.onFailure();
        }
    }

    /**
     * A non-empty stored reg id counts as registered; otherwise a registration is started. The
     * answer reaches the callback once it is known, which for a new registration is after the
     * server replies.
     */
    public void isRegistered(Context context, final RegistrationCallback callback) {

        SessionManager sessionManager = SessionManager.getInstance(context);
        // Both null and empty count as unregistered.
        if (sessionManager.getRegId() == null || sessionManager.getRegId().equals("")) {
            register(context, new RegistrationCallback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess();
                }

                @Override
                public void onFailure() {
                    callback.onFailure();
                }
            });
        } else {
            callback.onSuccess();

        }
    }

    public interface RegistrationCallback {
        void onSuccess();

        void onFailure();
    }
}
