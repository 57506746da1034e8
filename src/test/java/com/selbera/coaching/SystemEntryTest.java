/*
 * Drives the app through its outside entries: the messaging service fed with code#text#payload
 * strings, the instance-ID service, browsable VIEW links matched against the manifest, the
 * connectivity broadcast and cast sessions. deliver turns one data string into the newest posted
 * notification. describe flattens any intent into a comparable line of component and sorted
 * extras, so table rows can state the expected screen as text. Tests that need a user log in
 * through Portal first, then wait on the main looper or Portal.waitFor before checking results
 * that come later.
 */
package com.selbera.coaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.firebase.iid.FirebaseInstanceId;
import com.selbera.coaching.GCM.MyFirebaseInstanceIDService;
import com.selbera.coaching.GCM.MyFirebaseMessagingService;
import com.selbera.coaching.GCM.NotificationChannels;
import com.selbera.coaching.model.Faculty;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.videodownload.DownloaderService;
import com.selbera.coaching.videodownload.Video;
import com.selbera.coaching.view.activity.ActivityDeepLink;
import com.selbera.coaching.view.activity.ActivityEnrolledChapters;
import com.selbera.coaching.view.activity.ActivityHome;
import com.selbera.coaching.view.activity.ActivityLocalSubjects;
import com.selbera.coaching.view.activity.ActivityVideoPlayer;
import com.selbera.coaching.view.fragment.FrSubjectMaterials;
import com.selbera.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/** System entries: push messages, token refresh, deep links, network state and cast. */
@RunWith(RobolectricTestRunner.class)
public class SystemEntryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Hands a message to the app's messaging service as the messaging host does. */
    private Notification deliver(String data) {
        Intent start = new Intent(app, MyFirebaseMessagingService.class)
                .putExtra("from", "/topics/all").putExtra("data", data);
        Robolectric.buildService(MyFirebaseMessagingService.class, start).create().startCommand(0, 1);
        // The list holds every notification still posted during this test, so the last entry is
        // the newest. Null means none was posted at all, which the switched-off test relies on by
        // checking before any other delivery.
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        return posted.isEmpty() ? null : posted.get(posted.size() - 1);
    }

    /** The screen an intent names with its extras; pages by path, materials and faculties by id. */
    private static String describe(Intent i) {
        // A component's short class name keeps the leading dot for classes inside the app package,
        // giving names like .view.activity.ActivityHome. An intent without a component, as code 13
        // gives, is shown as its action and data.
        StringBuilder s = new StringBuilder(i.getComponent() != null
                ? i.getComponent().getShortClassName() : i.getAction() + " " + i.getData());
        Bundle extras = i.getExtras();
        // Keys go through a sorted set so the text does not depend on bundle order; a null bundle
        // gives the bare name.
        for (String key : extras == null ? new TreeSet<String>() : new TreeSet<>(extras.keySet())) {
            Object v = extras.get(key);
            if (v instanceof SubjectMaterial2) v = ((SubjectMaterial2) v).getId();
            if (v instanceof Faculty) v = ((Faculty) v).getId();
            if (v instanceof String && ((String) v).startsWith("http")) v = Uri.parse((String) v).getPath();
            s.append(' ').append(key).append('=').append(v);
        }
        return s.toString();
    }

    @Test
    public void eachPushCodeNotifiesAndOpensItsScreen() throws Exception {
        // Constructed before any delivery; the final check of this test expects the updates
        // channel to be registered.
        new NotificationChannels(app);
        // Enabled first, because with notifications switched off a delivery posts nothing.
        SessionManager.getInstance(app).setNotificationsEnabled(true);
        String web = ".view.activity.ActivityWebCommon url=";
        // code, payload, screen, and where the slider's AppUtils.createIntentFromCode differs
        String[][] table = {
                {"1", "101", ".view.activity.ActivitySubjectMaterialDetails subjectMaterial=101", null},
                {"2", "", ".view.activity.ActivityHome", null},
                {"3", "101", ".view.activity.ActivityEnrolledChapters subejctMaterial=101", null},
                {"4", "", ".view.activity.ActivityHome offset=3", null},
                {"5", "", web + "/coaching/my_order_history.asp", null},
                {"6", "", web + "/click2call/talk.asp", null},
                {"7", "", web + "/coaching/oc_my_query.asp", null},
                {"8", "", web + "/coaching/call_back_query_rp.asp", null},
                {"9", "https://www.portal.example/offers.asp", web + "/offers.asp", ".view.activity.ActivityHome offset=1"},
                {"10", "", ".view.activity.ActivityFacultyList", null},
                {"11", "7", ".view.activity.ActivityFacultyDetails faculty=7", null},
                {"12", "https://www.portal.example/news.asp", web + "/news.asp", null},
                {"13", "https://www.portal.example/app.asp", "android.intent.action.VIEW https://www.portal.example/app.asp", null},
        };
        for (String[] row : table) {
            // Each row becomes code#text#payload, so row 11 gives "11#Message 11#7", and the
            // notification's text must be the middle field.
            String data = row[0] + "#Message " + row[0] + "#" + row[1];
            Notification n = deliver(data);
            assertNotNull("code " + row[0], n);
            assertEquals("com.selbera.coaching.updates", n.getChannelId());
            assertEquals("Message " + row[0], n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // Sending the content intent starts the screen as a tap would. getNextStartedActivity
            // removes that start from the queue, so each row reads only its own.
            n.contentIntent.send();
            assertEquals("code " + row[0], row[2], describe(shadowOf(app).getNextStartedActivity()));
            // A null fourth column means the slider builds the same intent as the notification.
            // Only code 9 differs, opening home at offset 1 instead of the web page.
            assertEquals("slider code " + row[0], row[3] != null ? row[3] : row[2],
                    describe(AppUtils.createIntentFromCode(data.split("#"), app)));
        }
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("com.selbera.coaching.updates"));
    }

    @Test
    public void homeCodeClearsTheTaskAndANewOffsetOpensItsPageOnce() throws Exception {
        // Masking with the three flags ignores any other flags the intent carries; the check
        // passes only when all three are set.
        int clear = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
        assertEquals(clear, AppUtils.createIntentFromCode("2#Home#".split("#"), app).getFlags() & clear);
        new NotificationChannels(app);
        SessionManager.getInstance(app).setNotificationsEnabled(true);
        deliver("2#Home#").contentIntent.send();
        assertEquals(clear, shadowOf(app).getNextStartedActivity().getFlags() & clear);

        Portal.logIn("asha@example.com", "asha123");
        ActivityController<ActivityHome> home = Robolectric.buildActivity(ActivityHome.class).setup();
        // The back stack depth after setup is the baseline, so the test does not depend on what
        // home opens at start.
        int pages = home.get().getSupportFragmentManager().getBackStackEntryCount();
        home.newIntent(ActivityHome.createHomeIntentAtOffset(app, 3));
        // Idling runs the posted fragment transaction. Exactly one more entry means the offset's
        // page was pushed once, not twice.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(pages + 1, home.get().getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void switchedOffNotificationsStayOffWhenHomeReloads() {
        new NotificationChannels(app);
        Portal.logIn("asha@example.com", "asha123");
        SessionManager session = SessionManager.getInstance(app);
        session.setNotificationsEnabled(false);
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        // Waiting until the streams list has an adapter lets home finish its load, so the flag is
        // checked after any reload could have changed it.
        Portal.waitFor(() -> ((RecyclerView) home.findViewById(R.id.rvStreams)).getAdapter() != null);
        assertFalse(session.isNotificationsEnabled());
        // Nothing was delivered before this, so null here means this delivery was dropped; code 10
        // must post once notifications are switched back on.
        assertNull(deliver("10#New faculty joined#"));
        session.setNotificationsEnabled(true);
        assertNotNull(deliver("10#New faculty joined#"));
    }

    @Test
    public void aTapOpensTheNewestOfTwoMessagesOfOneCode() throws Exception {
        new NotificationChannels(app);
        SessionManager.getInstance(app).setNotificationsEnabled(true);
        deliver("1#Maths offer#101");
        // Only the second notification is tapped. Its intent must carry 104, not the 101 from the
        // earlier message under the same code.
        deliver("1#Electronics offer#104").contentIntent.send();
        assertEquals(".view.activity.ActivitySubjectMaterialDetails subjectMaterial=104",
                describe(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void tokenRefreshRegistersTheDeviceWithTheServer() {
        Portal.logIn("asha@example.com", "asha123");
        SessionManager session = SessionManager.getInstance(app);
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().startCommand(0, 1);
        // The reg id changing from "test-device" marks that registration has finished, since that
        // result arrives later.
        Portal.waitFor(() -> !"test-device".equals(session.getRegId()));
        String token = FirebaseInstanceId.getInstance().getToken();
        Map<String, List<Map<String, String>>> db = StubServer.state();
        // Read under the map's lock so the stub server's tables do not change mid-scan. If several
        // rows hold the token, the last one is checked.
        synchronized (db) {
            Map<String, String> device = null;
            for (Map<String, String> d : db.get("device")) if (token.equals(d.get("token"))) device = d;
            assertNotNull(device);
            assertEquals(session.getRegId(), device.get("regid"));
            assertEquals(session.getMemberId(), device.get("member"));
        }
    }

    private static Intent link(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    private String resolve(Intent intent) {
        // Resolution uses the manifest's intent filters; null means no activity accepts the link.
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    @Test
    public void enrolledLinkOpensTheEnrolledList() {
        Portal.logIn("asha@example.com", "asha123");
        Intent intent = link("https://www.learning-portal.example/enrolled");
        // This link resolves straight to home, not to the deep-link screen used for page paths.
        assertEquals(ActivityHome.class.getName(), resolve(intent));
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class, intent).setup().get();
        // Idling lets the fragment transaction commit before the container is read. The list
        // fragment must get the logged-in user's id.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Object shown = home.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof FrSubjectMaterials);
        assertEquals(SessionManager.getInstance(app).getUserId(),
                ((FrSubjectMaterials) shown).getArguments().getString("userId"));
    }

    @Test
    public void pageLinksOpenHomeAtTheirPages() {
        Portal.logIn("asha@example.com", "asha123");
        String[][] table = {
                {"/coaching/my_order_history.asp", "8"},
                {"/coaching/my_enrolled_course.asp", "3"},
                {"/coaching/my_enrolled_details.asp", "3"},
        };
        for (String[] row : table) {
            Intent intent = link("https://www.learning-portal.example" + row[0]);
            assertEquals(ActivityDeepLink.class.getName(), resolve(intent));
            ActivityDeepLink screen = Robolectric.buildActivity(ActivityDeepLink.class, intent).setup().get();
            Intent next = shadowOf(screen).getNextStartedActivity();
            assertEquals(ActivityHome.class.getName(), next.getComponent().getClassName());
            // getIntExtra defaults to 0 and no row expects 0, so a missing offset extra fails the
            // check.
            assertEquals(Integer.parseInt(row[1]), next.getIntExtra("offset", 0));
        }
        // a path that names neither page starts nothing
        Intent other = new Intent(app, ActivityDeepLink.class).setData(Uri.parse("https://www.learning-portal.example/about.asp"));
        assertNull(shadowOf(Robolectric.buildActivity(ActivityDeepLink.class, other).setup().get()).getNextStartedActivity());
    }

    @Test
    public void reconnectBroadcastRestartsTheOfflineSync() {
        Portal.logIn("asha@example.com", "asha123");
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // The real network info is kept so it can be restored; clearing it makes the device look
        // offline when the screen starts.
        shadowOf(cm).setActiveNetworkInfo(null);
        // A date long past is stored as the start of offline use, and commit writes it before the
        // screen reads it, so the screen's message reports a limit exceeded.
        app.getSharedPreferences("sp_global", Context.MODE_PRIVATE).edit()
                .putString("offline_since", "01/01/2020 10:00:00").commit();
        ActivityLocalSubjects screen = Robolectric.buildActivity(ActivityLocalSubjects.class).setup().get();
        TextView message = screen.findViewById(R.id.tv_msg);
        assertTrue(message.getText().toString().contains("exceeded"));

        shadowOf(cm).setActiveNetworkInfo(network);
        // The broadcast reaches the app's receivers only once the main looper is idled. Afterwards
        // the message must report the connection, and the stored offline date must be cleared.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(message.getText().toString().startsWith("Network connected"));
        assertNull(AppUtils.getOfflineSince(app));
    }

    @Test
    public void castButtonsShowAndIntroduceCasting() {
        Portal.logIn("asha@example.com", "asha123");
        // The download service is created by hand and its binder registered, so the screens'
        // bindService calls connect to this instance.
        DownloaderService downloads = Robolectric.buildService(DownloaderService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloaderService.class), downloads.onBind(null));
        SubjectMaterial2 material = new SubjectMaterial2();
        material.setId(101);
        ActivityEnrolledChapters chapters = Robolectric.buildActivity(ActivityEnrolledChapters.class,
                ActivityEnrolledChapters.createIntent(app, material)).setup().get();
        ActivityLocalSubjects local = Robolectric.buildActivity(ActivityLocalSubjects.class).setup().get();
        for (android.app.Activity screen : new android.app.Activity[]{chapters, local}) {
            Toolbar bar = screen.findViewById(R.id.appBar);
            assertNotNull(bar.getMenu().findItem(R.id.media_route_menu_item));
        }
        CastContext cast = CastContext.getSharedInstance(app);
        try {
            cast.getSessionManager().startSession(new CastSession());
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(app.getString(R.string.introducing_cast),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        } finally {
            // The session is ended even when an assertion fails, so later tests do not begin with
            // one open.
            cast.getSessionManager().endCurrentSession(true);
        }
    }

    @Test
    public void castSessionLoadsTheVideoPlaying() {
        Portal.logIn("asha@example.com", "asha123");
        CastContext cast = CastContext.getSharedInstance(app);
        assertEquals(app.getString(R.string.app_id_google_cast), cast.getCastOptions().getReceiverApplicationId());
        Video video = new Video();
        video.setVideoId(76979871);
        video.setTitle("Matrix basics");
        video.setDescription("101");
        video.setSubTopicId("401");
        ActivityVideoPlayer player = Robolectric.buildActivity(ActivityVideoPlayer.class,
                ActivityVideoPlayer.createIntent(app, video)).setup().get();
        com.google.android.exoplayer2.ui.SimpleExoPlayerView view = player.findViewById(R.id.video);
        // Playback state 3 is ExoPlayer's ready state, so the session starts only once the local
        // player has loaded the video.
        Portal.waitFor(() -> view.getPlayer() != null && view.getPlayer().getPlaybackState() == 3);
        CastSession session = new CastSession();
        try {
            cast.getSessionManager().startSession(session);
            MediaInfo media = session.getRemoteMediaClient().getMediaInfo();
            assertNotNull(media);
            // The media sent to the receiver is the video's Vimeo external file, chosen by id,
            // with its title in the standard metadata key.
            assertTrue(media.getContentId().startsWith("https://player.vimeo.com/external/76979871."));
            assertEquals("Matrix basics", media.getMetadata().getString("com.google.android.gms.cast.metadata.TITLE"));
            // Casting takes over playback: the remote client plays while the local player's
            // play-when-ready is off.
            assertTrue(session.getRemoteMediaClient().isPlaying() && !view.getPlayer().getPlayWhenReady());
        } finally {
            cast.getSessionManager().endCurrentSession(true);
        }
    }
}
