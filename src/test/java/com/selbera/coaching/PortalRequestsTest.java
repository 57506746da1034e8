/*
 * Exercises the portal's resources through the app's own request classes under Robolectric, with
 * one test for each group of resources, and checks the replies the server behind StubServer gives.
 * reply() builds a recording callback that writes the shared fields called and arg, and await()
 * polls the main looper until some callback has fired, then checks its name. Because reply()
 * clears called before the request starts, each await sees only the callback of the request just
 * made. Some tests also call the server directly through http() and text(), or read and edit
 * StubServer.state() while holding its lock.
 */
package com.selbera.coaching;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

import android.graphics.BitmapFactory;

import com.selbera.coaching.Data.Source.DataSource.*;
import com.selbera.coaching.Data.Source.remote.RemoteDataSource;
import com.selbera.coaching.login.*;
import com.selbera.coaching.model.*;
import com.selbera.stubserver.StubServer;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.*;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** One test per group of the portal's resources, asked through the app's own request classes. */
@RunWith(RobolectricTestRunner.class)
public class PortalRequestsTest {
    /**
     * Every test issues its calls through this one shared instance.
     */
    private final RemoteDataSource remote = RemoteDataSource.getInstance();
    /**
     * Set by the proxy from reply() and read by await(); null means no callback has fired since
     * the last reply().
     */
    private String called;
    /**
     * Holds the first argument of the last callback, or null for a no-argument call; reply() does
     * not clear it, so only called shows whether a new reply has come.
     */
    private Object arg;

