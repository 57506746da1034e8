// A stand-in for the portal's web servers, for tests and local runs: starts it before the first test (before any Robolectric sandbox).
package com.selbera.stubserver;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/** Register with surefire (property "listener") so the server is up before Robolectric loads Conscrypt. */
public class StartServerListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        StubServer.ensureRunning();
    }
}
