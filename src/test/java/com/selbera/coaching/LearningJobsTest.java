/*
 * Drives the learning screens end to end under Robolectric: the enrolled-chapters tree, the video
 * player, the download service and its queue, the offline library and its time limit, watch
 * statistics, the last-played banner, a pendrive index and the ebook download. Each test logs in
 * through Portal and works against StubServer. Some tests edit StubServer's state map to withdraw
 * access, and waitFor polls until background loads settle. setUp clears the singletons and the
 * JobIntentService enqueuer map, so no test inherits an earlier application's database or
 * scheduler. The helpers at the end lay out RecyclerViews so rows exist, tap rows and popup items,
 * and run the SyncDownload work that Robolectric's JobScheduler only records.
 */
package com.selbera.coaching;

import static com.selbera.coaching.Portal.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.*;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.JobIntentService;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.*;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.downloader.PRDownloader;
import com.downloader.Status;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.gms.cast.framework.CastContext;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selbera.coaching.Adapter.EnrolledChapterAdapter;
import com.selbera.coaching.model.*;
import com.selbera.coaching.videodownload.DownloaderService;
import com.selbera.coaching.videodownload.Video;
import com.selbera.coaching.videodownload.data.LocalDataSource;
import com.selbera.coaching.videodownload.data.SyncDownload;
import com.selbera.coaching.videodownload.data.database.DatabaseHelper;
import com.selbera.coaching.view.activity.*;
import com.selbera.stubserver.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.zip.ZipInputStream;

/** Issue 7: chapters, playback, downloads, the offline library, watch stats, last played, pendrive, ebook. */
@RunWith(RobolectricTestRunner.class)
public class LearningJobsTest {
    /**
     * Re-read in setUp after the singletons are reset, so it always matches the current test's
     * application.
     */
    private Context app;
    /**
     * Set only by downloader(). Queue and currentDownload checks need chapters(), lessonIntent()
     * or downloader() to have run first.
     */
    private DownloaderService service;

    @Before
    public void setUp() {
        // process-wide singletons would keep the previous test's application, database and JobScheduler
        for (Class<?> c : new Class<?>[]{SessionManager.class, DatabaseHelper.class, LocalDataSource.class}) {
            // Each of these classes holds its single instance in a static field named instance.
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        // JobIntentService caches one work enqueuer per component, and a cached one would still
        // target the previous test's scheduler.
        ReflectionHelpers.<Map<?, ?>>getStaticField(JobIntentService.class, "sClassWorkEnqueuer").clear();
        app = RuntimeEnvironment.getApplication();
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config); // as Home does at start
        // Downloads write to external storage, so the permission is granted before any screen
        // checks it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every test runs as the same member, so the enrolment rows the tests edit belong to this
        // login.
        Portal.logIn("asha@example.com", "asha123");
    }

    @Test
    public void enrolledSubjectOpensChaptersTopicsAndLessonsButNotLockedChapters() {
        ActivityEnrolledChapters screen = chapters(101);
        RecyclerView rv = screen.findViewById(R.id.rvEnrolledChapters);
        assertEquals("Engineering Mathematics", text(screen, R.id.title)); // the toolbar
        assertEquals(2, rv.getAdapter().getItemCount());
        // Subject 101, chapter 0, topic 0: the lesson list with two rows.
        RecyclerView lessons = lessons(screen, 0, 0);
        assertEquals(2, lessons.getAdapter().getItemCount());
        assertEquals("Determinants", text(row(lessons, 1), R.id.tvSubTopicName));
        // 103's enrolment has ended: its chapter shows the lock and a tap opens nothing
        assertNull(tap(chapters(103).findViewById(R.id.rvEnrolledChapters), 0).findViewWithTag("topic_list"));
    }

