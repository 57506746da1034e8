// Stand-in for the Google Cast SDK's CastDevice (not served by any registry here): the app only receives it.
package com.google.android.gms.cast;

/**
 * A cast receiver device.
 */
public class CastDevice {
}
