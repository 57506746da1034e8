package com.selbera.coaching;

import static org.junit.Assert.assertNotNull;

import android.os.Looper;

import com.selbera.coaching.view.activity.ActivitySplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        ActivitySplashScreen a = Robolectric.buildActivity(ActivitySplashScreen.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a);
    }
}
