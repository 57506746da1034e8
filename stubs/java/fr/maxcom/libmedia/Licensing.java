// Stand-in for LibMedia's Licensing (fr.maxcom, not served by any registry here): the call the app makes, which grants nothing.
package fr.maxcom.libmedia;

import android.content.Context;

/**
 * There is no licence server here, so the call grants no licence and changes nothing.
 */
public final class Licensing {

    private Licensing() {
    }

    public static void allow(Context context) {
    }
}
