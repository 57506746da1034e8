/*
 * Drives the app's player and downloader end to end under Robolectric, against StubServer, whose
 * state the tests read and edit. Each test logs a member in, then does one of three things: walks
 * the chapter screens to ActivityVdoVCipher, runs a download synchronously through
 * VdoIntentService, or hosts a VdoPlayerFragment in a bare activity. Listener callbacks append
 * short strings to events, which the assertions compare, and controls is filled when a player
 * initializes. Time moves only when the main looper is idled, so run advances it in 100 ms steps
 * and positions can be checked exactly against the elapsed uptime.
 */
package com.ralronia.aegis.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selbera.coaching.AppController;
import com.selbera.coaching.Data.Source.DataSource;
import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.Portal;
import com.selbera.coaching.R;
import com.selbera.coaching.RepositoryFactory;
import com.selbera.coaching.SessionManager;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.videodownload.DownloaderService;
import com.selbera.coaching.view.activity.ActivityEnrolledChapters;
import com.selbera.coaching.view.activity.ActivityVdoVCipher;
import com.selbera.stubserver.StubServer;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Protected lessons (via other than "v") in the in-tree player: online from the chapter list,
 * downloaded and played offline, and refused. All player tests stay in this class: the decoder
 * stand-in binds to the first sandbox that loads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProtectedVideoTest.ShadowPlayerSurface.class)
public class ProtectedVideoTest {

    private static final String VIDEO = "76979873"; // lesson 403 of material 101, via "vc", 360 s

    /**
     * The application's files directory is where downloads are written and looked for.
     */
    private final Application app = AppController.getInstance();
    /**
     * JUnit makes a new instance for each test, so events starts empty and controls null in every
     * test. Within one test, events is cleared by hand between phases.
     */
    private final List<String> events = new ArrayList<>();
    private PlayerControls controls;

