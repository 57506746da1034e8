/*
 * Builds small XML replies, parses them with FeedParser and checks the model objects for sessions,
 * slides, materials, courses, module rows and authors, along with the other-apps list read through
 * the local repository. Each test wraps its reply with the feed helper, so the parser always sees
 * the rows as children of one root. The tests then check fields, the defaults used for blank or
 * missing values, and the exception that a malformed number or field raises. The session test
 * clears the SessionManager singleton first, because parseSessionData writes settings into it and
 * the test reads them back.
 */
package com.selbera.coaching;

import static org.junit.Assert.*;

import com.selbera.coaching.model.*;
import com.selbera.coaching.videodownload.Video;

import java.io.*;
import java.util.*;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/** FeedParser on each feed shape the jobs rest on: several items, an empty and a malformed reply. */
@RunWith(RobolectricTestRunner.class)
public class FeedParserTest {
    /**
     * JUnit 4 builds a new test instance for each test method, so this parser starts fresh in
     * every test.
     */
    private final FeedParser parser = new FeedParser();

    /** A reply as RemoteDataSource reads it: one DOM document. */
    private static Document feed(String body) throws Exception {
        // Wrapping the body in one feed element keeps a reply with several top-level rows, or none
        // at all, well formed. An empty body gives an empty root.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader("<feed>" + body + "</feed>")));
    }

    @Test
    public void sessionDataKeepsSettingsAndNestsStreams() throws Exception {
        // a session kept from an earlier test class would hold that test's settings
        ReflectionHelpers.setStaticField(SessionManager.class, "instance", null);
        // A session row followed by two streams, the first holding two courses. The asserts below
        // expect a null at index 0, the first stream at index 1 and a Category at index 3.
        ArrayList list = parser.parseSessionData(feed("<r ffa=\"1\" l=\"0\" alert=\"Exams\" offline=\"1\"/><s asn=\"Engineering\">"
                + "<c acn=\"GATE\" id=\"3\"><sub id=\"11\" groups=\"Core\">Maths</sub><sub id=\"12\">Thermo</sub></c><c acn=\"ESE\" id=\"4\"/>"
                + "</s><s asn=\"Medical\"/>"));
        // Fetched with a null context after parsing. The asserts read back what the session row
        // set: these flags leave notifications off, and alert becomes the special alert.
        SessionManager session = SessionManager.getInstance(null);
        assertNull(list.get(0));
        assertTrue(list.get(3) instanceof Category);
        // The second subject of the first course in stream 1. It carries its own id as subject_id
        // and the enclosing course's id, 3, as course_id.
        Subject thermo = ((Stream) list.get(1)).getCourses().get(0).getSubjects().get(1);
        assertEquals("12", thermo.getParams().get("subject_id"));
        assertEquals("3", thermo.getParams().get("course_id"));
        assertFalse(session.isNotificationEnabled());
        assertEquals("Exams", session.getSpecialAlert());

        // A reply with only the session row gives a one-element list. It turns notifications on
        // and clears the alert left by the first call, so each parse overwrites the earlier
        // settings.
        list = parser.parseSessionData(feed("<r ffa=\"0\" l=\"1\" offline=\"yes\"/>"));
        assertEquals(1, list.size());
        assertTrue(session.isNotificationEnabled());
        assertNull(session.getSpecialAlert());
        // A blank ffa attribute is not given a default. It makes parseSessionData throw
        // NumberFormatException.
        assertThrows(NumberFormatException.class, () -> parser.parseSessionData(feed("<r ffa=\"\" l=\"1\"/>")));
    }

