/*
 * Handles new Firebase messaging tokens: each refresh fetches the current token, stores it through
 * SessionManager and then asks GcmRegistrationHelper to register the device.
 */
package com.selbera.coaching.GCM;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.selbera.coaching.AppController;
import com.selbera.coaching.GcmRegistrationHelper;
import com.selbera.coaching.SessionManager;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    /**
     * The token is saved before registration starts; neither the success nor the failure callback
     * acts, so a failed registration is not retried here.
     */
    private void sendRegistrationToServer(String fcmtoken) {
        SessionManager.getInstance(AppController.getInstance().getApplicationContext()).saveFcmToken(fcmtoken);
        GcmRegistrationHelper helper = new GcmRegistrationHelper();
        helper.register(getApplicationContext(), new GcmRegistrationHelper.RegistrationCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure() {
            }
        });
    }


    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d("MyFirebaseIIDService", "Refreshed token received");
        sendRegistrationToServer(refreshedToken);
    }
}
