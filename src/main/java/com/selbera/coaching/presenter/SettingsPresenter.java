/*
 * Each register call creates a new GcmRegistrationHelper and passes it the context and callback;
 * the presenter keeps no state.
 */
package com.selbera.coaching.presenter;

import android.content.Context;

import com.selbera.coaching.GcmRegistrationHelper;

public class SettingsPresenter {
    public void register(Context context, GcmRegistrationHelper.RegistrationCallback registrationCallback) {
        new GcmRegistrationHelper().register(context, registrationCallback);
    }
}
