// Stand-in for Firebase Crash Reporting (not served by any registry here): only the members the app calls; it reports nothing.
package com.google.firebase.crash;

public class FirebaseCrash {

    public static void report(Throwable throwable) {
    }
}
