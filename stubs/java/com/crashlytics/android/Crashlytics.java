// Stand-in for Crashlytics (not served by any registry here): only the members the app calls; it reports and keeps nothing.
package com.crashlytics.android;

public class Crashlytics {

    public static void logException(Throwable throwable) {
    }

    public static void setString(String key, String value) {
    }
}
