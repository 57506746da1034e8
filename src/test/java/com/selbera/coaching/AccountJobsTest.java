/*
 * Drives account flows end to end through the real screens under Robolectric. These cover the
 * splash's device registration, email login, Google and Facebook sign-in, form registration,
 * profile completion, the forgotten-password and terms links, and mobile verification by OTP. Each
 * test taps views through the type and click helpers and polls conditions with Portal.waitFor. It
 * then checks both the intent that was started and the StubServer rows that row reads. Shared
 * state is the SessionManager's preferences, cleared before each test and before each loop pass,
 * and the static fields of the two Facebook shadows, which the Facebook test fills before firing
 * the stored callback.
 */
package com.selbera.coaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.selbera.coaching.login.LoginInteractor;
import com.selbera.coaching.login.LoginInteractorImpl;
import com.selbera.coaching.login.UserProcessor;
import com.selbera.coaching.login.UserProcessorImpl;
import com.selbera.coaching.model.LoginRequest;
import com.selbera.coaching.navigation.ActivityNavigator;
import com.selbera.coaching.view.activity.ActivityHome;
import com.selbera.coaching.view.activity.ActivityLogin;
import com.selbera.coaching.view.activity.ActivityMobileVerification;
import com.selbera.coaching.view.activity.ActivityOTPForm;
import com.selbera.coaching.view.activity.ActivityRegister;
import com.selbera.coaching.view.activity.ActivitySplashScreen;
import com.selbera.coaching.view.activity.ActivityUpdateProfileInfo;
import com.selbera.stubserver.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Constructor;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Account jobs through the app's own screens against the stand-in server (issue 5). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AccountJobsTest.FacebookLogin.class, AccountJobsTest.FacebookGraph.class},
        instrumentedPackages = {"com.facebook.login.LoginManager", "com.facebook.GraphRequest"})
public class AccountJobsTest {

    // Both the login and register screens carry the social sign-in buttons, so the Google and
    // Facebook tests run once on each of these two screens.
    private static final List<Class<? extends Activity>> SIGN_IN_SCREENS = Arrays.asList(ActivityLogin.class, ActivityRegister.class);
    // Read after each flow for the token, member id, reg id and login state the app stored.
    private SessionManager session;

    // Clears the stored preferences so every test starts like a fresh install with no token or
    // login; the loops call it again directly so the second screen does not inherit the first
    // pass's session.
    @Before
    public void firstStart() {
        session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        session.getPreferences().edit().clear().commit();
    }

    // The splash registers the device by itself: the test waits for a token to be stored, finds
    // the device row whose regid is that token, checks the row carries the Firebase token, and
    // then waits for the action bar to show.
    @Test
    public void splashRegistersTheDeviceAndOffersLogin() {
        Activity splash = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        Portal.waitFor(() -> session.getToken() != null);
        Map<String, String> device = row("device", "regid", session.getToken());
        assertNotNull(device);
        assertEquals(com.google.firebase.iid.FirebaseInstanceId.getInstance().getToken(), device.get("token"));
        Portal.waitFor(() -> splash.findViewById(R.id.rl_actions).getVisibility() == View.VISIBLE);
    }

