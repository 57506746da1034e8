// Stand-in for Firebase's FirebaseApp (not served by any registry here): only the application context the other Firebase stand-ins need.
package com.google.firebase;

import android.content.Context;

/**
 * The default app of this process. Firebase's calls take no Context, so the context is the
 * process's running Application.
 */
public class FirebaseApp {

    private final Context applicationContext;

    private FirebaseApp(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static FirebaseApp getInstance() {
        Context application = null;
        try {
            application = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            // handled below
        }
        if (application == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return new FirebaseApp(application);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
