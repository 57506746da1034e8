package com.selbera.coaching;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's answer to "are Google Play services on this device?". Robolectric's device has none;
 * the start and the tests give it the state they need.
 */
@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    public static int availability = ConnectionResult.SUCCESS;

    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return availability;
    }
}