    // Uses the member already on the server (asha, member id 1): a correct login opens Home, marks
    // the session logged in and links the device row of this reg id to member 1.
    @Test
    public void logInWithEmailAndPasswordOpensHome() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.etEmail, "asha@example.com");
        type(login, R.id.etPass, "asha123");
        click(login, R.id.btnLogin);
        assertEquals(ActivityHome.class.getName(), nextScreen(login).getComponent().getClassName());
        assertTrue(session.isLoggedIn());
        assertEquals("1", session.getMemberId());
        assertEquals("1", row("device", "regid", session.getRegId()).get("member"));
    }

    // The first tap has a password but no email and is refused with the empty-field message; the
    // second has both but a wrong password. Neither attempt logs in or starts an activity.
    @Test
    public void logInRefusesEmptyFieldsAndAWrongPassword() {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.etPass, "asha123");
        click(login, R.id.btnLogin);
        waitForSnackbar(login, "Please enter both email and password.");
        type(login, R.id.etEmail, "asha@example.com");
        type(login, R.id.etPass, "wrong");
        click(login, R.id.btnLogin);
        waitForSnackbar(login, "Incorrect password");
        assertFalse(session.isLoggedIn());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void googleSignInResultLogsInAFirstTimeDeviceOnBothScreens() throws Exception {
        for (Class<? extends Activity> screen : SIGN_IN_SCREENS) {
            firstStart();
            // nanoTime makes each email new, so each pass signs up a member the server has not
            // seen; the expected social key is built from the Google id, which googleSignIn makes
            // as g- plus the email.
            String email = "g" + System.nanoTime() + "@example.com";
            Activity activity = googleSignIn(screen, email);
            assertSignedUp(activity, email, "google:g-" + email);
        }
    }

    @Test
    public void facebookSignInLogsInAFirstTimeDeviceOnBothScreens() throws Exception {
        for (Class<? extends Activity> screen : SIGN_IN_SCREENS) {
            firstStart();
            String email = "f" + System.nanoTime() + "@example.com";
            Activity activity = Robolectric.buildActivity(screen).setup().get();
            // The tap makes the screen register its callback with LoginManager, which the
            // FacebookLogin shadow keeps instead of opening a dialog.
            click(activity, R.id.login_button);
            // The profile must be set before onSuccess, because any GraphRequest the app runs from
            // then on is answered synchronously from this object.
            FacebookGraph.me = new JSONObject().put("id", "fb-" + email).put("name", "Farhan Ali").put("email", email);
            // The token's user id equals the profile id, and the sign-up is expected under the key
            // facebook: plus that id.
            AccessToken token = new AccessToken("t", "000000000000000", "fb-" + email, null, null, null, null, null, null);
            FacebookLogin.callback.onSuccess(new LoginResult(token, Collections.singleton("email"), Collections.emptySet()));
            assertSignedUp(activity, email, "facebook:fb-" + email);
        }
    }

    @Test
    public void registerByFormCreatesTheMember() {
        String email = "r" + System.nanoTime() + "@example.com";
        // fillRegisterForm picks city position 4 and qualification position 2, which the server
        // stores as 5 and 3; the password is stored as the MD5 hex of the typed text.
        ActivityRegister register = fillRegisterForm("Ravi Kumar", email);
        click(register, R.id.btnRegister);
        waitForSnackbar(register, "Registration successful, please log in");
        Map<String, String> member = row("member", "email", email);
        assertEquals("Ravi Kumar", member.get("name"));
        assertEquals(AppUtils.md5Hex("ravi123"), member.get("pwd"));
        assertEquals("5", member.get("city"));
        assertEquals("3", member.get("qual"));
        assertEquals("9812345678", member.get("mobile"));
    }

    @Test
    public void registerRefusesATakenEmail() {
        // The email belongs to the member already on the server, so an otherwise valid form is
        // refused.
        ActivityRegister register = fillRegisterForm("Asha Again", "asha@example.com");
        click(register, R.id.btnRegister);
        waitForSnackbar(register, "This email is already registered");
    }

    @Test
    public void registrationRepliesWithoutAMessageAreStillAnswered() {
        // Collects each callback outcome in call order, so the assertion checks both which branch
        // ran and with what text.
        List<String> said = new ArrayList<>();
        UserProcessorImpl processor = new UserProcessorImpl();
        processor.processUser(new LoginRequest(), new UserProcessor.UserProcessCallback() {
            @Override
            public void onSuccess(String msg) {
                said.add("ok " + msg);
            }

            @Override
            public void onFailure(ErrorMapper.ErrorMessage error) {
                said.add("no " + error.getText());
            }
        });
        // the replies a server may give, handed over before the request's own reply
        processor.onSuccess("true#");
        processor.onSuccess("false");
        // A reply of true with nothing after the # succeeds with an empty message ("ok " with a
        // trailing space), while a bare false fails with the generic text.
        assertEquals(Arrays.asList("ok ", "no Something went wrong. Please try again"), said);
    }

    @Test
    public void forgotPasswordAndTermsOpenTheirPagesInTheBrowser() {
        // Both links leave the app: each tap starts an ACTION_VIEW intent for a fixed web page
        // instead of another screen.
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        click(login, R.id.tvForgotPass);
        Intent forgot = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, forgot.getAction());
        assertEquals("https://www.portal.example/user_forgotpassword.asp", forgot.getDataString());
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        click(register, R.id.tvTnC);
        Intent terms = shadowOf(register).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals("https://www.legal-terms.example/terms_of_use.asp", terms.getDataString());
    }

    @Test
    public void completeProfileAsksForCityAndQualificationThenOpensHome() throws Exception {
        String email = "g" + System.nanoTime() + "@example.com";
        Intent open = nextScreen(googleSignIn(ActivityLogin.class, email));
        // The profile form is built from the very intent the sign-in started, so it gets whatever
        // extras the login screen passed.
        Activity form = Robolectric.buildActivity(ActivityUpdateProfileInfo.class, open).setup().get();
        // Runs the queued main-thread work before the spinners are read; both must still show
        // their prompt entry.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Select City", ((TextView) ((Spinner) form.findViewById(R.id.spinnerCity)).getSelectedView()).getText().toString());
        assertEquals("Select qualification", ((TextView) ((Spinner) form.findViewById(R.id.spinnerQualification)).getSelectedView()).getText().toString());
        type(form, R.id.et_mobile, "9812300001");
        View submit = form.findViewById(R.id.btn_continue);
        // This submit has a mobile number but no city or qualification. The button must be
        // disabled while the request runs and enabled again after the refusal, with no screen
        // started and the profile still incomplete.
        submit.performClick();
        assertFalse("no second tap while the request runs", submit.isEnabled());
        waitForSnackbar(form, "Please select your city and qualification");
        assertTrue(submit.isEnabled());
        assertNull(shadowOf(form).getNextStartedActivity());
        assertTrue(session.isProfileIncomplete());
        ((Spinner) form.findViewById(R.id.spinnerCity)).setSelection(1);
        ((Spinner) form.findViewById(R.id.spinnerQualification)).setSelection(4);
        // With positions 1 and 4 chosen, the server stores city 2 and qualification 5, as checked
        // below.
        click(form, R.id.btn_continue);
        assertEquals(ActivityHome.class.getName(), nextScreen(form).getComponent().getClassName());
        Map<String, String> member = row("member", "email", email);
        assertEquals("9812300001", member.get("mobile"));
        assertEquals("2", member.get("city"));
        assertEquals("5", member.get("qual"));
        assertEquals("1", member.get("complete"));
        // Signing in again with the same Google email now goes straight to Home, since the member
        // row is marked complete.
        assertEquals(ActivityHome.class.getName(), nextScreen(googleSignIn(ActivityLogin.class, email)).getComponent().getClassName());
    }

    @Test
    public void verifyMobileWithTheOtpFromAnSms() throws Exception {
        // A new member per run, so the otp row found below belongs to this test alone.
        String id = newMemberSignedIn();
        ActivityOTPForm otpForm = openOtpForm("9812300002");
        String code = otpFor(id);
        System.gc();
        // The sender is the app's sender_number resource with an AD- prefix; the form must copy
        // the code out of the message body into its field.
        receiveSms("AD-" + otpForm.getString(R.string.sender_number), code + " is your OTP");
        assertEquals(code, ((EditText) otpForm.findViewById(R.id.et_otp)).getText().toString());
        click(otpForm, R.id.btn_verify);
        assertEquals(ActivityHome.class.getName(), nextScreen(otpForm).getComponent().getClassName());
        assertEquals("1", row("member", "id", id).get("verified"));
        assertEquals("9812300002", row("member", "id", id).get("mobile"));
    }

    @Test
    public void otpFormIgnoresOtherSendersRefusesAWrongCodeAndChangesNumber() throws Exception {
        String id = newMemberSignedIn();
        ActivityOTPForm otpForm = openOtpForm("9812300003");
        String code = otpFor(id);
        // A message from any other sender, even with the right code, must leave the OTP field
        // empty.
        receiveSms("AD-OTHERS", code + " is your OTP");
        assertEquals("", ((EditText) otpForm.findViewById(R.id.et_otp)).getText().toString());
        // Types a code sure to differ from the real one: 000000, or 111111 when the real code is
        // 000000.
        type(otpForm, R.id.et_otp, code.equals("000000") ? "111111" : "000000");
        click(otpForm, R.id.btn_verify);
        waitForSnackbar(otpForm, "Incorrect OTP");
        assertNull(row("member", "id", id).get("verified"));
        // Changing the number leads back to the mobile verification screen.
        click(otpForm, R.id.tv_btn_change_number);
        assertEquals(ActivityMobileVerification.class.getName(),
                shadowOf(otpForm).getNextStartedActivity().getComponent().getClassName());
    }

    // ---- helpers ----

    /** Hands the screen a Google sign-in result for the email, as Google's sign-in screen does. */
    private static Activity googleSignIn(Class<? extends Activity> screen, String email) throws Exception {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        // The account comes from JSON whose id is g- plus the email and whose expiry lies an hour
        // ahead in seconds: the current time in milliseconds divided by 1000, plus 3600.
        GoogleSignInAccount account = GoogleSignInAccount.zaa(new JSONObject().put("id", "g-" + email)
                .put("email", email).put("displayName", "Gita Nair").put("obfuscatedIdentifier", "o")
                .put("expirationTime", String.valueOf(System.currentTimeMillis() / 1000 + 3600))
                .put("grantedScopes", new JSONArray()).toString());
        // The account reaches the screen under the googleSignInAccount extra of an OK result.
        shadowOf(activity).callOnActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        return activity;
    }

    /** The social sign-in went through login_social.asp as a new member, from a device registered on the way. */
    private void assertSignedUp(Activity screen, String email, String social) {
        // A first social sign-in lands on profile completion rather than Home.
        assertEquals(ActivityUpdateProfileInfo.class.getName(), nextScreen(screen).getComponent().getClassName());
        Map<String, String> member = row("member", "email", email);
        assertEquals(social, member.get("social"));
        assertEquals(member.get("id"), session.getMemberId());
        // The device registered during the flow must now be linked to the new member on the
        // server.
        assertEquals(member.get("id"), row("device", "regid", session.getRegId()).get("member"));
    }

    // Fills every field of a fresh register screen without submitting; callers tap Register
    // themselves, and every form gets the same password and mobile.
    private ActivityRegister fillRegisterForm(String name, String email) {
        ActivityRegister register = Robolectric.buildActivity(ActivityRegister.class).setup().get();
        type(register, R.id.etFullName, name);
        type(register, R.id.etEmail, email);
        type(register, R.id.etPassword, "ravi123");
        type(register, R.id.etMobileNumber, "9812345678");
        ((Spinner) register.findViewById(R.id.spinnerCity)).setSelection(4);
        ((Spinner) register.findViewById(R.id.spinnerQualification)).setSelection(2);
        return register;
    }

    /** A member made for this run by a social sign-up (profile incomplete), with its session stored. */
    private String newMemberSignedIn() {
        // Signs up through LoginInteractorImpl.loginSocial directly, with no screen; the email
        // doubles as the social id.
        HashMap<String, String> params = new HashMap<>();
        params.put("provider", "google");
        params.put("femail", "m" + System.nanoTime() + "@example.com");
        params.put("fbid", params.get("femail"));
        params.put("fbfullname", "Meena Das");
        // A one-slot array lets the anonymous callback hand its reply out to the waiting test.
        final String[][] reply = new String[1][];
        new LoginInteractorImpl().loginSocial(params, new LoginInteractor.LoginCallback() {
            @Override
            public void onSuccess(String[] data) {
                reply[0] = data;
            }

            @Override
            public void onFailure(ErrorMapper.ErrorMessage errorMessage) {
                // Any failure ends the test, since the later steps need a member.
                throw new AssertionError(errorMessage.getText());
            }
        });
        Portal.waitFor(() -> reply[0] != null);
        // Stores the reply as a login would, so the verification screens find a signed-in member;
        // element 1 of the reply is returned as the member id.
        session.saveLoginData(reply[0]);
        return reply[0][1];
    }

    /** From the flow's entry (the navigator's openMobileVerification) to the OTP form, which asks for a code. */
    private ActivityOTPForm openOtpForm(String mobile) {
        // A bare Activity acts as the caller, so the flow starts from the navigator's own intent
        // rather than from any app screen.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        new ActivityNavigator().openMobileVerification(caller);
        Intent open = shadowOf(caller).getNextStartedActivity();
        Activity verification = Robolectric.buildActivity(ActivityMobileVerification.class, open).setup().get();
        type(verification, R.id.et_mobile, mobile);
        // Asking for an OTP makes the verification screen start the OTP form, and that started
        // intent is used to build it.
        click(verification, R.id.btn_get_otp);
        return Robolectric.buildActivity(ActivityOTPForm.class, shadowOf(verification).getNextStartedActivity()).setup().get();
    }

    private static String otpFor(String memberId) {
        // Waits until the server holds a code for the member, then reads the row again, because
        // the lambda keeps no copy.
        Portal.waitFor(() -> row("otp", "mid", memberId) != null);
        return row("otp", "mid", memberId).get("code");
    }

    /** Delivers SMS_RECEIVED with one GSM SMS-DELIVER PDU from an alphanumeric sender. */
    private static void receiveSms(String sender, String body) throws Exception {
        // Both strings are packed into GSM 7-bit form; the sender's first packed byte is used only
        // in the length computed below and is not written with the rest.
        byte[] from = GsmAlphabet.stringToGsm7BitPacked(sender);
        byte[] text = GsmAlphabet.stringToGsm7BitPacked(body);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(new byte[] {0, 4, (byte) ((from[0] * 7 + 3) / 4), (byte) 0xD0});
        pdu.write(from, 1, from.length - 1);
        pdu.write(new byte[] {0, 0, 0x42, 0x10, 0x10, 0, 0, 0, 0});
        pdu.write(text);
        // The PDU goes out in the pdus extra with the 3gpp format, the way SMS_RECEIVED carries
        // messages, to whatever receiver the app registered.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {pdu.toByteArray()}).putExtra("format", "3gpp"));
        // Gives queued work a turn so the broadcast is handled before the caller reads the OTP
        // field.
        Portal.waitFor(() -> true);
    }

    /** Taps a view and lets the main looper run, as ButterKnife's click debouncing needs. */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        Portal.waitFor(() -> true);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static Intent nextScreen(Activity activity) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the condition saves the first
        // non-null one into the array instead of asking again.
        Portal.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void waitForSnackbar(Activity activity, String text) {
        Portal.waitFor(() -> {
            // Each poll advances the main looper 300 ms, so a snackbar shown after a delay or
            // after a server reply gets time to appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            TextView shown = activity.findViewById(android.support.design.R.id.snackbar_text);
            return shown != null && shown.getText().toString().equals(text);
        });
    }

    /** The first row of a server table whose key has the value, or null. */
    private static Map<String, String> row(String table, String key, String value) {
        Map<String, List<Map<String, String>>> state = StubServer.state();
        // Both the table map and its row list are locked while reading, and the match is returned
        // as a copy, so later server writes don't alter what the test holds; a null value matches
        // no row.
        synchronized (state) {
            List<Map<String, String>> rows = state.get(table);
            if (rows == null) return null;
            synchronized (rows) {
                for (Map<String, String> r : rows) if (value != null && value.equals(r.get(key))) return new HashMap<>(r);
            }
        }
        return null;
    }

    /** Facebook's login dialog is not reachable: the test keeps the callback the app registers and answers it. */
    @Implements(LoginManager.class)
    public static class FacebookLogin {
        /**
         * Static so the test can answer the login a screen began; each registerCallback overwrites
         * it, so it holds the last screen's callback.
         */
        static FacebookCallback<LoginResult> callback;

        /**
         * Left empty so no login dialog opens.
         */
        @Implementation
        protected void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        }

        @Implementation
        protected void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> c) {
            callback = c;
        }
    }

    /** The Graph API is not reachable: the "me" request is answered with the profile the test sets. */
    @Implements(GraphRequest.class)
    public static class FacebookGraph {
        /**
         * Set by the test before each Facebook sign-in; every shadowed executeAsync answers with
         * this profile.
         */
        static JSONObject me;
        @RealObject
        private GraphRequest request;

        @Implementation
        protected GraphRequestAsyncTask executeAsync() throws Exception {
            // GraphResponse's constructor is reached by reflection and given a null connection, to
            // build a reply around the profile.
            Constructor<GraphResponse> reply = GraphResponse.class.getDeclaredConstructor(
                    GraphRequest.class, HttpURLConnection.class, String.class, JSONObject.class);
            reply.setAccessible(true);
            // The callback runs before executeAsync returns, and no task comes back, so the
            // request is complete by the time the caller continues.
            request.getCallback().onCompleted(reply.newInstance(request, null, me.toString(), me));
            return null;
        }
    }
}
