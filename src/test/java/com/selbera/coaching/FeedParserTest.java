package com.selbera.coaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.selbera.coaching.model.AppInfo;
import com.selbera.coaching.model.Category;
import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.model.Course;
import com.selbera.coaching.model.Exercise;
import com.selbera.coaching.model.Faculty;
import com.selbera.coaching.model.Stream;
import com.selbera.coaching.model.Subject;
import com.selbera.coaching.model.SubjectMaterial;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.videodownload.Video;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** FeedParser on each feed shape the jobs rest on: several items, an empty and a malformed reply. */
@RunWith(RobolectricTestRunner.class)
public class FeedParserTest {
    private final FeedParser parser = new FeedParser();

    /** A reply as RemoteDataSource reads it: one DOM document. */
    private static Document feed(String body) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader("<feed>" + body + "</feed>")));
    }

    @Test
    public void sessionDataStoresTheSettingsRowAndNestsStreamsCoursesSubjects() throws Exception {
        ArrayList list = parser.parseSessionData(feed("<r ffa=\"1\" l=\"0\" c=\"course\" alert=\"Exams soon\" offline=\"1\"/>"
                + "<s asn=\"Engineering\"><c acn=\"GATE\" id=\"3\"><sub id=\"11\" groups=\"Core\">Maths</sub><sub id=\"12\">Thermo</sub></c>"
                + "<c acn=\"ESE\" id=\"4\"/></s><s asn=\"Medical\"><c acn=\"NEET\" id=\"5\"><sub id=\"15\">Biology</sub></c></s>"));
        SessionManager session = SessionManager.getInstance(null);
        assertEquals(4, list.size());
        assertNull(list.get(0));
        assertTrue(list.get(3) instanceof Category);
        Stream engineering = (Stream) list.get(1);
        Course gate = engineering.getCourses().get(0);
        Subject thermo = gate.getSubjects().get(1);
        assertEquals("GATE", gate.getName());
        assertEquals(4, engineering.getCourses().get(1).getId());
        assertEquals("Thermo", thermo.getName());
        assertEquals("", thermo.getCategory());
        assertEquals("12", thermo.getParams().get("subject_id"));
        assertEquals("3", thermo.getParams().get("course_id"));
        assertEquals("Biology", ((Stream) list.get(2)).getCourses().get(0).getSubjects().get(0).getName());
        assertFalse(session.isNotificationEnabled());
        assertEquals("Exams soon", session.getSpecialAlert());
        assertTrue(session.getPreferences().getBoolean("offline", false));

        list = parser.parseSessionData(feed("<r ffa=\"0\" l=\"1\" offline=\"yes\"/>"));
        assertEquals(1, list.size());
        assertTrue(list.get(0) instanceof Category);
        assertTrue(session.isNotificationEnabled());
        assertNull(session.getSpecialAlert());
        assertFalse(session.getPreferences().getBoolean("offline", true));

        assertThrows(NumberFormatException.class, () -> parser.parseSessionData(feed("<r ffa=\"\" l=\"1\"/>")));
    }

    @Test
    public void slidesSplitTheirIconInfoAndNeedTwoHashes() throws Exception {
        ArrayList<Category> slides = parser.parseEntries(feed(
                "<r><t>GATE Maths</t><d>Free demos</d><i>https://img/1.png#1565C0#FFFFFF</i><p>1#Open#101</p></r>"
                        + "<r><t>Faculty</t><d></d><i>img2##</i><p>11#Faculty#7</p></r>"));
        assertEquals(2, slides.size());
        assertEquals("https://img/1.png", slides.get(0).getImageUrl());
        assertEquals("Free demos", slides.get(0).getDescription());
        assertEquals("Faculty", slides.get(1).getTitle());
        assertEquals("", slides.get(1).getDescription());
        assertEquals("img2", slides.get(1).getImageUrl());
        assertEquals("11#Faculty#7", slides.get(1).getLink());
        assertTrue(parser.parseEntries(feed("")).isEmpty());
        assertThrows(ArrayIndexOutOfBoundsException.class,
                () -> parser.parseEntries(feed("<r><t>a</t><d/><i>img#only</i><p/></r>")));
        assertThrows(NullPointerException.class, () -> parser.parseEntries(feed("<r><t>a</t></r>")));
    }

    @Test
    public void materialsSkipEmptyNumbersAndStayAllowedUnlessRefused() throws Exception {
        ArrayList<SubjectMaterial2> list = parser.parseEntryDetails(feed(
                "<e><subn>Maths</subn><free>1</free><cn>GATE</cn><tn>Dr. Iyer</tn><ai>7</ai><t>65</t><bk>1</bk>"
                        + "<pd>1</pd><call>0</call><q>1</q><pb>0</pb><ci>3</ci><allowed>0</allowed></e>"
                        + "<e><subn>Thermo</subn><free>yes</free><ai></ai><t></t><sr></sr><allowed></allowed></e>"));
        SubjectMaterial2 maths = list.get(0), thermo = list.get(1);
        assertEquals("Maths", maths.getSubjectName());
        assertTrue(maths.isFree());
        assertEquals("GATE", maths.getCourseName());
        assertEquals("Dr. Iyer", maths.getTeacherName());
        assertEquals(7, maths.getAuthorId());
        assertEquals(65f, maths.getDuration(), 0);
        assertEquals(1, maths.getEbookCount());
        assertEquals(1, maths.getPendrive());
        assertEquals(0, maths.getClickToCall());
        assertEquals(1, maths.getQuery());
        assertEquals("3", maths.getCourseId());
        assertFalse(maths.isAvailableOnApp());
        assertFalse(thermo.isFree());
        assertEquals(0, thermo.getAuthorId());
        assertEquals(0f, thermo.getDuration(), 0);
        assertNull(thermo.getTeacherName());
        assertTrue(thermo.isAvailableOnApp());
        assertTrue(parser.parseEntryDetails(feed("")).isEmpty());
        assertThrows(NumberFormatException.class, () -> parser.parseEntryDetails(feed("<e><sr>many</sr></e>")));
    }

    @Test
    public void courseCopiesChapterAndTopicIntoEachLesson() throws Exception {
        SubjectMaterial course = parser.parseCourse(feed("<data><name>Maths</name><ffa>1</ffa><ebook>31</ebook>"
                + "<allocated_time></allocated_time></data><chapter title=\"Linear Algebra\" chapter_id=\"201\" play=\"yes\" ccl=\"25\">"
                + "<topic title=\"Matrices\" topic_id=\"301\"><sub_topic filename=\"76979871\" oc_sub_topic_id=\"401\" tn=\"55\" via=\"v\">"
                + "Basics</sub_topic><sub_topic filename=\"76979873\" oc_sub_topic_id=\"403\">Eigen</sub_topic></topic></chapter>"
                + "<chapter title=\"Calculus\" chapter_id=\"202\" play=\"no\" ccl=\"0\"/>"), "101");
        assertEquals(101, course.getCourseId());
        assertEquals("Maths", course.getSubjectName());
        assertTrue(course.getSubjectInfo());
        assertEquals(31, course.getEbookId());
        Chapter2 algebra = course.getChapters().get(0), calculus = course.getChapters().get(1);
        assertEquals("yes", algebra.getAccess());
        assertEquals("25", algebra.getDuration());
        assertEquals("301", algebra.getTopics().get(0).getTopicId());
        List<Video> lessons = algebra.getTopics().get(0).getSubTopics();
        Video basics = lessons.get(0), eigen = lessons.get(1);
        assertEquals(76979871, basics.getVideoId());
        assertEquals("401", basics.getSubTopicId());
        assertEquals("Basics", basics.getTitle());
        assertEquals("55", basics.getLessonName());
        assertEquals("v", basics.getViaProvider());
        assertEquals("101", basics.getSubjectJoinId());
        assertEquals("201", basics.getChapterId());
        assertEquals("Linear Algebra", basics.getChapterName());
        assertEquals("Matrices", basics.getTopicName());
        assertEquals("Maths", basics.getDuration());
        assertNull(eigen.getViaProvider());
        assertNull(eigen.getLessonName());
        assertEquals("no", calculus.getAccess());
        assertTrue(calculus.getTopics().isEmpty());

        SubjectMaterial empty = parser.parseCourse(feed("<data/>"), "104");
        assertTrue(empty.getChapters().isEmpty());
        assertFalse(empty.getSubjectInfo());
        assertThrows(NumberFormatException.class, () -> parser.parseCourse(feed("<data/><chapter><topic>"
                + "<sub_topic oc_sub_topic_id=\"1\">x</sub_topic></topic></chapter>"), "101"));
        assertThrows(NullPointerException.class, () -> parser.parseCourse(feed(""), "101"));
    }

    @Test
    public void moduleFeedReadsAuthorInfoUntilAPartIsMissingOrBad() throws Exception {
        ArrayList<Exercise> rows = parser.parseHTFeeds(feed(
                "<r><t>Study plan</t><i>Asha Rao#1#2#1709283600000#1709290000000#Student#1</i><n>forum</n><c>3</c><x>Plan?</x>"
                        + "<s>4</s><p>a13.png</p><spl>0</spl><l>coaching/forum/view.asp?id=1</l><af>2</af></r>"
                        + "<r><t>Sleep</t><i>Neha#3#x#5</i><c>0</c><x/><s/><p/><spl>1</spl><l>https://lp.example/a.asp</l></r>"
                        + "<r><t>No link</t><i>Vikram#2#3</i></r>"));
        Exercise plan = rows.get(0), sleep = rows.get(1), none = rows.get(2);
        assertEquals("Asha Rao", plan.getMemberName());
        assertEquals(Long.valueOf(1709283600000L), plan.getPublishTime());
        assertEquals("https://www.portal.example/img/avatars/my_avatars/1.jpg", plan.getImageUrl());
        assertEquals("forum", plan.getModuleName());
        assertEquals("https://www.portal.example/img/preview/a13.png", plan.getPreviewUrl());
        assertEquals("https://www.portal.example/coaching/forum/view.asp?id=1", plan.getUrl());
        assertEquals("3", sleep.getAuthorId());
        assertNull(sleep.getPublishTime());
        assertNull(sleep.getImageUrl());
        assertEquals("", sleep.getPreviewUrl());
        assertEquals("https://lp.example/a.asp", sleep.getUrl());
        assertEquals("2", none.getAuthorId());
        assertNull(none.getUrl());
        assertTrue(parser.parseHTFeeds(feed("")).isEmpty());
        assertThrows(NumberFormatException.class, () -> parser.parseHTFeeds(feed("<r><c>many</c></r>")));
    }

    @Test
    public void authorReadsOnlyTextFirstAboutWhileTheListJoinsAllText() throws Exception {
        String two = "<e><ai>7</ai><an>Dr. Meera Iyer</an><ab>Maths</ab><ad><![CDATA[<p>PhD</p>]]></ad></e>"
                + "<e><ai>8</ai><an>Rakesh</an><ad><b>ESE</b> topper</ad></e>";
        Faculty first = parser.parseAuthor(feed(two));
        assertEquals(7, first.getId());
        assertEquals("Dr. Meera Iyer", first.getName());
        assertEquals("Maths", first.getBio());
        assertEquals("<p>PhD</p>", first.getDescription());
        assertNull(parser.parseAuthor(feed("<e><ai>8</ai><ad><b>ESE</b> topper</ad></e>")).getDescription());
        ArrayList<Faculty> all = parser.parseAuthorList(feed(two));
        assertEquals(2, all.size());
        assertEquals(8, all.get(1).getId());
        assertEquals("ESE topper", all.get(1).getDescription());
        assertNull(all.get(1).getBio());
        assertTrue(parser.parseAuthorList(feed("")).isEmpty());
        assertThrows(NullPointerException.class, () -> parser.parseAuthor(feed("")));
        assertThrows(NumberFormatException.class, () -> parser.parseAuthorList(feed("<e><ai>seven</ai></e>")));
    }

    /** The other-apps list as AppListPresenter loads it: through the repository's local source. */
    private static List<AppInfo> apps(InputStream in) {
        List<List<AppInfo>> got = new ArrayList<>();
        RepositoryFactory.createLocalRepository().uploadStream(in, got::add);
        return got.get(0);
    }

    private static InputStream text(String s) {
        return new ByteArrayInputStream(s.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void appListLeavesOutThisAppAndKeepsWhatWasReadBeforeAFault() throws Exception {
        List<AppInfo> bundled = apps(AppController.getInstance().getAssets().open("other_apps.xml"));
        assertEquals(3, bundled.size());
        assertEquals("Coaching Dictionary", bundled.get(1).getName());
        assertEquals("com.selbera.mocktest", bundled.get(2).getPackageName());
        String two = "<root><app><n>This app</n><p>" + AppController.getInstance().getPackageName() + "</p></app>"
                + "<app><n>Quiz</n><x><y/></x><p>com.selbera.quiz</p></app>";
        List<AppInfo> list = apps(text(two + "</root>"));
        assertEquals(1, list.size());
        assertEquals("Quiz", list.get(0).getName());
        assertNull(list.get(0).getDescription());
        assertEquals(1, apps(text(two + "<app><n>Cut")).size());
        assertTrue(apps(text("<root/>")).isEmpty());
    }
}
