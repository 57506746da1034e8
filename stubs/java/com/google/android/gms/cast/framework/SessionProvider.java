// Stand-in for the Google Cast framework's SessionProvider (not served by any registry here): the app only names the type.
package com.google.android.gms.cast.framework;

/**
 * Makes sessions of one kind; the app registers none.
 */
public abstract class SessionProvider {
}
