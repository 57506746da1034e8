/*
 * Exercises the destinations of Home's drawer under Robolectric: the students corner feeds and
 * comments, web pages opened with the session, the back warning on checkout, drawer rows and round
 * pictures, settings, logout and the other-apps list. A WebView shadow records each postUrl call,
 * so tests can decode the form a page sent and replay it to the server with HttpURLConnection.
 * Helpers tap a drawer item and return the start intent it recorded, build that activity from it,
 * and copy a StubServer table under its lock to see what reached the server. Before each test
 * Butter Knife's click debounce flag is set and a member is logged in.
 */
package com.selbera.coaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selbera.coaching.Adapter.AppListAdapter;
import com.selbera.coaching.Adapter.NavDrawerAdapter;
import com.selbera.coaching.Data.Source.DataSource;
import com.selbera.coaching.commonmodules.ActivityCommonModules;
import com.selbera.coaching.model.AppInfo;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.otherapps.ActivityOtherApps;
import com.selbera.coaching.videodownload.data.LocalDataSource;
import com.selbera.coaching.view.activity.ActivityHome;
import com.selbera.coaching.view.activity.ActivityLocalSubjects;
import com.selbera.coaching.view.activity.ActivitySplashScreen;
import com.selbera.coaching.view.activity.ActivityWebCommon;
import com.selbera.stubserver.StubServer;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Students corner, logged-in web pages, profile, settings, logout and other apps, from Home. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CommunityJobsTest.PostingWebView.class)
public class CommunityJobsTest {

    /** Robolectric's WebView keeps what loadUrl got; this one also keeps what postUrl got. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * The URL and body of the last postUrl call; posts counts them, so a test can tell the
         * page's own opening post from a later comment post.
         */
        String postedUrl;
        byte[] postedData;
        int posts;

        /**
         * Replaces WebView.postUrl while this shadow is configured: the post is only recorded, no
         * page loads.
         */
        @Implementation
        protected void postUrl(String url, byte[] data) {
            postedUrl = url;
            postedData = data;
            posts++;
        }

