// Stand-in for the Google Cast framework's Session (not served by any registry here): only the members the app calls.
package com.google.android.gms.cast.framework;

/**
 * A session with a receiver; it is connected from its start by the SessionManager until it ends.
 */
public abstract class Session {

    private boolean connected;

    public boolean isConnected() {
        return connected;
    }

    void setConnected(boolean connected) {
        this.connected = connected;
    }
}
