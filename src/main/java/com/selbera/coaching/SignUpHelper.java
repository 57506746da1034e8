package com.selbera.coaching;

import android.app.Activity;

/**
 * Told when the user picks sign-up on the login screen, which then opens ActivityRegister itself.
 */
public class SignUpHelper {

    private final Activity activity;

    private SignUpHelper(Activity activity) {
        this.activity = activity;
    }

    public static SignUpHelper getInstance(Activity activity) {
        return new SignUpHelper(activity);
    }

    /**
     * Records the choice, naming the screen it came from.
     */
    public void onSignUpSelected() {
        AnalyticsHelper.logCustomEvent("SignUpSelected", activity.getClass().getSimpleName(), "sign_up");
    }
}