    @Test
    public void slidesNeedTwoHashesInTheirIconInfo() throws Exception {
        // The icon field is split on '#'. The first part is the image url and two more parts must
        // follow, so "img2##" still yields img2, while "a#b" with one hash throws. The p text is
        // kept whole as the link.
        ArrayList<Category> slides = parser.parseEntries(feed("<r><t>GATE</t><d>Demos</d><i>https://img/1.png#1565C0#FFF</i>"
                + "<p>1#Open#101</p></r><r><t>Faculty</t><d></d><i>img2##</i><p>11#Faculty#7</p></r>"));
        assertEquals("https://img/1.png", slides.get(0).getImageUrl());
        assertEquals("img2", slides.get(1).getImageUrl());
        assertEquals("11#Faculty#7", slides.get(1).getLink());
        // An empty reply gives an empty list, not null.
        assertTrue(parser.parseEntries(feed("")).isEmpty());
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> parser.parseEntries(feed("<r><t/><d/><i>a#b</i><p/></r>")));
    }

    @Test
    public void materialsSkipEmptyNumbers() throws Exception {
        // The second entry has blank numbers and a non-numeric free flag. It parses with authorId
        // 0, free false and available-on-app true, because only allowed "0" marks an item
        // unavailable.
        ArrayList<SubjectMaterial2> list = parser.parseEntryDetails(feed("<e><subn>Maths</subn><free>1</free><tn>Iyer</tn>"
                + "<ai>7</ai><t>65</t><allowed>0</allowed></e>"
                + "<e><free>yes</free><ai></ai><t></t><sr></sr><allowed></allowed></e>"));
        SubjectMaterial2 maths = list.get(0), other = list.get(1);
        assertTrue(maths.isFree());
        assertEquals(7, maths.getAuthorId());
        assertEquals(65f, maths.getDuration(), 0);
        assertFalse(maths.isAvailableOnApp());
        assertFalse(other.isFree());
        assertEquals(0, other.getAuthorId());
        assertTrue(other.isAvailableOnApp());
        assertTrue(parser.parseEntryDetails(feed("")).isEmpty());
        // Only blank numbers are skipped. A non-numeric sr still throws.
        assertThrows(NumberFormatException.class, () -> parser.parseEntryDetails(feed("<e><sr>many</sr></e>")));
    }

    @Test
    public void courseCopiesChapterAndTopicIntoLessons() throws Exception {
        // The data block holds the subject fields; chapters hold topics, and topics hold sub_topic
        // lessons. The second argument, "101", is stamped into every lesson as its subject join
        // id.
        SubjectMaterial course = parser.parseCourse(feed("<data><name>Maths</name><ffa>1</ffa><ebook>31</ebook><allocated_time/>"
                + "</data><chapter title=\"Algebra\" chapter_id=\"201\" play=\"yes\" ccl=\"25\"><topic title=\"Matrices\" topic_id=\"301\">"
                + "<sub_topic filename=\"71\" oc_sub_topic_id=\"401\" tn=\"55\" via=\"v\">Basics</sub_topic><sub_topic filename=\"73\"/>"
                + "</topic></chapter><chapter play=\"no\"/>"), "101");
        assertTrue(course.isFree());
        assertEquals(31, course.getEbookId());
        Chapter2 algebra = course.getChapters().get(0);
        List<Video> lessons = algebra.getTopics().get(0).getSubTopics();
        Video basics = lessons.get(0);
        assertEquals(71, basics.getVideoId());
        // One joined string pins every value copied into the lesson: its own attributes, the join
        // id passed in, the chapter and topic ids and titles, and the course name, which comes
        // back through getDuration.
        assertEquals("401 Basics 55 v 101 201 301 Algebra Matrices Maths", String.join(" ", basics.getSubTopicId(),
                basics.getTitle(), basics.getLessonName(), basics.getViaProvider(), basics.getSubjectJoinId(), basics.getChapterId(),
                basics.getTopicId(), basics.getChapterName(), basics.getTopicName(), basics.getDuration()));
        // A sub_topic without a via attribute leaves the provider null, not empty.
        assertNull(lessons.get(1).getViaProvider());
        // The chapter's play attribute is kept as the raw access string.
        assertEquals("no", course.getChapters().get(1).getAccess());

        // An empty data block gives a course with no chapters and free set to false.
        SubjectMaterial empty = parser.parseCourse(feed("<data/>"), "104");
        assertTrue(empty.getChapters().isEmpty());
        assertFalse(empty.isFree());
        // A chapter, topic and lesson without their numeric attributes make parseCourse throw
        // instead of using defaults.
        assertThrows(NumberFormatException.class,
                () -> parser.parseCourse(feed("<data/><chapter><topic><sub_topic/></topic></chapter>"), "101"));
    }

    @Test
    public void moduleFeedReadsAuthorInfoUntilAPartFails() throws Exception {
        // Each row's i field packs author name, ids and times, separated by '#'. The first row
        // fills every part. In the second row the third part is not a number.
        ArrayList<Exercise> rows = parser.parseHTFeeds(feed("<r id=\"12\" ca=\"1\"><t>Plan</t><i>Asha#1#2#1709283600000#1709290000000#Student#1</i>"
                + "<n>forum</n><c>3</c><x>Plan?</x><s>4</s><p>a13.png</p><spl>0</spl><l>coaching/view.asp?id=1</l><af>2</af></r>"
                + "<r id=\"9\" ca=\"0\"><i>Neha#3#x#5</i><x/><s/><p/><spl>1</spl><l>https://lp.example/a</l></r>"));
        Exercise plan = rows.get(0), sleep = rows.get(1);
        // The fourth part of the i field becomes the publish time.
        assertEquals(Long.valueOf(1709283600000L), plan.getPublishTime());
        assertEquals("12 1 9 0", plan.getItemId() + " " + plan.getCommentAllowed() + " " + sleep.getItemId() + " " + sleep.getCommentAllowed());
        assertEquals("https://www.portal.example/img/avatars/my_avatars/1.jpg", plan.getImageUrl());
        assertEquals("https://www.portal.example/coaching/view.asp?id=1", plan.getUrl());
        // Reading stops at the failing part: the author id read before it is kept, and the publish
        // time after it stays null.
        assertEquals("3", sleep.getAuthorId());
        assertNull(sleep.getPublishTime());
        assertEquals("https://lp.example/a", sleep.getUrl());
        assertTrue(parser.parseHTFeeds(feed("")).isEmpty());
        // A non-numeric c count is not caught, so the whole parse throws.
        assertThrows(NumberFormatException.class, () -> parser.parseHTFeeds(feed("<r id=\"1\" ca=\"0\"><c>many</c></r>")));
    }

    @Test
    public void authorAboutIsLeadingTextOrAllText() throws Exception {
        // Two author entries: the first has a CDATA description, the second an ad element with
        // markup inside its text.
        String two = "<e><ai>7</ai><an>Iyer</an><ab>Maths</ab><ad><![CDATA[<p>PhD</p>]]></ad></e><e><ai>8</ai><ad><b>ESE</b> topper</ad></e>";
        Faculty first = parser.parseAuthor(feed(two));
        // parseAuthor reads only the first entry, and CDATA text comes back verbatim, tags
        // included.
        assertEquals("7 Iyer Maths <p>PhD</p>", first.getId() + " " + first.getName() + " " + first.getBio() + " " + first.getDescription());
        // parseAuthor keeps only ad's leading text node. Here the b element comes first, so the
        // description is null.
        assertNull(parser.parseAuthor(feed("<e><ad><b>ESE</b> topper</ad></e>")).getDescription());
        ArrayList<Faculty> all = parser.parseAuthorList(feed(two));
        // parseAuthorList instead joins all text under ad, giving "ESE topper".
        assertEquals("ESE topper", all.get(1).getDescription());
        // With no entry at all, parseAuthor throws instead of returning null.
        assertThrows(NullPointerException.class, () -> parser.parseAuthor(feed("")));
        assertThrows(NumberFormatException.class, () -> parser.parseAuthorList(feed("<e><ai>seven</ai></e>")));
    }

    /** The other-apps list as AppListPresenter loads it: through the repository's local source. */
    private static List<AppInfo> apps(String xml) throws IOException {
        // loadAppList hands its result to a callback. Reading element 0 right after the call
        // relies on that callback having run before loadAppList returns.
        List<List<AppInfo>> got = new ArrayList<>();
        // A null xml reads the app's own other_apps.xml asset instead of an inline document.
        InputStream in = xml == null ? AppController.getInstance().getAssets().open("other_apps.xml")
                : new ByteArrayInputStream(xml.getBytes("UTF-8"));
        RepositoryFactory.createLocalRepository().loadAppList(in, got::add);
        return got.get(0);
    }

    @Test
    public void appListTakesOnlyAppEntries() throws Exception {
        // Sibling elements such as updated are ignored; only app entries are counted.
        List<AppInfo> list = apps("<root><updated>2024-05-01</updated><app><n>Quiz</n><p>q</p></app></root>");
        assertEquals(1, list.size());
        assertEquals("q", list.get(0).getPackageName());
    }

    @Test
    public void appListLeavesOutThisAppAndKeepsWhatWasRead() throws Exception {
        // The asset lists com.selbera.mocktest third.
        assertEquals("com.selbera.mocktest", apps(null).get(2).getPackageName());
        // The first app carries this app's own package and is dropped. The second has an unknown
        // nested element that is skipped over.
        String two = "<root><app><n>This</n><p>com.selbera.coaching</p></app><app><n>Quiz</n><x><y/></x><p>q</p></app>";
        List<AppInfo> list = apps(two + "</root>");
        assertEquals(1, list.size());
        assertEquals("Quiz", list.get(0).getName());
        // A document cut off inside an app element still returns the entry completed before the
        // break.
        assertEquals(1, apps(two + "<app><n>Cut").size());
        // A root with no app entries gives an empty list.
        assertTrue(apps("<root/>").isEmpty());
    }
}
