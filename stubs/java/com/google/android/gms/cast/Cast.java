// Stand-in for the Google Cast SDK's Cast (not served by any registry here): only the members the app calls.
package com.google.android.gms.cast;

public final class Cast {

    private Cast() {
    }

    /**
     * Receives the messages a receiver sends on one namespace.
     */
    public interface MessageReceivedCallback {
        void onMessageReceived(CastDevice castDevice, String namespace, String message);
    }
}
