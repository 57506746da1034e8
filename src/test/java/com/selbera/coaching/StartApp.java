/*
 * Launches whatever activity the package manager reports as the app's launcher, then polls the
 * screen. Each pass drains the main looper, renders the visible view tree of the activity and of
 * the latest showing dialog as indented text, and restarts a quiet timer whenever that text
 * differs from the last pass. When polling ends it prints the activity's class, whether it is
 * finishing and any activity it started, followed by the last rendered text.
 */
package com.selbera.coaching;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command, not part of the test run (surefire's default includes don't match
 * its name): launches the manifest's launcher activity, runs the main looper until the screen
 * settles, and prints the activity and its visible views.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                .setup().get();
        // Settled: the printed screen stays the same for 3 s (replies arrive on the main looper).
        String shown = "";
        long stable = System.currentTimeMillis();
        // The loop ends after 20 s at most, or once 3 s pass with no change: if the text last
        // changed 1.2 s in, it stops near 4.2 s, and a screen still changing at 20 s is printed as
        // it stands.
        for (long end = stable + 20000; System.currentTimeMillis() < end
                && System.currentTimeMillis() - stable < 3000; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
            StringBuilder out = new StringBuilder();
            print(activity.getWindow().getDecorView(), "", out);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) print(dialog.getWindow().getDecorView(), "dialog: ", out);
            if (!out.toString().equals(shown)) {
                shown = out.toString();
                stable = System.currentTimeMillis();
            }
        }
        // peek leaves the started intent queued and only reports which activity the launcher
        // handed off to.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        System.out.println("Activity: " + activity.getClass().getName()
                + (activity.isFinishing() ? " (finishing)" : "")
                + (next != null && next.getComponent() != null ? " -> started " + next.getComponent().getClassName() : ""));
        System.out.print(shown);
    }

    private static void print(View view, String indent, StringBuilder out) {
        // A hidden view, or one with no part on screen, is dropped together with its whole
        // subtree.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return;
        String line = view.getClass().getSimpleName();
        if (view.getId() != View.NO_ID) {
            try {
                line += " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                // An id with no resource entry, such as one assigned in code, is printed as its
                // number.
                line += " #" + view.getId();
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line += " \"" + ((TextView) view).getText() + "\"";
        }
        out.append(indent).append(line).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
