package com.selbera.coaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.selbera.coaching.commonmodules.ActivityCommonModules;
import com.selbera.coaching.view.activity.ActivityHome;
import com.selbera.coaching.view.activity.ActivityWebCommon;
import com.selbera.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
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
        String postedUrl;
        byte[] postedData;
        int posts;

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
    public void logIn() {
        Portal.logIn("asha@example.com", "asha123");
    }

    private static ActivityHome home() {
        return Robolectric.buildActivity(ActivityHome.class).setup().get();
    }

    /** Taps a drawer item and returns the screen it started, or null. */
    private static Intent tap(ActivityHome home, int id) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().performIdentifierAction(id, 0));
        return shadowOf(home).getNextStartedActivity();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static PostingWebView web(Activity page) {
        return Shadow.extract(page.findViewById(R.id.webView));
    }

    private static int rows(String table) {
        Map<String, List<Map<String, String>>> db = StubServer.state();
        synchronized (db) {
            return db.containsKey(table) ? db.get(table).size() : 0;
        }
    }

    @Test
    public void studentsCornerListsPagesAndTakesAComment() {
        ActivityHome home = home();
        NavigationView nav = home.findViewById(R.id.nav_view);
        assertFalse(nav.getMenu().findItem(R.id.nav_forum).isVisible());
        assertEquals(null, tap(home, R.id.nav_students));
        assertTrue(nav.getMenu().findItem(R.id.nav_files).isVisible());

        ActivityCommonModules forum = open(ActivityCommonModules.class, tap(home, R.id.nav_forum));
        RecyclerView list = forum.findViewById(R.id.rv_news);
        Portal.waitFor(() -> list.getAdapter() != null);
        assertEquals(10, list.getAdapter().getItemCount());

        // scrolling to the end asks for the items older than the last one shown
        list.scrollToPosition(9);
        list.scrollBy(0, 5000);
        Portal.waitFor(() -> list.getAdapter().getItemCount() == 12);

        list.scrollToPosition(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        ActivityWebCommon page = open(ActivityWebCommon.class, shadowOf(forum).getNextStartedActivity());
        PostingWebView web = web(page);
        assertEquals("https://www.coaching-portal.example/api/coaching2/redirectpost.asp", web.postedUrl);
        assertEquals("https://www.portal.example/coaching/forum/view.asp?id=11", web.form().get("url"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.bottom_bar_comments).getVisibility());

        int replies = rows("reply");
        ((EditText) page.findViewById(R.id.et_comment)).setText("Count me in");
        page.findViewById(R.id.ll_post_comment).performClick();
        Portal.waitFor(() -> web.posts == 2);
        assertEquals("Your comment has been posted", ShadowToast.getTextOfLatestToast());
        assertEquals(replies + 1, rows("reply"));
    }
}
