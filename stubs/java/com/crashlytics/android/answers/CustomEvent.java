// Stand-in for Crashlytics Answers' CustomEvent (not served by any registry here): only the members the app calls; it keeps nothing.
package com.crashlytics.android.answers;

public class CustomEvent {

    public CustomEvent(String eventName) {
    }

    public CustomEvent putCustomAttribute(String key, String value) {
        return this;
    }
}
