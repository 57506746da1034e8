package com.selbera.coaching;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void logsInAgainstTheStandInServer() {
        Portal.logIn("asha@example.com", "asha123");
        assertTrue(SessionManager.getInstance(AppController.getInstance()).isLoggedIn());
    }
}
