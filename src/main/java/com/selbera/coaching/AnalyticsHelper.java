package com.selbera.coaching;

import android.os.Bundle;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selbera.coaching.Data.Source.DataRepository;

import java.util.Map;

/**
 * Records usage events: custom events go to Answers, logEvent goes to Firebase Analytics, and
 * applyParams reports to the app's own analytics endpoint.
 */
public class AnalyticsHelper {

    public static void logCustomEvent(String name) {
        Answers.getInstance().logCustom(new CustomEvent(name));
    }

    /**
     * The screen name becomes the attribute key and the action its value.
     */
    public static void logCustomEvent(String name, String screen, String action) {
        Answers.getInstance().logCustom(new CustomEvent(name).putCustomAttribute(screen, action));
    }

    public static void logEvent(String name, String screen, String action) {
        Bundle bundle = new Bundle();
        bundle.putString("screen", screen);
        bundle.putString("action", action);
        FirebaseAnalytics.getInstance(AppController.getInstance()).logEvent(name, bundle);
    }

    /**
     * Posts the params to analytics.asp through the repository; the reply is not reported.
     */
    public static void applyParams(DataRepository repository, Map<String, String> params) {
        repository.sendAnalytics(params);
    }
}
