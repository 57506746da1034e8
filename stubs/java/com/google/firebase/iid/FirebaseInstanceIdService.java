// Stand-in for Firebase Instance ID's service (not served by any registry here): only the members the app calls.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Each start of the service is a token event: onTokenRefresh runs, then the service stops.
 */
public class FirebaseInstanceIdService extends Service {

    /**
     * Called when the token may have changed; subclasses read it with getToken().
     */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
