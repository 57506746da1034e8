/*
 * Exercises the app's start under Robolectric: the splash's Play services check and its error
 * path, the five onboarding pages with their Next/Login button, device registration on the server,
 * and the jump to Home once logged in. Before each test the SessionManager singleton is reset. The
 * splash is then launched through the package manager's launch intent and the main looper idled.
 * The static availability field of ShadowGoogleApiAvailability is set per test and put back to
 * SUCCESS after each.
 */
package com.selbera.coaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.firebase.iid.FirebaseInstanceId;
import com.selbera.coaching.Adapter.FragmentTabAdapter;
import com.selbera.coaching.view.activity.ActivityHome;
import com.selbera.coaching.view.activity.ActivityLogin;
import com.selbera.coaching.view.activity.ActivitySplashScreen;
import com.selbera.coaching.view.fragment.FrSplashScreen;
import com.selbera.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Map;

/** The app's start: the launcher's splash, its Play services check, device registration, Home. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void sessionOfThisApp() throws Exception {
        // SessionManager is a singleton; Robolectric gives each test a new application and storage.
        Field instance = SessionManager.class.getDeclaredField("instance");
        // setAccessible lets the reflective write reach the field whatever access it declares.
        instance.setAccessible(true);
        // The target is null because the field is static; storing null clears the instance the
        // previous test left behind.
        instance.set(null, null);
    }

    /**
     * availability is static and outlives the test, so resetting it here keeps a test that fails
     * midway from leaving later ones without Play services.
     */
    @After
    public void playServicesBack() {
        ShadowGoogleApiAvailability.availability = ConnectionResult.SUCCESS;
    }

    @Test
    public void withoutPlayServicesTheSplashShowsItsErrorAndRefreshChecksAgain() {
        ShadowGoogleApiAvailability.availability = ConnectionResult.SERVICE_MISSING;
        ActivitySplashScreen splash = launch();
        assertEquals("Please update google play services to use this app", text(splash, R.id.snackbar_text));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, splash.findViewById(R.id.rl_actions).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.progress).getVisibility());
        // With the check failed, no registration runs, so no token is stored.
        assertNull(session().getToken());

        ShadowGoogleApiAvailability.availability = ConnectionResult.SUCCESS;
        // The snackbar's action runs the check again, which now passes and leads to device
        // registration.
        splash.findViewById(R.id.snackbar_action).performClick();
        Portal.waitFor(() -> splash.findViewById(R.id.rl_actions).getVisibility() == View.VISIBLE);
        assertNotNull(session().getToken());

        // An error the user cannot resolve closes the app.
        ShadowGoogleApiAvailability.availability = ConnectionResult.INTERNAL_ERROR;
        assertTrue(launch().isFinishing());
    }

    @Test
    public void firstStartShowsFivePagesRegistersTheDeviceThenNextAndLogin() {
        ActivitySplashScreen splash = launch();
        ViewPager pager = splash.findViewById(R.id.pager);
        FragmentTabAdapter pages = (FragmentTabAdapter) pager.getAdapter();
        assertEquals(5, pages.getCount());
        for (int i = 0; i < 5; i++) assertTrue(pages.getItem(i) instanceof FrSplashScreen);
        assertEquals("Welcome", ((TextView) splash.findViewById(R.id.tvTagTitle)).getText().toString());

        View actions = splash.findViewById(R.id.rl_actions);
        Portal.waitFor(() -> actions.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.progress).getVisibility());
        String token = FirebaseInstanceId.getInstance().getToken();
        Map<String, String> device = null;
        // The device row is the one carrying this Firebase token, the last match winning; its
        // regid must equal the token stored in the session.
        for (Map<String, String> row : StubServer.state().get("device")) {
            if (token.equals(row.get("token"))) device = row;
        }
        assertEquals(session().getToken(), device.get("regid"));
        assertEquals("19", device.get("app_ver"));

        // Next pages on; the fifth page turns Next into Login, which opens the login screen.
        TextView next = splash.findViewById(R.id.btnNxt);
        TextView login = splash.findViewById(R.id.btnLogin);
        assertEquals("Next", next.getText().toString());
        // Four taps move the pager from page 0 to 4; only then does Next read Login, with the
        // separate Login button hidden.
        for (int i = 1; i <= 4; i++) {
            click(next);
            assertEquals(i, pager.getCurrentItem());
        }
        assertEquals("Login", next.getText().toString());
        assertEquals(View.GONE, login.getVisibility());
        // A fifth tap opens the login screen and leaves the pager on its last page.
        click(next);
        assertEquals(ActivityLogin.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(4, pager.getCurrentItem());
    }

    @Test
    public void laterStartsShowTheActionsAtOnceOrOpenHomeWhenLoggedIn() {
        View first = launch().findViewById(R.id.rl_actions);
        Portal.waitFor(() -> first.getVisibility() == View.VISIBLE);

        // The device is registered by now, so the second splash shows its actions at once and
        // starts nothing.
        ActivitySplashScreen again = launch();
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_actions).getVisibility());
        assertNull(shadowOf(again).getNextStartedActivity());

        Portal.logIn("asha@example.com", "asha123");
        // The earlier splashes, still resumed, see the login too; only the next start counts.
        while (shadowOf(again).getNextStartedActivity() != null) {
        }
        // With the older splash's queued intents drained, a fresh launch must start Home by
        // itself, and Home must stay open with this session.
        Intent home = shadowOf(launch()).getNextStartedActivity();
        assertEquals(ActivityHome.class.getName(), home.getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(ActivityHome.class, home).setup().get().isFinishing());
    }

    /** Starts the manifest's launcher activity the way the host does. */
    private static ActivitySplashScreen launch() {
        // The intent comes from the manifest's launcher entry, so the assertion below checks that
        // entry is the splash.
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ActivitySplashScreen.class.getName(), intent.getComponent().getClassName());
        ActivitySplashScreen splash = Robolectric.buildActivity(ActivitySplashScreen.class, intent).setup().get();
        // Idling runs the work the splash posted during setup, so tests see the state that follows
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        return splash;
    }

    /**
     * Idles after the tap so page changes and started activities are in place before the
     * assertions.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(ActivitySplashScreen splash, int id) {
        return ((TextView) splash.findViewById(id)).getText().toString();
    }

    private static SessionManager session() {
        // Fetched anew each time, so after the reset in sessionOfThisApp it is the manager of this
        // test's run.
        return SessionManager.getInstance(AppController.getInstance());
    }
}
