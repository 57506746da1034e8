// Stand-in for the Google Cast framework's CastStateListener (not served by any registry here): only the members the app calls.
package com.google.android.gms.cast.framework;

public interface CastStateListener {
    /**
     * newState: 1 no devices available, 2 not connected, 3 connecting, 4 connected.
     */
    void onCastStateChanged(int newState);
}
