/*
 * Turns incoming Firebase data messages into notifications that open a screen when tapped. The
 * payload's data entry is a '#'-separated string: field 0 is a numeric route code choosing the
 * screen or web page, field 1 is the text shown, and field 2, where a route uses it, carries an id
 * or address. onMessageReceived builds the matching Intent, and if SessionManager says
 * notifications are enabled, showNotification wraps it in a back stack and posts it on the channel
 * created by NotificationChannels. Notification payloads are only logged.
 */
package com.selbera.coaching.GCM;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.selbera.coaching.AppController;
import com.selbera.coaching.R;
import com.selbera.coaching.SessionManager;
import com.selbera.coaching.model.Faculty;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.view.activity.ActivityEnrolledChapters;
import com.selbera.coaching.view.activity.ActivityFacultyDetails;
import com.selbera.coaching.view.activity.ActivityFacultyList;
import com.selbera.coaching.view.activity.ActivityHome;
import com.selbera.coaching.view.activity.ActivitySubjectMaterialDetails;
import com.selbera.coaching.view.activity.ActivityWebCommon;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Builds the pending intent from a synthetic back stack, so Back from the opened screen walks
     * its declared parent activities instead of leaving the app.
     */
    private void showNotification(String message, Intent intent) {
        PendingIntent pendingIntent;
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntentWithParentStack(intent);
        // Request code 0 is reused for every message, so FLAG_UPDATE_CURRENT replaces the extras
        // of any earlier pending intent, and FLAG_ONE_SHOT lets it fire only once.
        pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // This channel id must match the one registered in NotificationChannels, or on Android 8
        // and later the notification is not shown.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "com.selbera.coaching.updates")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle("Study Classes")
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(alarmSound)
                .setContentIntent(pendingIntent);
        NotificationManager notificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fixed id of 0 means each new notification replaces the one already showing instead of
        // stacking.
        notificationManager.notify(0, notificationBuilder.build());

    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("Tag", "From: " + remoteMessage.getFrom());
        // Only data messages are routed; a message with just a notification payload skips to the
        // logging below.
        if (remoteMessage.getData().size() > 0) {
            Intent appRouteIntent;

            try {
                // A missing data entry makes this throw, and the catch below absorbs it.
                String data = remoteMessage.getData().get("data").toString();
                // Example: "11#New faculty#42" splits into ["11", "New faculty", "42"], so case 11
                // opens faculty 42 and the notification reads "New faculty".
                String[] dataArray = data.split("#");

                // A non-numeric code throws NumberFormatException, and the message is dropped by
                // the catch.
                switch (Integer.parseInt(dataArray[0])) {
                    case 1:
                        appRouteIntent = new Intent(this, ActivitySubjectMaterialDetails.class);
                        // Passes field 2 as a plain string, while cases 3 and 11 wrap their id in
                        // a model object.
                        appRouteIntent.putExtra("subjectMaterial", dataArray[2]);
                        break;

                    case 2:
                        // These flags clear the existing task and start the home screen in a new
                        // one.
                        appRouteIntent = new Intent(this, ActivityHome.class);
                        appRouteIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        appRouteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        appRouteIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        appRouteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        break;

                    case 3:
                        SubjectMaterial2 subject = new SubjectMaterial2();
                        subject.setId(Integer.parseInt(dataArray[2]));
                        appRouteIntent = new Intent(this, ActivityEnrolledChapters.class);
                        // Only the id is set on the SubjectMaterial2, and it is sent under the key
                        // "subejctMaterial" exactly as written.
                        appRouteIntent.putExtra("subejctMaterial", subject);
                        appRouteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        break;

                    case 4:
                        appRouteIntent = new Intent(this, ActivityHome.class);
                        appRouteIntent.putExtra("offset", 3);
                        appRouteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        break;

                    case 5:
                        // Cases 5 to 8 open fixed pages in the in-app web screen, while cases 9
                        // and 12 take the page address from field 2.
                        appRouteIntent = new Intent(this, ActivityWebCommon.class);
                        appRouteIntent.putExtra("url", "https://www.study-portal.example/coaching/my_order_history.asp");
                        appRouteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        break;

                    case 6:
                        appRouteIntent = new Intent(this, ActivityWebCommon.class);
                        appRouteIntent.putExtra("url", "https://www.study-portal.example/click2call/talk.asp");
                        appRouteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        break;

                    case 7:
                        appRouteIntent = new Intent(this, ActivityWebCommon.class);
                        appRouteIntent.putExtra("url", "https://www.study-portal.example/coaching/oc_my_query.asp");
                        appRouteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        break;

                    case 8:
                        appRouteIntent = new Intent(this, ActivityWebCommon.class);
                        appRouteIntent.putExtra("url", "https://www.study-portal.example/coaching/call_back_query_rp.asp");
                        appRouteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        break;

                    case 9:
                        appRouteIntent = new Intent(this, ActivityWebCommon.class);
                        appRouteIntent.putExtra("url", dataArray[2]);
                        appRouteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        break;

                    case 10:
                        appRouteIntent = new Intent(this, ActivityFacultyList.class);
                        appRouteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        break;

                    case 11:
                        Faculty appFaculty = new Faculty();
                        appFaculty.setId(Integer.parseInt(dataArray[2]));
                        appRouteIntent = new Intent(this, ActivityFacultyDetails.class);
                        appRouteIntent.putExtra("faculty", appFaculty);
                        appRouteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        break;
                    case 12:
                        appRouteIntent = new Intent(this, ActivityWebCommon.class);
                        appRouteIntent.putExtra("url", dataArray[2]);
                        appRouteIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        break;
                        case 13:
                        // Hands the address in field 2 to whatever app handles ACTION_VIEW for it,
                        // with no fixed target class.
                        appRouteIntent = new Intent(Intent.ACTION_VIEW);
                        appRouteIntent.setData(Uri.parse(dataArray[2]));
                        break;

                    default:
                        // An unknown code leaves the intent null; the exception this raises in
                        // showNotification is caught below, so nothing is posted.
                        appRouteIntent = null;

                }

                Log.d("Tag", "onMessageReceived: " + remoteMessage.getData());

                // The setting is checked only after routing, so with notifications off the payload
                // is still parsed, but nothing is shown.
                if (SessionManager.getInstance(AppController.getInstance().getApplicationContext()).isNotificationEnabled()) {
                    showNotification(dataArray[1], appRouteIntent);
                }

            } catch (Exception ex) {
                // Any exception from parsing, routing or posting lands here, and the message is
                // dropped with only a log line.
                Log.d("Tag", "onMessageReceived: ");
            }
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d("Tag", "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }
}
