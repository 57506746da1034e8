/*
 * Creates the app's notification channel as soon as it is constructed and wraps the given context
 * to reach the system NotificationManager. On Android 8 and later it registers the channel that
 * MyFirebaseMessagingService posts to; on older versions it does nothing.
 */
package com.selbera.coaching.GCM;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Build;

public class NotificationChannels extends ContextWrapper {

    private NotificationManager notificationManager;

    public NotificationChannels(Context base) {
        super(base);
        createChannel();
    }

    /**
     * Looks up the system manager once and reuses it on later calls.
     */
    private NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        return notificationManager;
    }
    /**
     * Creating a channel with an id that already exists keeps the user's settings for it, so
     * repeated construction only refreshes its name.
     */
    public void createChannel() {
        // create android channel
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O)
        {
            NotificationChannel androidChannel = new NotificationChannel("com.selbera.coaching.updates",
                    "Study Classes", NotificationManager.IMPORTANCE_DEFAULT);

            androidChannel.enableLights(true);
            androidChannel.enableVibration(true);
            androidChannel.setLightColor(Color.GREEN);
            // Private visibility hides the message text on a secure lock screen and shows only
            // that a notification exists.
            androidChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            getNotificationManager().createNotificationChannel(androidChannel);
        }


    }
}
