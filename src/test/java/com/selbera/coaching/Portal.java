package com.selbera.coaching;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selbera.coaching.login.LoginInteractor;
import com.selbera.coaching.login.LoginInteractorImpl;
import com.selbera.coaching.model.LoginRequest;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: waiting for the stand-in server's replies, and a logged-in session. */
public final class Portal {

    private Portal() {
    }

    /**
     * Runs the main looper (where Volley delivers) until the condition holds, for 15 s at most; the
     * looper's clock moves on with each step, so delayed deliveries (Volley's image batches) run too.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the app's own login request and stores the reply as the login screen does. */
    public static void logIn(String email, String password) {
        final String[][] reply = new String[1][];
        LoginRequest request = new LoginRequest();
        request.setEmail(email);
        request.setPassword(password);
        request.setRegId("test-device");
        new LoginInteractorImpl().login(request, new LoginInteractor.LoginCallback() {
            @Override
            public void onSuccess(String[] data) {
                reply[0] = data;
            }

            @Override
            public void onFailure(ErrorMapper.ErrorMessage errorMessage) {
                throw new AssertionError(errorMessage.getText());
            }
        });
        waitFor(() -> reply[0] != null);
        SessionManager session = SessionManager.getInstance(AppController.getInstance());
        session.setRegId("test-device");
        session.saveLoginData(reply[0]);
    }
}