        Map<String, String> form() {
            Map<String, String> m = new LinkedHashMap<>();
            for (String kv : new String(postedData, StandardCharsets.UTF_8).split("&")) {
                m.put(kv.substring(0, kv.indexOf('=')), Uri.decode(kv.substring(kv.indexOf('=') + 1)));
            }
            return m;
        }
    }

    @Before
    public void logIn() throws Exception {
        // Sets Butter Knife's static enabled flag by reflection, null standing for the static
        // receiver, so the next click is accepted even if an earlier one turned it off for the
        // frame.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        Portal.logIn("asha@example.com", "asha123");
    }

    private static ActivityHome home() {
        return Robolectric.buildActivity(ActivityHome.class).setup().get();
    }

    /** Taps a drawer item and returns the screen it started, or null. */
    private static Intent tap(ActivityHome home, int id) {
        // The assertion needs the drawer to report the item as handled; an item that only changes
        // Home in place starts nothing, so null is returned.
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().performIdentifierAction(id, 0));
        idle();
        return shadowOf(home).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Checks the intent targets the expected screen before building it, so a start of the
        // wrong screen fails here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static PostingWebView web(Activity page) {
        // Shadow.extract returns the PostingWebView set for this class, giving access to what the
        // page posted.
        return Shadow.extract(page.findViewById(R.id.webView));
    }

    /**
     * Reads StubServer's table while holding the state map's lock, and copies it so later writes
     * do not change the list the test reads; a missing table gives an empty list.
     */
    private static List<Map<String, String>> rows(String table) {
        Map<String, List<Map<String, String>>> db = StubServer.state();
        synchronized (db) {
            return db.containsKey(table) ? new ArrayList<>(db.get(table)) : new ArrayList<>();
        }
    }

    private static final String REDIRECT = "https://www.coaching-portal.example/api/coaching2/redirectpost.asp";
    private static final String LEARNING = "https://www.learning-portal.example/";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view and runs the main looper (Butter Knife takes one click per frame). */
    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /**
     * Settings opens inside Home, so the tap must start nothing.
     */
    private static ActivityHome settings() {
        ActivityHome home = home();
        assertNull(tap(home, R.id.nav_settings));
        return home;
    }

    /** A forum post's page, opened with the extras ActivityCommonModules gives it. */
    private static ActivityWebCommon post(int id) {
        // Builds the extras a forum row passes; only post 12 gets commentAllowed 0, so it shows no
        // comment bar.
        Bundle b = new Bundle();
        b.putString("url", "https://www.portal.example/coaching/forum/view.asp?id=" + id);
        b.putString("module_name", "forum");
        b.putInt("moditemid", id);
        b.putInt("commentAllowed", id == 12 ? 0 : 1);
        return open(ActivityWebCommon.class, ActivityWebCommon.createIntent(AppController.getInstance(), b));
    }

    @Test
    public void studentsCornerListsPagesAndTakesAComment() {
        ActivityHome home = home();
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The forum item stays hidden until the students corner item is chosen.
        assertFalse(nav.getMenu().findItem(R.id.nav_forum).isVisible());
        // Choosing students corner starts nothing, and reveals its items in the drawer.
        assertNull(tap(home, R.id.nav_students));
        assertTrue(nav.getMenu().findItem(R.id.nav_files).isVisible());

        ActivityCommonModules forum = open(ActivityCommonModules.class, tap(home, R.id.nav_forum));
        RecyclerView list = forum.findViewById(R.id.rv_news);
        Portal.waitFor(() -> list.getAdapter() != null);
        // The first page holds ten posts.
        assertEquals(10, list.getAdapter().getItemCount());
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Asha Rao", ((TextView) newest.findViewById(R.id.memberName)).getText().toString());
        assertEquals("forum", ((TextView) newest.findViewById(R.id.tvModule)).getText().toString());
        // scrolling to the end asks for the items older than the last one shown (ids 2 and 1)
        list.scrollToPosition(9);
        list.scrollBy(0, 5000);
        // The older items arrive as a second page, giving twelve in all.
        Portal.waitFor(() -> list.getAdapter().getItemCount() == 12);

        list.scrollToPosition(1);
        idle();
        // The row at position 1 is post 11, as the form checked below shows.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ActivityWebCommon page = open(ActivityWebCommon.class, shadowOf(forum).getNextStartedActivity());
        PostingWebView web = web(page);
        // The page opens by posting to REDIRECT, with the post's address in the form's url field.
        assertEquals(REDIRECT, web.postedUrl);
        assertEquals("https://www.portal.example/coaching/forum/view.asp?id=11", web.form().get("url"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_bar_comments).getVisibility());

        // The count taken first is the index the new reply will have in the table.
        int replies = rows("reply").size();
        ((EditText) page.findViewById(R.id.et_comment)).setText("Count me in");
        click(page, R.id.ll_post_comment);
        // The comment is the page's second post, the first being the one that opened it.
        Portal.waitFor(() -> web.posts == 2);
        assertEquals("Your comment has been posted", ShadowToast.getTextOfLatestToast());
        assertEquals("Count me in", rows("reply").get(replies).get("text"));

        // the students corner row at the end of Home's list opens the same feeds
        RecyclerView streams = home.findViewById(R.id.rvStreams);
        Portal.waitFor(() -> streams.getAdapter() != null);
        // Scrolls to the last row so its holder is laid out; findViewHolderForAdapterPosition
        // gives null for rows not laid out.
        streams.scrollToPosition(streams.getAdapter().getItemCount() - 1);
        idle();
        RecyclerView corner = streams.findViewHolderForAdapterPosition(streams.getAdapter().getItemCount() - 1)
                .itemView.findViewById(R.id.rvStudentCorner);
        // The second entry in the corner row starts the feed screen for the articles module.
        corner.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("articles", shadowOf(home).getNextStartedActivity().getStringExtra("module"));
    }

    @Test
    public void commentBarShowsOnlyWhereAllowedAndSendsNoEmptyReply() {
        // Post 12 forbids comments, so its comment bar is hidden.
        assertEquals(View.GONE, post(12).findViewById(R.id.bottom_bar_comments).getVisibility());

        ActivityWebCommon page = post(11);
        int replies = rows("reply").size();
        ((EditText) page.findViewById(R.id.et_comment)).setText("   ");
        click(page, R.id.ll_post_comment);
        // The empty reply is dropped before any progress shows, the page makes no second post and
        // no reply row is added.
        assertEquals(View.GONE, page.findViewById(R.id.post_progress).getVisibility());
        assertEquals(1, web(page).posts);
        assertEquals(replies, rows("reply").size());
    }

    @Test
    public void loggedInPagesPostTheSessionAndRouteLinks() throws Exception {
        ActivityHome home = home();
        // Each of these drawer items starts the web screen with its address under LEARNING.
        assertEquals(LEARNING + "coaching/call_back_query_rp.asp", tap(home, R.id.nav_call).getStringExtra("url"));
        assertEquals(LEARNING + "click2call/talk.asp", tap(home, R.id.nav_talk_to_teacher).getStringExtra("url"));
        assertEquals(LEARNING + "coaching/oc_my_query.asp", tap(home, R.id.nav_my_queries).getStringExtra("url"));
        // The orders intent is kept and opened after the settings rows are checked.
        Intent orders = tap(home, R.id.nav_orders);
        // Settings opens in Home, which puts the about, contact and third rows below on screen for
        // clicking.
        assertNull(tap(home, R.id.nav_settings));
        for (int id : new int[]{R.id.tvAbout, R.id.tvContactUs, R.id.tvCC}) {
            click(home, id);
            assertTrue(shadowOf(home).getNextStartedActivity().getStringExtra("url").startsWith("https://www.studyportal.example/"));
        }

        ActivityWebCommon page = open(ActivityWebCommon.class, orders);
        PostingWebView web = web(page);
        // The session's member id, username, pwd and app version go in the same form as the target
        // address.
        Map<String, String> form = web.form();
        assertEquals(LEARNING + "coaching/my_order_history.asp", form.get("url"));
        assertEquals("1", form.get("member_id"));
        assertEquals("asha", form.get("username"));
        assertEquals("e6366d5e284915139decdfd0bcf07fb6", form.get("pwd"));
        assertEquals("19", form.get("ver"));
        // Replays the page's post with the same body to the server, which answers with a page
        // naming the signed-in member and id.
        HttpURLConnection c = (HttpURLConnection) new URL(web.postedUrl).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(web.postedData);
        String html = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(html, html.contains("Signed in as Asha Rao (member 1)"));

        WebView view = page.findViewById(R.id.webView);
        // Links are routed by address: the portal's coaching page starts Home, the enrolled-course
        // page starts Home with offset 3, and any other address loads in the same WebView.
        web.getWebViewClient().shouldOverrideUrlLoading(view, "https://www.portal.example/coaching");
        assertEquals(ActivityHome.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        web.getWebViewClient().shouldOverrideUrlLoading(view, "https://www.portal.example/my_enrolled_course.asp");
        assertEquals(3, shadowOf(page).getNextStartedActivity().getIntExtra("offset", 0));
        web.getWebViewClient().shouldOverrideUrlLoading(view, LEARNING + "coaching/faq.asp");
        assertEquals(LEARNING + "coaching/faq.asp", web.getLastLoadedUrl());
    }

    @Test
    public void loggedInPagesSendTheNameAndUsernameAsTheyAre() throws Exception {
        // "&" and "+" have meaning in a form body, so they show whether the page encodes each
        // value; commit writes the preferences at once.
        SessionManager.getInstance(null).getPreferences().edit()
                .putString("name", "Asha & Ravi").putString("username", "asha+neet").commit();
        PostingWebView web = web(post(11));
        HttpURLConnection c = (HttpURLConnection) new URL(web.postedUrl).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(web.postedData);
        assertEquals(200, c.getResponseCode());
        // The server's last page row holds the fields it decoded; an unencoded "&" would have cut
        // the name short and an unencoded "+" would have turned into a space.
        Map<String, String> sent = rows("page").get(rows("page").size() - 1);
        assertEquals("Asha & Ravi", sent.get("name"));
        assertEquals("asha+neet", sent.get("username"));
        assertEquals("1", sent.get("member_id"));
    }

    @Test
    public void backOnCheckoutWarnsBeforeLeaving() {
        Bundle buy = new Bundle();
        buy.putString("url", "https://www.tutorportal.example/coaching/buy.asp?oc_sub_join_id=101");
        buy.putString("title", "Checkout");
        ActivityWebCommon page = open(ActivityWebCommon.class, ActivityWebCommon.createIntent(AppController.getInstance(), buy));
        // Back on checkout keeps the page open and shows a warning snackbar instead.
        page.onBackPressed();
        idle();
        assertFalse(page.isFinishing());
        TextView warning = page.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(page.getString(R.string.cancel_transaction_warning), warning.getText().toString());
        // The snackbar's action confirms leaving, and only then does the page finish.
        click(page, android.support.design.R.id.snackbar_action);
        assertTrue(page.isFinishing());

        ActivityWebCommon other = post(11);
        // On a page other than checkout, back finishes straight away.
        other.onBackPressed();
        assertTrue(other.isFinishing());
    }

    @Test
    public void drawerHeaderOpensTheProfileInTheBrowser() {
        ActivityHome home = home();
        ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).performClick();
        Intent browser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.learning-portal.example/profile.asp?member_id=1", browser.getDataString());
    }

    @Test
    public void drawerRowsAndRoundPicturesKeepTheirSizeAndPlace() {
        ActivityHome home = home();
        // downloads switched off: the Downloads row folds away, and its holder unfolds for the next title
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.searchable);
        NavDrawerAdapter adapter = new NavDrawerAdapter(home, new ArrayList<>(Arrays.asList("Downloads", "Settings")),
                home.getResources().obtainTypedArray(R.array.icon_ids));
        RecyclerView list = new RecyclerView(home);
        list.setLayoutManager(new LinearLayoutManager(home));
        RecyclerView.ViewHolder row = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(row, 0);
        FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config);
        // A height of 0 folds the Downloads row away.
        assertEquals(0, row.itemView.getLayoutParams().height);
        // Rebinding the same holder for Settings must unfold it: visible again with WRAP_CONTENT
        // height.
        adapter.onBindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.getVisibility());
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, row.itemView.getLayoutParams().height);

        // A 100x100 bitmap drawn into bounds (10, 20)-(60, 70), which are 50 wide and 50 tall, is
        // a circle centred at (35, 45) with radius 25.
        CircularBitmapDrawable picture = new CircularBitmapDrawable(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        picture.setBounds(10, 20, 60, 70);
        Canvas canvas = new Canvas();
        picture.draw(canvas);
        // ShadowCanvas records each drawn circle, so the first one can be read back.
        ShadowCanvas.CirclePaintHistoryEvent circle = shadowOf(canvas).getDrawnCircle(0);
        assertEquals("35.0 45.0 25.0", circle.centerX + " " + circle.centerY + " " + circle.radius);
    }

    @Test
    public void settingsStoreTheTogglesAndRunTheirActions() throws Exception {
        ActivityHome home = home();
        // the streams reply also sets the notification flag; let it land first
        Portal.waitFor(() -> ((RecyclerView) home.findViewById(R.id.rvStreams)).getAdapter() != null);
        assertNull(tap(home, R.id.nav_settings));
        SessionManager session = SessionManager.getInstance(home);
        // Clicking the switch turns notifications off in the session.
        click(home, R.id.switchNotification);
        assertFalse(session.isNotificationEnabled());
        // The picture-in-picture row shows, and clicking its switch turns the session's isActive
        // off.
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_switch_pip).getVisibility());
        click(home, R.id.switchPIP);
        assertFalse(session.isActive());
        // The version label shows the app name with its version, then the same value again in
        // brackets.
        assertEquals("Coaching 19(19)", ((TextView) home.findViewById(R.id.tvAppVersion)).getText().toString());

        // A file put in the cache directory must be gone after Clear cache.
        File cached = new File(home.getCacheDir(), "img.tmp");
        assertTrue(cached.createNewFile());
        click(home, R.id.tvClearCache);
        assertFalse(cached.exists());

        // Share app sends a text whose link names the app's package.
        click(home, R.id.tvShareApp);
        Intent share = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("https://play.google.com/store/apps/details?id=com.selbera.coaching&"));
        // The bug report opens a mail intent whose subject carries the version.
        click(home, R.id.tvReportBug);
        Intent mail = shadowOf(home).getNextStartedActivity();
        assertEquals("mailto:android@studyportal.example", mail.getDataString());
        assertEquals("Coaching Bug report:version-19", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The saved debug log is what Debug info sends; the server's dummy_api table gets it as
        // its data field.
        session.saveDebugLog("player: buffering 2s");
        click(home, R.id.tvDebugInfo);
        Portal.waitFor(() -> !rows("dummy_api").isEmpty());
        assertEquals("player: buffering 2s", rows("dummy_api").get(0).get("data"));
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToTheSplash() {
        ActivityHome home = settings();
        // Logout clears the login and the member id.
        click(home, R.id.tvLogout);
        SessionManager session = SessionManager.getInstance(home);
        assertFalse(session.isLoggedIn());
        assertNull(session.getMemberId());
        // The device registration id is kept through logout.
        assertEquals("test-device", session.getRegId());
        // Logout then starts the splash screen and finishes Home.
        assertEquals(ActivitySplashScreen.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutIsRefusedWhileWatchStatsAreUnsynced() {
        ActivityHome home = settings();
        // A playback stat saved locally counts as unsynced data.
        HashMap<String, String> stat = new HashMap<>();
        stat.put("oc_sub_join_id", "101");
        stat.put("oc_sub_topic_id", "401");
        stat.put("member_id", "1");
        stat.put("dbcount", "10");
        stat.put("lastplay", "30");
        stat.put("SessionId", "S7001A");
        LocalDataSource.getInstance(home).savePlaybackStats(stat, result -> { });
        // With unsynced data, logout keeps the session and Home open and shows a snackbar instead.
        click(home, R.id.tvLogout);
        assertTrue(SessionManager.getInstance(home).isLoggedIn());
        assertFalse(home.isFinishing());
        assertEquals("Please sync unsynced data before logout",
                ((TextView) home.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        // The snackbar's action starts the local subjects screen.
        click(home, android.support.design.R.id.snackbar_action);
        assertEquals(ActivityLocalSubjects.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackPageReportsTheEndOfAnEmptyList() {
        // A one-element array, so the anonymous callback can set the flag the waiting lambda
        // reads.
        boolean[] complete = {false};
        // Loading materials for 11 must produce no list and no error, only onComplete; either of
        // the other two callbacks throws.
        RepositoryFactory.createRepository().loadFacultyMaterials(11, new DataSource.FacultyMaterialsCallback() {
            @Override
            public void onSuccess(ArrayList<SubjectMaterial2> list) {
                throw new AssertionError("no materials expected");
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                throw new AssertionError(errorMessage.getText());
            }

            @Override
            public void onComplete() {
                complete[0] = true;
            }
        });
        Portal.waitFor(() -> complete[0]);
    }

    @Test
    public void otherAppsRowsShowOnlyTheirOwnLogo() {
        ActivityOtherApps screen = open(ActivityOtherApps.class, tap(home(), R.id.nav_other_apps));
        List<AppInfo> apps = new ArrayList<>();
        // Two apps given only their package names; the adapter is built by the test, not loaded
        // from the server.
        for (String name : new String[]{"com.selbera.notes", "com.selbera.maths"}) {
            AppInfo app = new AppInfo();
            app.setPackageName(name);
            apps.add(app);
        }
        AppListAdapter adapter = new AppListAdapter(screen, apps);
        RecyclerView.ViewHolder row = adapter.createViewHolder(new FrameLayout(screen), 0);
        ImageView logo = row.itemView.findViewById(R.id.img_logo);
        // Binds the second app and waits for its logo to load.
        adapter.onBindViewHolder(row, 1);
        Portal.waitFor(() -> logo.getDrawable() != null);
        Bitmap maths = ((BitmapDrawable) logo.getDrawable()).getBitmap();
        // recycled for the other app: no logo while its own loads, and a late reply does not land
        adapter.onBindViewHolder(row, 0);
        // Right after rebinding for the first app, the logo is cleared before that app's own logo
        // arrives.
        assertNull(logo.getDrawable());
        adapter.onBindViewHolder(row, 1);
        // Waits two seconds so any reply still loading for the first app has time to arrive.
        long end = System.currentTimeMillis() + 2000;
        Portal.waitFor(() -> System.currentTimeMillis() > end);
        // assertSame needs the very same Bitmap as before, so nothing that arrived late replaced
        // the second app's logo.
        assertSame(maths, ((BitmapDrawable) logo.getDrawable()).getBitmap());
    }

    @Test
    public void otherAppsListsTheBundledAppsAndOpensOrInstallsThem() throws Exception {
        // Registers a launcher activity for the dictionary package, so the app sees it as
        // installed.
        ComponentName dictionary = new ComponentName("com.selbera.dictionary", "com.selbera.dictionary.Main");
        ShadowPackageManager pm = shadowOf(AppController.getInstance().getPackageManager());
        pm.addActivityIfNotPresent(dictionary);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(dictionary, launcher);

        ActivityOtherApps apps = open(ActivityOtherApps.class, tap(home(), R.id.nav_other_apps));
        RecyclerView list = apps.findViewById(R.id.rv_other_apps);
        Portal.waitFor(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null);
        // Three bundled apps are listed.
        assertEquals(3, list.getAdapter().getItemCount());
        TextView quiz = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_open_install);
        TextView dict = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btn_open_install);
        // The first app is not installed, so its button reads INSTALL and opens its store page;
        // the installed dictionary reads OPEN.
        assertEquals("INSTALL", quiz.getText().toString());
        assertEquals("OPEN", dict.getText().toString());
        quiz.performClick();
        assertEquals("market://details?id=com.selbera.quiz", shadowOf(apps).getNextStartedActivity().getDataString());
        dict.performClick();
        // Opening the installed app starts the launcher activity registered above.
        assertEquals(dictionary, shadowOf(apps).getNextStartedActivity().getComponent());
    }
}