    @Before
    public void logIn() {
        Portal.logIn("asha@example.com", "asha123");
        // Registering the real DownloaderService with the shadow application makes any bindService
        // call for that component receive this service's binder.
        DownloaderService service = Robolectric.buildService(DownloaderService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DownloaderService.class), service.onBind(null));
    }

    @Test
    public void enrolledLessonPlaysOnlineAndReportsProgress() {
        // A material with only id 101 set, the same subject id the other tests pass as
        // oc_sub_join_id.
        SubjectMaterial2 material = new SubjectMaterial2();
        material.setId(101);
        ActivityEnrolledChapters chapters = Robolectric.buildActivity(ActivityEnrolledChapters.class,
                ActivityEnrolledChapters.createIntent(app, material)).setup().get();
        // Each click first waits for the text to appear, then taps its row: subject, then chapter,
        // then lesson.
        click(chapters, "Linear Algebra");
        click(chapters, "Eigenvalues");
        click(chapters, "Eigenvalues intro");
        // Robolectric records the started Intent instead of launching it, so the test builds the
        // player activity itself from that Intent.
        Intent next = shadowOf(chapters).getNextStartedActivity();
        assertEquals(ActivityVdoVCipher.class.getName(), next.getComponent().getClassName());

        ActivityController<ActivityVdoVCipher> controller = Robolectric.buildActivity(ActivityVdoVCipher.class, next).setup();
        ActivityVdoVCipher screen = controller.get();
        View buffering = screen.findViewById(R.id.progressBar);
        // initialized: landscape, and buffering shown until the first fragments arrive
        Portal.waitFor(() -> screen.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                && buffering.getVisibility() == View.VISIBLE);
        // The player fragment lives in the framework FragmentManager, not the support one.
        VdoPlayerFragment fragment = (VdoPlayerFragment) screen.getFragmentManager().findFragmentById(R.id.online_vdo_player_fragment);
        // The duration is in milliseconds: 360000 ms is the 360 s noted for VIDEO.
        assertEquals(360000, fragment.getPlayer().getDuration());

        // once buffered, a tap shows the controller and its play button starts playback
        PlayerControls player = fragment.getPlayer();
        run(() -> buffering.getVisibility() == View.INVISIBLE);
        assertTrue(fragment.getView().performClick());
        // The media controller is shown in its own window, and the last view held by the window
        // manager shadow is that newest window.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(screen.getWindowManager())).getViews();
        View controls = windows.get(windows.size() - 1);
        // Looked up by name in the android package, this is the framework's play/pause button
        // inside the controller.
        assertTrue(controls.findViewById(app.getResources().getIdentifier("pause", "id", "android")).performClick());
        assertTrue(player.isActive());
        int position = player.getCurrentPosition();
        long start = SystemClock.uptimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The position advances by exactly the looper's simulated elapsed time, for example from
        // 2000 to 3000 after idling 1 s.
        assertEquals(position + SystemClock.uptimeMillis() - start, player.getCurrentPosition());
        assertTrue(player.getCurrentPosition() >= position + 1000);

        // the screen turns by itself (onConfigurationChanged) and keeps playing
        Configuration turned = new Configuration(screen.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        assertSame(screen, controller.configurationChange(turned).get());
        assertTrue(player.isActive());

        // after 11 s of watching, the position goes to dbupdate.asp
        int reports = stats().size();
        run(() -> stats().size() > reports);
        Map<String, String> stat = stats().get(reports);
        assertEquals("11", stat.get("dbcount"));
        assertEquals("101", stat.get("oc_sub_join_id"));
        // lastplay is in whole seconds. A start position of 2500 ms plus the 1 s played gives
        // (2500 + 1000) / 1000 = 3, the smallest value accepted.
        assertTrue(Integer.parseInt(stat.get("lastplay")) >= (position + 1000) / 1000);

        // a seek to an uncached part buffers, then plays on
        player.seekTo(300000);
        // idle runs the tasks that are due without moving the clock, so buffering can be seen
        // before any new data arrives.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, buffering.getVisibility());
        run(() -> player.isActive() && buffering.getVisibility() == View.INVISIBLE);
        // Calls pause, stop and destroy in lifecycle order, as the framework would.
        controller.pause().stop().destroy();
        // once the screen is gone, its progress ticker is not rescheduled
        run(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
    }

    @Test
    public void downloadedLessonPlaysOffline() throws Exception {
        Bundle extras = downloadExtras(otp("101", VIDEO));
        VdoDownloadManager.startDownload(app, extras, downloadListener);
        Intent started = shadowOf(app).getNextStartedService();
        // handleIntent calls the service's onHandleIntent on the test thread, and the assertions
        // that follow expect the download callbacks to have fired by then.
        Robolectric.buildIntentService(VdoIntentService.class, started).create().handleIntent();
        int fragments = extras.getInt("fragmentCount");
        assertEquals(List.of("progress 100", "complete " + VIDEO), events.subList(events.size() - 2, events.size()));
        File file = new File(app.getFilesDir(), VIDEO);
        // The expected size is fragments × 188 × 240 / 8 bytes; with 30 fragments that is 30 × 188
        // × 240 / 8 = 169200. The product is formed before the division, and 240 is a multiple of
        // 8, so nothing is lost to integer division.
        assertEquals(fragments * 188 * 240 / 8, file.length());
        // The row must read downloadStatus 1, every fragment counted, and the file's path.
        assertEquals("1 " + fragments + " " + file.getPath(), offlineRow(VIDEO));

        events.clear();
        // The fragment is hosted directly, with params naming the downloaded file and its video
        // id.
        VdoPlayerFragment fragment = host(new VdoPlayerFragment.VideoParams(null, true, file.getPath(), VIDEO));
        // No OTP is passed when playing the local file.
        fragment.initialize(null, initListener);
        // events was cleared above, so this checks that initialization reported exactly once and
        // nothing else.
        assertEquals(List.of("initialized"), events);
        assertEquals(360000, controls.getDuration());
        controls.setPlaybackListener(playbackListener);
        long start = SystemClock.uptimeMillis();
        controls.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two simulated seconds of playing give a position of 2000 ms.
        assertEquals(SystemClock.uptimeMillis() - start, controls.getCurrentPosition());
        assertTrue(events.contains("playing") && events.contains("progress"));
        // The assertion right after seekTo expects onSeekTo to have been reported without any
        // idling.
        controls.seekTo(180000);
        assertTrue(events.contains("seek 180000"));
        controls.release();
        // a released player polls no more
        run(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().isZero());
    }

    @Test
    public void failedDownloadsAreReportedAndNotCompleted() throws Exception {
        // Each variant below is a copy of these valid extras with one thing broken.
        Bundle extras = downloadExtras(otp("101", VIDEO));
        // a folder that is not there, meta data without a description, and a fragment that the
        // CDN does not have: each download is reported failed and never complete
        Bundle noFolder = new Bundle(extras), noDescription = new Bundle(extras), missingFragment = new Bundle(extras);
        noFolder.putString("localPathToFolder", new File(app.getFilesDir(), "gone").getPath());
        JSONObject meta = new JSONObject(extras.getString("metaString"));
        meta.remove("description");
        noDescription.putString("metaString", meta.toString());
        missingFragment.putInt("fragmentCount", extras.getInt("fragmentCount") + 1);
        // Bundle does not override equals, so the three copies are distinct keys. Map.of iterates
        // in no fixed order, which is why events is cleared for each entry.
        Map<Bundle, String> causes = Map.of(noFolder, "Folder does not exist.",
                noDescription, "Error extracting meta data info.", missingFragment, "Error downloading video data.");
        for (Map.Entry<Bundle, String> c : causes.entrySet()) {
            events.clear();
            VdoDownloadManager.startDownload(app, c.getKey(), downloadListener);
            Robolectric.buildIntentService(VdoIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
            // Only the last event is checked, because progress events may come before the failure.
            assertEquals("failed " + VIDEO + " " + c.getValue(), events.get(events.size() - 1));
            assertFalse(events.contains("complete " + VIDEO));
        }
    }

    @Test
    public void refusedOtpsAndFragmentsAreReported() throws Exception {
        // otp_simple refuses a lesson outside the member's enrolment: the screen shows the error
        Portal.logIn("vikram@example.com", "vikram123");
        // A lesson the second member is not enrolled in, given by its video, subject and sub-topic
        // ids.
        Bundle lesson = new Bundle();
        lesson.putString("videoId", "76979875");
        lesson.putString("subject", "101");
        lesson.putString("subTopicId", "405");
        ActivityVdoVCipher screen = Robolectric.buildActivity(ActivityVdoVCipher.class,
                ActivityVdoVCipher.createIntent(app, lesson)).setup().get();
        // The failure appears as a dialog fragment tagged videoError, and its message is read from
        // the latest dialog.
        Portal.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("videoError") != null);
        assertEquals("Failed to play the video",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());

        // the CDN refuses an OTP it never gave: initialization fails
        VdoPlayerFragment unknown = host(null);
        unknown.initialize("20160313000000000000000000000000", initListener);
        // Initialization reports through initListener, and the assertion expects the failure as
        // the only event.
        Portal.waitFor(() -> !events.isEmpty());
        assertEquals(List.of("failed Error getting meta data"), events);

        // an OTP that expires while playing: its fragments get 403, the player reports a load
        // error, and a download stops without marking the video downloaded
        Portal.logIn("asha@example.com", "asha123");
        // The first member logs back in, so the OTP is issued for an enrolled lesson.
        String otp = otp("101", VIDEO);
        Bundle extras = downloadExtras(otp);
        events.clear();
        VdoPlayerFragment online = host(null);
        online.initialize(otp, initListener);
        // controls is still null here, because the unknown OTP failed, so this wait ends only when
        // this player initializes.
        Portal.waitFor(() -> controls != null);
        controls.setPlaybackListener(playbackListener);
        // Deleting the token's row from StubServer's vdo_otp table is what makes the OTP expire
        // mid-play.
        StubServer.state().get("vdo_otp").removeIf(row -> otp.equals(row.get("token")));
        run(() -> events.contains("load error"));
        controls.release();

        // These extras were built while the OTP was valid, so the expiry is the only thing that
        // changes for this download.
        VdoDownloadManager.startDownload(app, extras, downloadListener);
        Robolectric.buildIntentService(VdoIntentService.class, shadowOf(app).getNextStartedService()).create().handleIntent();
        assertEquals("failed " + VIDEO + " Permission denied: Otp expired.", events.get(events.size() - 1));
        // The row shows downloadStatus 0 and no fragments counted, while still keeping the file
        // path.
        assertEquals("0 0 " + new File(app.getFilesDir(), VIDEO).getPath(), offlineRow(VIDEO));
    }

    /**
     * Keeps the player from a successful initialization for the later steps of a test.
     */
    private final PlayerControls.InitListener initListener = new PlayerControls.InitListener() {
        @Override
        public void onInitializationSuccess(PlayerControls playerControls, boolean wasRestored) {
            controls = playerControls;
            events.add("initialized");
        }

        @Override
        public void onInitializationFailure(String description) {
            events.add("failed " + description);
        }
    };

    /**
     * The buffering and buffer-level callbacks add nothing, so buffering that depends on timing
     * never changes the event lists the tests compare.
     */
    private final PlayerControls.PlaybackListener playbackListener = new PlayerControls.PlaybackListener() {
        @Override
        public void onLoadError() {
            events.add("load error");
        }

        @Override
        public void onSeekTo(int timeInMillis) {
            events.add("seek " + timeInMillis);
        }

        @Override
        public void onPaused() {
            events.add("paused");
        }

        @Override
        public void onPlaying() {
            events.add("playing");
        }

        @Override
        public void onBuffering(boolean isBuffering) {
        }

        @Override
        public void onProgress(int positionMillis) {
            events.add("progress");
        }

        @Override
        public void onBufferUpdate(int bufferedMillis) {
        }
    };

    /**
     * Progress events carry the percentage, for example "progress 100" at the end.
     */
    private final VdoDownloadManager.DownloadListener downloadListener = new VdoDownloadManager.DownloadListener() {
        @Override
        public void onDownloadComplete(String videoId) {
            events.add("complete " + videoId);
        }

        @Override
        public void onDownloadProgress(String videoId, int progress) {
            events.add("progress " + progress);
        }

        @Override
        public void onDownloadFailed(String videoId, String cause) {
            events.add("failed " + videoId + " " + cause);
        }
    };

    /** An OTP from otp_simple.asp, asked for through the app's repository as ActivityVdoVCipher does. */
    private String otp(String subject, String video) {
        SessionManager session = SessionManager.getInstance(app);
        HashMap<String, String> params = new HashMap<>();
        // member_id and ccmid come from the session that the current login set up.
        params.put("member_id", session.getMemberId());
        params.put("ccmid", session.getCcmId());
        params.put("oc_sub_join_id", subject);
        params.put("filename", video);
        params.put("free", "0");
        // A one-element array lets the callback store its result. null means no answer yet, and an
        // error stores an empty String so the wait still ends.
        String[] otp = new String[1];
        RepositoryFactory.createRepository().requestPlaybackOtp(params, new DataSource.PlaybackOtpCallback() {
            @Override
            public void onMessage(String message) {
                otp[0] = message;
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                otp[0] = "";
            }
        });
        Portal.waitFor(() -> otp[0] != null);
        return otp[0];
    }

    /** What a download of the OTP's video needs: its meta data, CloudFront cookies and fragment count. */
    private Bundle downloadExtras(String otp) throws Exception {
        HttpURLConnection meta = (HttpURLConnection) new URL("https://cdn.example/getData/meta/?p=m&o=" + otp).openConnection();
        // The meta response body is Base64-encoded JSON; its id, hash and cf fields fill the
        // extras below.
        String json = new String(Base64.decode(read(meta), Base64.DEFAULT), StandardCharsets.UTF_8);
        StringBuilder cookies = new StringBuilder();
        // Keeps only the name=value part of each Set-Cookie header and joins the parts with "; ".
        // For example, "a=1; Path=/" and "b=2; Secure" become "a=1; b=2".
        for (String c : meta.getHeaderFields().get("Set-Cookie"))
            cookies.append(cookies.length() > 0 ? "; " : "").append(c.split(";")[0]);
        JSONObject metaJson = new JSONObject(json);
        HttpURLConnection points = (HttpURLConnection) new URL("https://cdn.example/data/"
                + metaJson.getString("hash") + "/a3/points.vtd").openConnection();
        // The points file is fetched with the same cookies that the download later receives as
        // cookieString.
        points.setRequestProperty("Cookie", cookies.toString());
        Bundle b = new Bundle();
        // The fragment count comes from the entry for resolution 240, which matches selectedReso.
        b.putInt("fragmentCount", new JSONObject(new String(read(points), StandardCharsets.UTF_8))
                .getJSONObject("240").getInt("fragmentCount"));
        b.putString("OTP", otp);
        b.putString("videoId", metaJson.getString("id"));
        b.putString("videoHash", metaJson.getString("hash"));
        b.putString("metaString", json);
        b.putString("cookieString", cookies.toString());
        b.putString("cloudFrontHostName", metaJson.getString("cf"));
        b.putInt("selectedReso", 240);
        b.putString("localPathToFolder", app.getFilesDir().getPath());
        return b;
    }

    /**
     * try-with-resources closes the stream even when reading fails.
     */
    private static byte[] read(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** downloadStatus, fragmentsDownloaded and filePath of the video's offlineVdos row. */
    private String offlineRow(String videoId) {
        // Both the database helper and the cursor are closed on exit, and the assertion fails the
        // test if the video has no row.
        try (CacheDatabase db = new CacheDatabase(app); Cursor c = db.getReadableDatabase().rawQuery(
                "SELECT downloadStatus, fragmentsDownloaded, filePath FROM offlineVdos WHERE videoId = ?", new String[]{videoId})) {
            assertTrue(c.moveToFirst());
            return c.getInt(0) + " " + c.getInt(1) + " " + c.getString(2);
        }
    }

    /** The dbupdate.asp reports for lesson 403. */
    private static List<Map<String, String>> stats() {
        // stat holds every report. Only rows for sub-topic 403 are kept, in the order they
        // arrived, and a missing table gives an empty list.
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : StubServer.state().getOrDefault("stat", List.of()))
            if ("403".equals(row.get("oc_sub_topic_id"))) out.add(row);
        return out;
    }

    /** A player fragment in a plain activity, as an app would host one for other params. */
    private static VdoPlayerFragment host(VdoPlayerFragment.VideoParams params) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VdoPlayerFragment fragment = new VdoPlayerFragment();
        // commitNow attaches the fragment before returning, so setVideoParams reaches a fragment
        // that is already attached.
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.setVideoParams(params);
        return fragment;
    }

    /** Moves the main looper's clock (which the player's pollers and the decoder stand-in follow) until done. */
    private static void run(BooleanSupplier done) {
        Portal.waitFor(() -> {
            // The condition is checked first, so one that is already true costs no clock movement.
            // Otherwise the clock moves 100 ms and Portal.waitFor asks again.
            if (done.getAsBoolean()) return true;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return false;
        });
    }

    /** Waits until a list shows the text, then clicks the list item holding it. */
    private static void click(Activity activity, String text) {
        View[] found = new View[1];
        // The array carries the found view out of the lambda.
        run(() -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null);
        View item = found[0];
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        assertTrue(item.performClick());
    }

    private static View find(View view, String text) {
        // Searches depth-first with children in index order, so the first match in layout order
        // wins. contentEquals compares against any CharSequence, styled text included.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View v = find(((ViewGroup) view).getChildAt(i), text);
            if (v != null) return v;
        }
        return null;
    }

    /** Robolectric's SurfaceView holder has no Surface; the player hands one to its renderer. */
    @Implements(SurfaceView.class)
    public static class ShadowPlayerSurface extends ShadowSurfaceView {
        /**
         * Each shadowed SurfaceView gets one holder whose Surface, backed by a new SurfaceTexture,
         * stays the same across every getHolder call.
         */
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(false));

            @Override
            public Surface getSurface() {
                return surface;
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder() {
            return holder;
        }
    }
}