    @Test
    public void lessonsShowBeforeTheDownloaderBindsAndAPendriveLessonPlays() {
        // Binding to DownloaderService now fails, so the screen must list the catalogue's lessons
        // without the service.
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(app, DownloaderService.class));
        ActivityEnrolledChapters screen = chapters(101);
        assertEquals(2, lessons(screen, 0, 0).getAdapter().getItemCount()); // the catalogue's lessons
        // Reads the fragment's private chapters list to reuse the Chapter2 objects it parsed.
        ArrayList<Chapter2> open = ReflectionHelpers.getField(screen.getSupportFragmentManager().findFragmentById(R.id.fr_chapters), "chapters");
        ArrayList<Chapter2> both = new ArrayList<>(ReflectionHelpers.<ArrayList<Chapter2>>getField(
                chapters(103).getSupportFragmentManager().findFragmentById(R.id.fr_chapters), "chapters")); // locked
        // The locked chapter sits at position 0 and the open one at position 1, so binding 0 and
        // then 1 on one holder reproduces a recycled row.
        both.addAll(open);
        PendriveIndex index = new PendriveIndex();
        index.getChapters().addAll(open);
        // With a pendriveIndex extra, the screen lists the index's chapters instead of loading a
        // subject.
        ActivityEnrolledChapters otg = Robolectric.buildActivity(ActivityEnrolledChapters.class,
                new Intent(app, ActivityEnrolledChapters.class).putExtra("pendriveIndex", index)).setup().get();
        tap(lessons(otg, 0, 0), 0);
        assertEquals(ActivityVideoPlayer.class.getName(), shadowOf(otg).getNextStartedActivity().getComponent().getClassName());
        // a row recycled from a locked chapter to an open one shows the closed arrow, not the lock
        EnrolledChapterAdapter adapter = new EnrolledChapterAdapter(both, screen, true);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(screen), 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        ImageView arrow = (ImageView) ((ViewGroup) holder.itemView.findViewById(R.id.llExapand)).getChildAt(0);
        assertEquals(R.drawable.ic_keyboard_arrow_down_black_24dp, shadowOf(arrow.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void lessonPlaysTheSignedStreamFromTheSavedPositionAtTheChosenSpeed() throws Exception {
        // This lesson's provider is "vc", so the tap starts ActivityVdoVCipher instead of
        // ActivityVideoPlayer, passing the subject id as a string extra.
        Intent other = lessonIntent(0, 1, 0); // via "vc": the in-tree player
        assertEquals(ActivityVdoVCipher.class.getName(), other.getComponent().getClassName());
        assertEquals("101", other.getStringExtra("subject"));
        // A progress record is "videoId#seconds". The player must resume at second 42, checked as
        // 42000 ms below.
        SessionManager.getInstance(app).saveProgressRecord("76979871#42");
        ActivityVideoPlayer player = play(lessonIntent(0, 0, 0));
        SimpleExoPlayer exo = exo(player);
        Uri uri = uri(player); // served only with a token the server gave
        assertEquals("player.vimeo.com/external/76979871.sd.mp4", uri.getHost() + uri.getPath());
        // The server sends 300 blocks of 2048 bytes, which is 614400 bytes.
        assertEquals(300 * 2048, fetch(uri).length);
        assertEquals(42000, exo.getCurrentPosition());
        assertTrue(exo.getPlayWhenReady());
        player.findViewById(R.id.cci_exo_speed).performClick();
        popupItem("1.5x");
        assertEquals(1.5f, exo.getPlaybackParameters().speed, 0);
        assertEquals("1.5x", text(player, R.id.cci_exo_speed));
        // Request code 2 with a denied write permission (-1) must show the toast instead of
        // downloading.
        player.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{-1});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPlayerOpenedWithLessonExtrasPlaysAndClosingItLeavesNothingRunning() {
        // The parcelled lesson is taken only to copy its ids into plain string extras.
        Video lesson = lessonIntent(0, 0, 0).getParcelableExtra("video");
        Intent extras = new Intent(app, ActivityVideoPlayer.class).putExtra("videoId", String.valueOf(lesson.getVideoId()))
                .putExtra("subject", lesson.getDescription()).putExtra("subTopicId", lesson.getSubTopicId());
        // LocalBroadcastManager's receiver map is counted before and after, so every receiver the
        // player registers must be gone after destroy.
        Map<?, ?> receivers = ReflectionHelpers.getField(LocalBroadcastManager.getInstance(app), "mReceivers");
        int receiversBefore = receivers.size();
        ActivityController<ActivityVideoPlayer> controller = Robolectric.buildActivity(ActivityVideoPlayer.class, extras).setup();
        ActivityVideoPlayer player = controller.get();
        waitFor(() -> exo(player) != null && exo(player).getMediaSource() != null);
        assertEquals("player.vimeo.com/external/76979871.sd.mp4", uri(player).getHost() + uri(player).getPath());
        controller.pause().stop().destroy();
        // The player's cast session listener must be removed from the shared cast session manager.
        List<?> castListeners = ReflectionHelpers.getField(CastContext.getSharedInstance(app).getSessionManager(), "listeners");
        assertFalse(castListeners.contains(ReflectionHelpers.getField(player, "castSessionListener")));
        assertEquals(receiversBefore, receivers.size());
        // neither the cast heartbeat nor the progress tracker stays queued on the main thread
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            assertNotSame(ReflectionHelpers.getField(player, "heartbeatRunnable"), m.getCallback());
            assertNotSame(ReflectionHelpers.getField(player, "progressTracker"), m.getCallback());
        }
    }

    @Test
    public void withdrawnAccessGivesAnEmptyTokenSoNothingPlaysOrDownloads() {
        ActivityEnrolledChapters screen = chapters(101);
        RecyclerView lessons = lessons(screen, 1, 0); // Calculus is not a free chapter
        // The first enrol row, for subject 101. Setting allowed to "0" makes the server hand out
        // an empty token. The finally block restores it so the server state read by later tests is
        // unchanged.
        Map<String, String> enrol = StubServer.state().get("enrol").get(0); // asha in 101
        enrol.put("allowed", "0");
        try {
            tap(lessons, 0);
            ActivityVideoPlayer player = Robolectric.buildActivity(ActivityVideoPlayer.class,
                    shadowOf(screen).getNextStartedActivity()).setup().get();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Error Playing this video. Contact support if problem persists.", ShadowToast.getTextOfLatestToast());
            assertNull(exo(player));
            row(lessons, 0).findViewById(R.id.ll_download).performClick();
            // The download is queued and given an id, but PRDownloader reports UNKNOWN for that
            // id.
            waitFor(() -> service.getQueue().size() == 1 && service.getQueue().peek().getDownloadId() != -1
                    && PRDownloader.getStatus(service.getQueue().peek().getDownloadId()) == Status.UNKNOWN);
        } finally {
            enrol.put("allowed", "1");
        }
        Video failed = service.getQueue().peek();
        // No file was written, and the stored row never reached 400, the status downloaded() gives
        // a finished lesson.
        assertFalse(new File(failed.getFilePath()).exists());
        assertNotEquals(400, stored(failed.getVideoId()).getDownloadStatus());
    }

    @Test
    public void downloadPausesResumesAndLandsOnDiskAndInTheVideosTable() throws Exception {
        ActivityEnrolledChapters screen = chapters(101);
        RecyclerView lessons = lessons(screen, 0, 1); // Eigenvalues: Diagonalisation comes over a slow link
        row(lessons, 1).findViewById(R.id.ll_download).performClick();
        // currentDownload is the service's active item. Waiting on it, rather than on the queue,
        // catches the moment the transfer begins.
        waitFor(() -> ReflectionHelpers.getField(service, "currentDownload") != null); // started, as the row shows
        Video video = service.getQueue().peek();
        assertEquals(Status.RUNNING, PRDownloader.getStatus(video.getDownloadId()));
        row(lessons, 1).findViewById(R.id.ll_pause).performClick();
        waitFor(() -> ReflectionHelpers.getField(service, "currentDownload") == null);
        // While downloading, the service ran in the foreground with its notification, and the
        // screen showed its snackbar.
        assertEquals("Downloading Video", shadowOf(service).getLastForegroundNotification().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Download started", snackbar(screen));
        // After the pause the row keeps status 700. The partial bytes sit in the .temp file, more
        // than zero but fewer than the full 1000 * 2048.
        assertEquals(700, stored(video.getVideoId()).getDownloadStatus());
        long partial = new File(video.getFilePath() + ".temp").length();
        assertTrue(partial > 0 && partial < 1000 * 2048);
        row(lessons, 1).findViewById(R.id.ll_resume).performClick();
        // Resume continues until the row reaches 400 with progress 100.
        waitFor(() -> stored(video.getVideoId()).getDownloadStatus() == 400);
        assertEquals(100, stored(video.getVideoId()).getDownloadProgress());
        byte[] file = Files.readAllBytes(new File(video.getFilePath()).toPath());
        byte[] sent = new byte[file.length];
        // The expected bytes are rebuilt with Media.pattern at every offset, so the file must
        // match byte for byte across the pause and resume.
        for (int i = 0; i < sent.length; i++) sent[i] = Media.pattern(76979879, i);
        assertArrayEquals(sent, file);
    }

    @Test
    public void pausedOrFailedDownloadsStepAsideForTheNextInTheQueue() throws Exception {
        ActivityEnrolledChapters screen = chapters(101);
        RecyclerView eigen = lessons(screen, 0, 1), limits = lessons(screen, 1, 0);
        row(eigen, 1).findViewById(R.id.ll_download).performClick(); // Diagonalisation, slow
        waitFor(() -> ReflectionHelpers.getField(service, "currentDownload") != null);
        // The paused download stays at the head of the queue while the later items run.
        Video paused = service.getQueue().peek();
        row(eigen, 1).findViewById(R.id.ll_pause).performClick();
        waitFor(() -> ReflectionHelpers.getField(service, "currentDownload") == null);
        // queued behind the paused one: Limits and continuity fails (an empty token), then
        // Eigenvalues intro downloads
        Map<String, String> enrol = StubServer.state().get("enrol").get(0);
        enrol.put("allowed", "0");
        try {
            row(limits, 0).findViewById(R.id.ll_download).performClick();
            // Waiting for the queue to hold two items fixes the order before the third is added.
            waitFor(() -> service.getQueue().size() == 2);
            row(eigen, 0).findViewById(R.id.ll_download).performClick();
            // The third item finishes even though the one ahead of it failed, so neither the
            // paused nor the failed item blocks the queue.
            waitFor(() -> stored(76979873) != null && stored(76979873).getDownloadStatus() == 400);
        } finally {
            enrol.put("allowed", "1");
        }
        // The failed lesson's row is left at 700, the same status the paused row keeps.
        assertEquals(700, stored(76979874).getDownloadStatus());
        assertEquals(Status.PAUSED, PRDownloader.getStatus(paused.getDownloadId()));
        assertEquals(700, stored(paused.getVideoId()).getDownloadStatus());
    }

    @Test
    public void offlineLibraryLeadsToTheDownloadedFileServedLocally() throws Exception {
        // downloaded() stores a finished row and file without running the service.
        Video video = downloaded();
        assertEquals(100, stored(video.getVideoId()).getDownloadProgress());
        // The service is started and bound before the library opens.
        downloader();
        ActivityLocalSubjects library = Robolectric.buildActivity(ActivityLocalSubjects.class).setup().get();
        runQueuedSync(); // the library syncs on open and shows its tabs once in sync
        RecyclerView downloads = library.findViewById(R.id.rv_downloaded_videos);
        assertEquals("Matrix basics", text(row(downloads, 0), R.id.title));
        tap(downloads, 0);
        assertEquals(ActivityVideoPlayer.class.getName(), shadowOf(library).getNextStartedActivity().getComponent().getClassName());
        tap(library.findViewById(R.id.rv_local_subjects), 0);
        // The subject row opens its chapters, then topics, then the lesson list. Each screen is
        // built from the intent the previous tap started.
        Activity chapters = next(library);
        tap(chapters.findViewById(R.id.rv_downloaded_videos), 0);
        Activity topics = next(chapters);
        tap(topics.findViewById(R.id.rv_local_chapters), 0);
        Activity videos = next(topics);
        tap(videos.findViewById(R.id.rv_local_vid), 0);
        // Played from the local tree, the file is served over the loopback host. Its length
        // matches the 300 * 2048 bytes downloaded() wrote.
        Uri uri = uri(play(shadowOf(videos).getNextStartedActivity()));
        assertEquals("127.0.0.1", uri.getHost());
        assertEquals(300 * 2048, fetch(uri).length);
        // the overflow menu: view the course, then delete the download
        row(downloads, 0).findViewById(R.id.v_overflow).performClick();
        popupItem("View course");
        Intent course = shadowOf(library).getNextStartedActivity();
        assertEquals(101, ((SubjectMaterial2) course.getParcelableExtra("subejctMaterial")).getId());
        row(downloads, 0).findViewById(R.id.v_overflow).performClick();
        popupItem("Delete");
        // Delete removes both the file on disk and the videos row.
        assertFalse(new File(video.getVideoPath()).exists());
        assertNull(stored(video.getVideoId()));
    }

    @Test
    public void downloadsOfTheFirstDatabaseVersionStayListedAndFollowTheServiceAfterAReturn() throws Exception {
        downloaded();
        // the tables as version 1 left them: the upgrade keeps the stored download
        DatabaseHelper.getInstance(app).getWritableDatabase().setVersion(1);
        DatabaseHelper.getInstance(app).close();
        for (Class<?> c : new Class<?>[]{DatabaseHelper.class, LocalDataSource.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        downloader();
        var controller = Robolectric.buildActivity(ActivityLocalSubjects.class).setup();
        runQueuedSync();
        RecyclerView downloads = controller.get().findViewById(R.id.rv_downloaded_videos);
        assertEquals("Matrix basics", text(row(downloads, 0), R.id.title));
        // away and back (the view is kept): a delete still leaves the list
        controller.pause().stop().restart().resume();
        idle();
        row(downloads, 0).findViewById(R.id.v_overflow).performClick();
        popupItem("Delete");
        assertEquals(0, downloads.getAdapter().getItemCount());
    }

    @Test
    public void offlineViewingStopsOnceTheOfflineDayHasPassed() throws Exception {
        Video video = downloaded();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Sixty minutes offline is within the allowance, so the content shows. Two days (2 * 1440
        // minutes) is past it.
        offlineSince(60);
        ActivityLocalSubjects library = Robolectric.buildActivity(ActivityLocalSubjects.class).setup().get();
        assertEquals(View.VISIBLE, library.findViewById(R.id.ll_main_content).getVisibility());
        offlineSince(2 * 1440);
        library = Robolectric.buildActivity(ActivityLocalSubjects.class).setup().get();
        assertTrue(text(library, R.id.tv_msg).startsWith("You have exceeded your 5 minutes limit"));
        assertEquals(View.GONE, library.findViewById(R.id.ll_main_content).getVisibility());
        // the player stops a downloaded video too; back online, Resync lifts the limit once in sync
        shadowOf(cm).setActiveNetworkInfo(network);
        // Back online, the player still refuses the downloaded video: it shows the dialog, does
        // not play, and writes offline_access as false.
        ActivityVideoPlayer player = play(ActivityVideoPlayer.createIntent(app, video));
        AlertDialog limit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Offline viewing limit exceeded", shadowOf(limit).getMessage().toString());
        assertFalse(exo(player).getPlayWhenReady());
        // The default here is true, so false proves the player wrote the flag.
        assertFalse(app.getSharedPreferences("sp_global", 0).getBoolean("offline_access", true));
        // The positive button resyncs. Once the looper is idle, the offline_since stamp is gone.
        limit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNull(app.getSharedPreferences("sp_global", 0).getString("offline_since", null));
    }

    @Test
    public void aClosedOfflineLimitScreenNoLongerWaitsForTheNetwork() {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        offlineSince(2 * 1440);
        // The screen is destroyed before the network returns.
        ActivityLocalSubjects library = Robolectric.buildActivity(ActivityLocalSubjects.class)
                .setup().pause().stop().destroy().get();
        // the network comes back after the screen has gone: nothing syncs or changes there
        shadowOf(cm).setActiveNetworkInfo(network);
        // The app's own connectivity broadcast. A receiver the library left registered would sync
        // and change the message.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("NetworkAvailableOrNot")
                .putExtra("isNetworkAvailableOrNot", true));
        idle();
        assertTrue(text(library, R.id.tv_msg).startsWith("You have exceeded your 5 minutes limit"));
    }

    @Test
    public void watchStatsWaitForSyncBeforeLogoutAndGoToTheServer() throws Exception {
        // Leaves exactly one playback_stats row.
        playTenSeconds();
        assertEquals(1, statRows());
        ActivityHome home = home();
        home.onLogout();
        // Logout is refused while unsynced rows remain.
        assertEquals("Please sync unsynced data before logout", snackbar(home));
        // reconnecting makes the player queue a sync; "1" from dbupdate deletes the row
        app.getSystemService(JobScheduler.class).cancelAll();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("NetworkAvailableOrNot")
                .putExtra("isNetworkAvailableOrNot", true));
        idle();
        runQueuedSync();
        waitFor(() -> statRows() == 0);
        List<Map<String, String>> stats = StubServer.state().get("stat");
        Map<String, String> sent = stats.get(stats.size() - 1);
        // The last stat posted carries member 1, join 101, sub-topic 401, a count of 10 and the
        // last position, 42.
        assertEquals("1#101#401#10#42", sent.get("member_id") + "#" + sent.get("oc_sub_join_id") + "#"
                + sent.get("oc_sub_topic_id") + "#" + sent.get("dbcount") + "#" + sent.get("lastplay"));
        home.onLogout();
        assertFalse(SessionManager.getInstance(app).isLoggedIn());
    }

    @Test
    public void onlinePlayOfAnEnrolledLessonIsRecordedAndShownOnHome() {
        ActivityHome enrolled = CatalogueJobsTest.homeAt(R.id.nav_enrolled);
        CatalogueJobsTest.tap(enrolled, "Engineering Mathematics"); // 101, as the enrolled list gives it
        downloader();
        ActivityEnrolledChapters screen = CatalogueJobsTest.next(enrolled, ActivityEnrolledChapters.class);
        waitFor(() -> ((RecyclerView) screen.findViewById(R.id.rvEnrolledChapters)).getAdapter() != null);
        tap(lessons(screen, 1, 0), 0);
        // Saved after the tap but before the player is built, so the player resumes at second 42.
        SessionManager.getInstance(app).saveProgressRecord("76979874#42");
        play(shadowOf(screen).getNextStartedActivity());
        // Eleven seconds of main-looper time passes the ten-second point at which the player
        // stores a stat row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals(1, statRows());
        ActivityHome home = home();
        View banner = home.findViewById(R.id.showLastPlayed);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Limits and continuity", text(home, R.id.tv_video_title));
        banner.performClick();
        Video video = shadowOf(home).getNextStartedActivity().getParcelableExtra("video");
        // The banner reopens the same lesson, with subject 101 as its description and sub-topic
        // 404.
        assertEquals("76979874#101#404", video.getVideoId() + "#" + video.getDescription() + "#" + video.getSubTopicId());
    }

    @Test
    public void pendriveIndexShowsItsChaptersAndTheEbookMenuFetchesTheZip() throws Exception {
        ActivityEnrolledChapters screen = chapters(101);
        // the ebook item appears once the subject's chapters name an ebook, and downloads its zip
        Toolbar toolbar = screen.findViewById(R.id.appBar);
        // Lets the toolbar menu update after the chapters load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(toolbar.getMenu().findItem(R.id.download).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.download, 0);
        // Robolectric's DownloadManager only records the request, so its uri is fetched directly
        // to check the zip.
        Uri zip = shadowOf(shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0)).getUri();
        assertTrue(zip.toString().startsWith("https://coachingsite.example/coaching/ebooks/"));
        ZipInputStream book = new ZipInputStream(new ByteArrayInputStream(fetch(zip)));
        assertEquals("ebook_31.pdf", book.getNextEntry().getName()); // 101's ebook
        // a pendrive index with those chapters opens as "OTG"
        PendriveIndex index = new PendriveIndex();
        index.getChapters().addAll(ReflectionHelpers.<ArrayList<Chapter2>>getField(
                screen.getSupportFragmentManager().findFragmentById(R.id.fr_chapters), "chapters"));
        downloader();
        ActivityEnrolledChapters otg = Robolectric.buildActivity(ActivityEnrolledChapters.class,
                new Intent(app, ActivityEnrolledChapters.class).putExtra("pendriveIndex", index)).setup().get();
        // An index-driven screen is titled "OTG" instead of the subject name.
        assertEquals("OTG", otg.getSupportActionBar().getTitle().toString());
        RecyclerView rv = otg.findViewById(R.id.rvEnrolledChapters);
        assertEquals("Linear Algebra", text(row(rv, 0), R.id.tvTitle));
        assertEquals(2, ((RecyclerView) tap(rv, 0).findViewWithTag("topic_list")).getAdapter().getItemCount());
    }

    // ---- helpers ----

    /** A started DownloaderService that bindService hands out, as the system would. */
    private void downloader() {
        Intent intent = new Intent(app, DownloaderService.class);
        // startCommand with flags 0 and start id 1 makes the service started, not only created.
        service = Robolectric.buildService(DownloaderService.class, intent).create().startCommand(0, 1).get();
        // From here on, Robolectric hands this binder to any bindService call for the intent.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, DownloaderService.class), service.onBind(intent));
    }

    /** A subject's chapters, opened as from the enrolled list (whose parser reads no id yet: catalogue issue). */
    private ActivityEnrolledChapters chapters(int id) {
        SubjectMaterial2 material = new SubjectMaterial2();
        material.setId(id);
        // The name matches the toolbar title checked for 101; every other id gets the second name.
        material.setSubjectName(id == 101 ? "Engineering Mathematics" : "Thermodynamics");
        downloader();
        ActivityEnrolledChapters screen = Robolectric.buildActivity(ActivityEnrolledChapters.class,
                ActivityEnrolledChapters.createIntent(app, material)).setup().get();
        RecyclerView rv = screen.findViewById(R.id.rvEnrolledChapters);
        // The adapter appears only after the chapters load, which happens off the main thread.
        waitFor(() -> rv.getAdapter() != null);
        return screen;
    }

    private static RecyclerView lessons(Activity screen, int chapter, int topic) {
        // Taps the chapter, then the topic; each tap expands a nested list found by its tag.
        View c = tap(screen.findViewById(R.id.rvEnrolledChapters), chapter);
        return tap(c.findViewWithTag("topic_list"), topic).findViewWithTag("sub_topic_list");
    }

    /** Taps lesson l of topic t of chapter c of subject 101 and returns the intent that starts a player. */
    private Intent lessonIntent(int c, int t, int l) {
        ActivityEnrolledChapters screen = chapters(101);
        tap(lessons(screen, c, t), l);
        return shadowOf(screen).getNextStartedActivity();
    }

    private static ActivityVideoPlayer play(Intent intent) {
        ActivityVideoPlayer player = Robolectric.buildActivity(ActivityVideoPlayer.class, intent).setup().get();
        // A player counts as ready only once it has a media source.
        waitFor(() -> exo(player) != null && exo(player).getMediaSource() != null);
        return player;
    }

    /** Lesson 401 from second 42 (an earlier record) for ten seconds, when the player stores its stats. */
    private void playTenSeconds() {
        SessionManager.getInstance(app).saveProgressRecord("76979871#42");
        play(lessonIntent(0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
    }

    private static SimpleExoPlayer exo(ActivityVideoPlayer player) {
        return (SimpleExoPlayer) ((SimpleExoPlayerView) player.findViewById(R.id.video)).getPlayer();
    }

    private static Uri uri(ActivityVideoPlayer player) {
        // The cast assumes the player built an ExtractorMediaSource.
        return ((ExtractorMediaSource) exo(player).getMediaSource()).getUri();
    }

    /** Home, not drawn: its stream list needs the font asset the test resources lack (see report). */
    private static ActivityHome home() {
        // Stops at resume without visible(), so the window is never laid out or drawn.
        return Robolectric.buildActivity(ActivityHome.class).create().start().resume().get();
    }

    /** Lesson 401 as a finished download: its file in the storage folder and its `videos` row. */
    private Video downloaded() throws IOException {
        Video video = lessonIntent(0, 0, 0).getParcelableExtra("video");
        // Named by video id in the app's storage folder and filled with 300 * 2048 zero bytes, the
        // length the played-back checks expect.
        File file = new File(AppUtils.getStorageDir(app), String.valueOf(video.getVideoId()));
        Files.write(file.toPath(), new byte[300 * 2048]);
        video.setFilePath(file.getPath());
        video.setStatus(400);
        video.setProgress(100);
        LocalDataSource.getInstance(app).saveVideo(video);
        return video;
    }

    private Video stored(int videoId) {
        // A one-slot array lets the callback set the result. This relies on loadVideoSummaries
        // calling back before it returns.
        Video[] found = new Video[1];
        LocalDataSource.getInstance(app).loadVideoSummaries(videos -> {
            // The last match wins; the result stays null when no row has the id.
            for (Video v : videos) if (v.getVideoId() == videoId) found[0] = v;
        });
        return found[0];
    }

    private int statRows() {
        // Counts rows straight from the table, bypassing the app's own reads.
        try (Cursor c = DatabaseHelper.getInstance(app).getReadableDatabase().rawQuery("SELECT _id FROM playback_stats", null)) {
            return c.getCount();
        }
    }

    /** Runs the SyncDownload work the app queued; Robolectric's JobScheduler only records it. */
    private void runQueuedSync() throws Exception {
        JobScheduler scheduler = app.getSystemService(JobScheduler.class);
        // Fails the test unless the app queued SyncDownload under job id 1.
        assertEquals(SyncDownload.class.getName(), scheduler.getPendingJob(1).getService().getClassName());
        // Cancelled first so a later call does not find and run the same job again.
        scheduler.cancelAll();
        // onHandleWork is protected, so it is reached through reflection.
        java.lang.reflect.Method work = SyncDownload.class.getDeclaredMethod("onHandleWork", Intent.class);
        work.setAccessible(true);
        // Runs the work on the test thread with an empty intent; idle() then delivers whatever it
        // posted to the main thread.
        work.invoke(Robolectric.buildService(SyncDownload.class).create().get(), new Intent());
        idle();
    }

    private void offlineSince(int minutesAgo) {
        // Written as a MM/dd/yyyy HH:mm:ss string in local time. The 60000L multiplier keeps the
        // product in long range, so 2880 minutes gives 172800000 ms.
        String stamp = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
        app.getSharedPreferences("sp_global", 0).edit().putString("offline_since", stamp).commit();
    }

    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Builds whatever activity the intent names, loaded through the same class loader as the
        // source activity.
        return Robolectric.buildActivity(ReflectionHelpers.loadClass(from.getClassLoader(),
                intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Lays the window out (RecyclerView makes rows then) and returns row i. */
    private static View row(RecyclerView rv, int i) {
        View root = rv.getRootView();
        // A fixed 480 by 4000 pixel window is tall enough for the rows these tests reach.
        // findViewHolderForAdapterPosition returns null for a row that was not laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    private static View tap(View list, int i) {
        View row = row((RecyclerView) list, i);
        row.performClick();
        // Lets the click's posted work run before the row is returned.
        idle();
        return row;
    }

    /** Taps an item of the support PopupMenu on screen (it has no Robolectric shadow). */
    private static void popupItem(String title) {
        idle();
        // The popup adds its own window, and the last view in WindowManagerGlobal's list is the
        // newest window, the open menu.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        ListView list = find(windows.get(windows.size() - 1));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (title.equals(((MenuItem) list.getAdapter().getItem(i)).getTitle().toString())) {
                // Clicking by position fires the menu's item listener, just as a touch would.
                list.performItemClick(null, i, 0);
                idle();
                return;
            }
        }
        fail("no menu item " + title);
    }

    private static ListView find(View v) {
        // Searches children depth-first before the view itself, returning the first ListView
        // found.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ListView found = find(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return v instanceof ListView ? (ListView) v : null;
    }

    private static String snackbar(Activity activity) {
        idle();
        // The snackbar's text view comes from the design library's ids. It is null when no
        // snackbar is showing.
        TextView text = activity.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    private static String text(Object root, int id) {
        View v = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static byte[] fetch(Uri uri) throws Exception {
        // Reads the whole body from the server or the local loopback address, whichever the uri
        // names.
        return new URL(uri.toString()).openStream().readAllBytes();
    }

    private static void idle() {
        // Runs every task due on the main looper without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