    /** A callback of any of the app's callback types; it keeps the method called and its argument. */
    private <T> T reply(Class<T> type) {
        called = null;
        // Methods declared by Object, such as hashCode or toString, are invoked on the Class
        // object so that they return something. Any other method returns null, so this works only
        // for callback methods with void or reference return types.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            if (m.getDeclaringClass() == Object.class) return m.invoke(type, a);
            arg = a == null ? null : a[0];
            called = m.getName();
            return null;
        }));
    }

    /**
     * The cast is unchecked, so a type argument that does not match the callback's actual argument
     * fails later, where the caller uses the value.
     */
    @SuppressWarnings("unchecked")
    private <T> T await(String method) {
        Portal.waitFor(() -> called != null);
        assertEquals(method, called);
        return (T) arg;
    }

    /**
     * Keys and values alternate, e.g. map("a","1","b","2") gives {a=1, b=2}; a repeated key keeps
     * its last value, and an odd count throws.
     */
    private static HashMap<String, String> map(String... kv) {
        HashMap<String, String> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    /** A GET, or a form POST when body is given. */
    private static HttpURLConnection http(String url, String body, String... header) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        if (header.length > 0) c.setRequestProperty(header[0], header[1]);
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(UTF_8));
        }
        // Sends the request and reads the status, so callers can check headers or a 403 without
        // the error-status IOException that getInputStream raises.
        c.getResponseCode();
        return c;
    }

    private static String text(HttpURLConnection c) throws IOException {
        return new String(c.getInputStream().readAllBytes(), UTF_8);
    }

    /**
     * Returns the String[] login data on success, or the error text on failure, so one call can
     * serve both outcomes.
     */
    private Object logIn(String email, String password, String regId) {
        LoginRequest request = new LoginRequest();
        request.setEmail(email);
        request.setPassword(password);
        request.setRegId(regId);
        new LoginInteractorImpl().login(request, reply(LoginInteractor.LoginCallback.class));
        Portal.waitFor(() -> called != null);
        return arg instanceof ErrorMapper.ErrorMessage ? ((ErrorMapper.ErrorMessage) arg).getText() : arg;
    }

    @Test
    public void usersRegisterSignUpLogInVerifyAndLogOut() throws Exception {
        // The regId stored by this registration is reused by every login and by the device logout
        // at the end.
        new GcmRegistrationHelper().register(AppController.getInstance(), reply(GcmRegistrationHelper.RegistrationCallback.class));
        await("onSuccess");
        String regId = SessionManager.getInstance(null).getRegId();
        assertEquals("Incorrect password", logIn("asha@example.com", "asha12", regId));

        // A fresh address for each run keeps the first sign-up from hitting "already registered".
        String email = "dana" + System.nanoTime() + "@example.com";
        LoginRequest signUp = new LoginRequest();
        signUp.setEmail(email);
        signUp.setPassword("dana123");
        signUp.setFullName("Dana Roy");
        new UserProcessorImpl().processUser(signUp, reply(UserProcessor.UserProcessCallback.class));
        await("onSuccess");
        new UserProcessorImpl().processUser(signUp, reply(UserProcessor.UserProcessCallback.class));
        assertEquals("This email is already registered", this.<ErrorMapper.ErrorMessage>await("onFailure").getText());
        // Index 13 reads "1" right after sign-up and "0" once the mobile number is verified.
        String[] dana = (String[]) logIn(email, "dana123", regId);
        assertEquals("1", dana[13]);
        // Sends mobile 9876543210 and qualification_id 3; after verification the login data shows
        // 9876543211, the verified number, and "Graduate" at index 10.
        remote.registerUser(map("member_id", dana[1], "mobile_no", "9876543210", "city_id", "5", "qualification_id", "3"),
                reply(RegistrationCallback.class));
        assertEquals("true#Profile updated", await("onMessage"));

        remote.requestLoginOtp(dana[1], "9876543211", reply(LoginOtpCallback.class));
        assertEquals("true#OTP sent to 9876543211", await("onMessage"));
        // Reads back the code the server issued for this member id.
        String code = text(http("https://www.portal.example/__otp?mid=" + dana[1], null));
        // The wrong code, the real code with a 9 in front, is tried first so that rejection is
        // checked before the number becomes verified.
        for (String otp : new String[]{"9" + code, code}) {
            remote.loginUser(map("mid", dana[1], "m_no", "9876543211", "otp_value", otp), reply(LoginCallback.class));
            assertEquals(otp.equals(code) ? "true#Mobile number verified" : "false#Incorrect OTP", await("onMessage"));
        }
        dana = (String[]) logIn(email, "dana123", regId);
        assertEquals("9876543211 Graduate 0", dana[7] + " " + dana[10] + " " + dana[13]);

        // Passing the member id as pwd is refused, and dana[6] logs the device out; repeating that
        // same call is answered "Unknown device".
        String[] pwd = {dana[1], dana[6], dana[6]}, says = {"false#Password does not match", "true#Logged out", "false#Unknown device"};
        for (int i = 0; i < 3; i++) {
            remote.postVisitorRecord(map("regId", regId, "pwd", pwd[i]), reply(MessageCallback.class));
            assertEquals(says[i], await("onMessage"));
        }
    }

    @Test
    public void catalogueAndStudentCorner() {
        remote.loadStreams(reply(StreamListCallback.class));
        ArrayList home = await("onSuccess");
        // Slot 0 of the stream list is null, and real streams start at index 1.
        assertNull(home.get(0));
        assertEquals(3, ((Stream) home.get(1)).getCourses().get(0).getSubjects().size());
        remote.loadSlides(map("member_id", "2", "qualification", "12th"), reply(SlideListCallback.class));
        assertEquals("NEET Biology", this.<ArrayList<Category>>await("onSuccess").get(3).getTitle());

        // Only the id and course id are set, and that is enough to select this subject's
        // materials.
        Subject maths = new Subject();
        maths.setId(11);
        maths.setCourseId(3);
        remote.loadSubjectMaterials(maths, reply(MaterialListCallback.class));
        List<SubjectMaterial2> materials = await("onSuccess");
        assertEquals("Arjun Mehta", materials.get(1).getTeacherName());
        // A delta of 0 requires exactly 65.
        assertEquals(65f, materials.get(0).getDuration(), 0);
        remote.loadEnrolledMaterials(map("member_id", "1"), reply(MaterialListCallback.class));
        List<SubjectMaterial2> enrolled = await("onSuccess");
        assertFalse(enrolled.get(1).isAvailableOnApp());
        remote.loadSubscribedChapters(map("member_id", "2", "oc_sub_join_id", "101"), reply(SubscribedChaptersCallback.class));
        ArrayList<Chapter2> chapters = this.<SubjectMaterial>await("onSuccess").getChapters();
        assertEquals("yes no", chapters.get(0).getAccess() + " " + chapters.get(1).getAccess());
        assertEquals("76979871", chapters.get(0).getTopics().get(0).getSubTopics().get(0).getLessonName());

        String feed = "https://www.coachingsite.example/api/coaching2/master_feed.asp";
        // Only master_feed returns exercises; old_feed and pen_con.asp below must both end in
        // onError.
        remote.loadModuleFeed(map("module_name", "forum", "getold", "1", "item_id", "3"), feed, reply(ExerciseListCallback.class));
        assertEquals("Best books for NEET biology", this.<ArrayList<Exercise>>await("onSuccess").get(0).getTitle());
        remote.loadModuleFeed(map("module_name", "forum"), feed.replace("master_feed", "old_feed"), reply(ExerciseListCallback.class));
        await("onError");
        remote.loadModuleFeed(map("module_name", "forum"), "https://www.portal.example/api/coaching2/pen_con.asp", reply(ExerciseListCallback.class));
        await("onError");
        // Item 11 accepts the comment, while item 12 is closed to comments.
        for (String item : new String[]{"11", "12"}) {
            remote.postComment(map("item_id", item, "member_id", "1", "msg_body", "Hi"),
                    "https://www.coaching-portal.example/api/v2/forum_message_reply.asp", reply(CommentCallback.class));
            assertEquals(item.equals("11") ? "true#Your comment has been posted" : "false#Comments are closed for this post", await("onMessage"));
        }
    }

    /**
     * Returns the token text, which is empty when the member may not open that video.
     */
    private String videoToken(String member, String material, String video) {
        remote.requestVideoOtp(map("member_id", member, "oc_sub_join_id", material, "filename", video), reply(VideoOtpCallback.class));
        return await("onMessage");
    }

    @Test
    public void playbackTokensOpenOnlyTheirVideoWhileValid() throws Exception {
        String token = videoToken("1", "101", "76979874");
        String url = "https://player.vimeo.com/external/76979874.sd.mp4?s=" + token;
        // The total in Content-Range is 600 * 2048 = 1228800 bytes, and the 100-199 range returns
        // exactly 100 of them.
        HttpURLConnection part = http(url, null, "Range", "bytes=100-199");
        assertEquals("bytes 100-199/" + 600 * 2048, part.getHeaderField("Content-Range"));
        assertEquals(100, part.getInputStream().readAllBytes().length);
        assertEquals(403, http(url.replace("76979874", "76979871"), null).getResponseCode());
        // Expires the token in place. The reply carries extra text after the stored token, hence
        // startsWith, and the lock keeps the server thread from touching the map meanwhile.
        Map<String, List<Map<String, String>>> db = StubServer.state();
        synchronized (db) {
            db.get("token").stream().filter(t -> token.startsWith(t.get("token"))).forEach(t -> t.put("until", "0"));
        }
        assertEquals(403, http(url, null).getResponseCode());
        assertTrue(videoToken("2", "101", "76979871").endsWith("#0"));
        // The concatenation is "" only if each of the three requests returns an empty token.
        assertEquals("", videoToken("2", "101", "76979874") + videoToken("2", "103", "76979876") + videoToken("1", "103", "76979876"));

        HashMap<String, String> params = map("member_id", "1", "oc_sub_join_id", "101", "filename", "76979873");
        remote.requestPlaybackOtp(params, reply(PlaybackOtpCallback.class));
        // The meta body is Base64 of JSON, and its "hash" field names the folder for points.vtd.
        HttpURLConnection meta = http("https://cdn.example/getData/meta/?p=m&o=" + await("onMessage"), null);
        String json = new String(Base64.getDecoder().decode(text(meta)), UTF_8);
        String points = "https://cdn.example/data/" + json.replaceFirst(".*\"hash\":\"(\\w+)\".*", "$1") + "/a3/points.vtd";
        StringBuilder cookies = new StringBuilder();
        // Keeps the name=value part of each Set-Cookie header and joins them with ';'; the null
        // key of the status line never matches.
        meta.getHeaderFields().forEach((k, v) -> v.forEach(c -> cookies.append("set-cookie".equalsIgnoreCase(k) ? c.split(";")[0] + ";" : "")));
        // The points file is served only with those cookies; the same URL without them below gets
        // 403.
        assertTrue(text(http(points, null, "Cookie", cookies.toString())).contains("\"fragmentCount\":36"));
        assertEquals(403, http(points, null).getResponseCode());
        // Member 2 asking for 76979875 is refused with the app's generic playback error.
        params.put("filename", "76979875");
        params.put("member_id", "2");
        remote.requestPlaybackOtp(params, reply(PlaybackOtpCallback.class));
        assertEquals("Failed to play video, Please try again", this.<ErrorMapper.ErrorMessage>await("onError").getText());
    }

    /**
     * Counts the rows whose key equals value, and gives 0 when the table does not exist yet.
     */
    private static long rows(String table, String key, String value) {
        Map<String, List<Map<String, String>>> db = StubServer.state();
        synchronized (db) {
            return db.getOrDefault(table, new ArrayList<>()).stream().filter(r -> value.equals(r.get(key))).count();
        }
    }

    @Test
    public void statsAnalyticsAndLogsAreKept() throws Exception {
        // A unique session id keeps the row counts free of rows from other runs.
        String session = "S" + System.nanoTime();
        HashMap<String, String> stat = map("dbcount", "x", "oc_sub_join_id", "101", "member_id", "1", "oc_sub_topic_id", "401", "SessionId", session);
        // The same map is changed each time, so changes add up. Step 1 sends dbcount "x" and gets
        // "0", step 2 sends "3" and gets "1", and step 3 keeps "3" but sends topic 999 and gets
        // "0".
        for (String[] change : new String[][]{{"dbcount", "x", "0"}, {"dbcount", "3", "1"}, {"oc_sub_topic_id", "999", "0"}}) {
            stat.put(change[0], change[1]);
            RepositoryFactory.createRepository().syncVideoPlaybackStats(stat, reply(SyncCallback.class));
            assertEquals(change[2], await("onMessage"));
        }
        assertEquals(1, rows("stat", "SessionId", session));
        AnalyticsHelper.applyParams(RepositoryFactory.createRepository(), map("member_id", "1", "SessionID", session));
        // The analytics post is asynchronous, so the row count is polled instead of checked once.
        Portal.waitFor(() -> rows("analytics", "SessionID", session) == 1);
        assertEquals("OK", text(http("https://logs.example/site/postEmailiuy45897/", "v1=SDK_ERROR_LOG&v2=" + session)));
        assertEquals(1, rows("errorlog", "v2", session));
    }

    @Test
    public void pagesImagesAndEbooks() throws Exception {
        String body = "url=https%3A%2F%2Fwww.coachingportal.example%2Fcoaching%2Fmy_order_history.asp&member_id=1&name=Asha Rao"
                + "&username=asha&ver=19&pwd=", redirect = "https://www.coaching-portal.example/api/coaching2/redirectpost.asp";
        // The pwd field is the md5Hex of the password, and a wrong value ("x") gives the "Not
        // signed in" page.
        String page = text(http(redirect, body + AppUtils.md5Hex("asha123")));
        assertTrue(page.contains("<h1>my_order_history.asp</h1>") && page.contains("Signed in as Asha Rao"));
        assertTrue(text(http(redirect, body + "x")).contains("Not signed in"));

        // The file name is the md5Hex of the ebook id, here 31.
        String ebook = "https://coachingsite.example/coaching/ebooks/" + AppUtils.md5Hex("31") + ".zip";
        ZipInputStream zip = new ZipInputStream(http(ebook, null).getInputStream());
        assertEquals("ebook_31.pdf", zip.getNextEntry().getName());

        String image = "https://i.vimeocdn.com/video/76979871_200x150.jpg?r=pad";
        // The decoded image must be 16 pixels wide, which shows the body is a readable image.
        assertEquals(16, BitmapFactory.decodeStream(http(image, null).getInputStream()).getWidth());
    }
}
