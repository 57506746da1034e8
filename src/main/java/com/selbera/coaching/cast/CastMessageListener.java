/*
 * Names the custom Cast namespace this callback is meant to be registered for and implements the
 * callback the Cast SDK calls with each message sent on it.
 */
package com.selbera.coaching.cast;

import com.google.android.gms.cast.Cast;
import com.google.android.gms.cast.CastDevice;

public class CastMessageListener implements Cast.MessageReceivedCallback {
    public String getNamespace() {
        return "urn:x-cast:com.selbera.coaching.breath";
    }

    @Override
    public void onMessageReceived(CastDevice castDevice, String namespace, String message) {

    }
}
