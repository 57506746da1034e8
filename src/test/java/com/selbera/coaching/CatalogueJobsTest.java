/*
 * Drives the app's catalogue screens under Robolectric with a member logged in, finding views by
 * their shown text and following each screen the app starts by building that activity from its
 * recorded start intent. The static helpers find a visible view by text, poll the main looper
 * until a condition holds, tap as a user would, and assert which activity was started next. The
 * tests walk Home's streams to courses, subjects, packages and package details, then cover the
 * featured slider and its timer, package detail actions, row rebinding, drawer lists, faculty
 * screens across recreation, and search. One test edits StubServer's shared settings row and puts
 * the alert back in a finally block, so later tests see it empty again.
 */
package com.selbera.coaching;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.selbera.coaching.Adapter.FacultyAdapter;
import com.selbera.coaching.model.Faculty;
import com.selbera.coaching.model.Subject;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.search.ActivitySearch;
import com.selbera.coaching.view.activity.ActivityEnrolledChapters;
import com.selbera.coaching.view.activity.ActivityEnrolledSubjects;
import com.selbera.coaching.view.activity.ActivityFacultyDetails;
import com.selbera.coaching.view.activity.ActivityFacultyList;
import com.selbera.coaching.view.activity.ActivityFreeVideos;
import com.selbera.coaching.view.activity.ActivityCourseList;
import com.selbera.coaching.view.activity.ActivityHome;
import com.selbera.coaching.view.activity.ActivitySubjectList;
import com.selbera.coaching.view.activity.ActivitySubjectMaterialDetails;
import com.selbera.coaching.view.activity.ActivitySubjectMaterials;
import com.selbera.coaching.view.activity.ActivityWebCommon;
import com.selbera.stubserver.StubServer;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The catalogue jobs through the app's own screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h2400dp")
public class CatalogueJobsTest {

    /**
     * Runs before every test, so each one starts with the same member logged in through Portal.
     */
    @Before
    public void logIn() {
        Portal.logIn("asha@example.com", "asha123");
    }

    /** The first shown view whose text contains the given text ("=text": is the text), or null. */
    static View find(View v, String text) {
        // A hidden view skips its whole subtree, so text inside a GONE or INVISIBLE parent never
        // matches.
        if (v.getVisibility() != View.VISIBLE) return null;
        String t = v instanceof TextView ? ((TextView) v).getText().toString() : null;
        // A leading "=" asks for an exact match: with "=GATE" only the text "GATE" matches, while
        // "GATE" alone would also match "GATE Maths". The search is depth first in child order, so
        // the first match in that order wins.
        if (t != null && (text.startsWith("=") ? t.equals(text.substring(1)) : t.contains(text))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** As Portal.waitFor, but for a minute: the machine the tests share can be slow. */
    static void waitFor(BooleanSupplier done) {
        // The deadline is fixed once, before the first check of the condition.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            // The check comes before the idle, so a condition that already holds returns without
            // failing, and a late one fails with this message.
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // Idling runs the callbacks posted to the main thread, and the short sleep gives
            // background threads time to deliver replies that will post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // A last idle runs whatever the work that made the condition true had posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls until the text shows, then searches again to return the view, because the lambda can
     * only report a boolean.
     */
    static View await(Activity a, String text) {
        waitFor(() -> find(a.getWindow().getDecorView(), text) != null);
        return find(a.getWindow().getDecorView(), text);
    }

    /** Taps the view showing the text as a user would: a touch on its list, else its click. */
    static void tap(Activity a, String text) {
        // Climbs from the view to the child that sits directly under a RecyclerView; when there is
        // none, row stops at the top of the view tree.
        View v = await(a, text), row = v;
        while (row.getParent() instanceof View && !(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        // List rows are reached by a touch at the view's centre in the list's coordinates. For
        // example, a 80x40 view at window position (100, 300) in a list at (0, 200) gets touched
        // at x = 140, y = 120.
        if (row.getParent() instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) row.getParent();
            int[] at = new int[2], rvAt = new int[2];
            v.getLocationInWindow(at);
            rv.getLocationInWindow(rvAt);
            float x = at[0] - rvAt[0] + v.getWidth() / 2f, y = at[1] - rvAt[1] + v.getHeight() / 2f;
            // Down and up share one start time and are 50 ms apart, so the list sees a short tap.
            long t = SystemClock.uptimeMillis();
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        } else {
            while (!v.hasOnClickListeners()) v = (View) v.getParent();
            // Outside a list, the click goes to the text view itself or its nearest ancestor that
            // has a click listener.
            v.performClick();
        }
        // Idles so anything the tap posted, such as an activity start, has run before the caller
        // checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedActivity takes the recorded intent off the queue, so each start can be checked
     * once; the target is compared by class name.
     */
    static Intent started(Activity from, Class<?> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Builds the started screen from its own intent and runs it through setup (create, start,
        // resume), so the test continues on that screen with the extras the app passed.
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /**
     * Opens the package list straight from a Subject that has only an id, a course id and a name,
     * without walking there from Home.
     */
    static ActivitySubjectMaterials packagesOf(int subjectId, int courseId) {
        Subject subject = new Subject();
        subject.setId(subjectId);
        subject.setCourseId(courseId);
        subject.setName("Subject " + subjectId);
        return Robolectric.buildActivity(ActivitySubjectMaterials.class,
                ActivitySubjectMaterials.createIntent(RuntimeEnvironment.getApplication(), subject)).setup().get();
    }

    /**
     * Selects a drawer item by menu id as the drawer would, then idles so the selection's effects
     * have run.
     */
    static ActivityHome homeAt(int drawerItem) {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(drawerItem, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void homeStreamsLeadToCoursesSubjectsAndPackages() {
        // The first row of the shared settings table carries the alert Home shows in a dialog; the
        // finally block empties it again even when the await fails.
        List<Map<String, String>> settings = StubServer.state().get("settings");
        settings.get(0).put("alert", "Mock test on Sunday");
        ActivityController<ActivityHome> shown = Robolectric.buildActivity(ActivityHome.class);
        try {
            // The Medical stream showing means Home's stream list has loaded.
            await(shown.setup().get(), "Medical");
        } finally {
            settings.get(0).put("alert", "");
        }
        ActivityHome home = shown.get();
        assertNotNull(find(home.getWindow().getDecorView(), "Management"));
        // The alert dialog can open after the streams, so it is polled for separately.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Mock test on Sunday"));

        tap(home, "=NEET");
        await(next(home, ActivitySubjectList.class), "Biology");
        // Takes Home through the background and back, as on returning from the subject list, and
        // checks its stream taps still work afterwards.
        shown.pause().stop().restart().start().resume();
        tap(home, "=Engineering");
        ActivityCourseList courses = next(home, ActivityCourseList.class);
        await(courses, "ESE");
        await(courses, "Rakesh Verma");
        tap(courses, "=GATE");
        ActivitySubjectList subjects = next(courses, ActivitySubjectList.class);
        await(subjects, "Thermodynamics");
        tap(subjects, "Engineering Mathematics");
        ActivitySubjectMaterials materials = next(subjects, ActivitySubjectMaterials.class);
        await(materials, "Arjun Mehta");
        await(materials, "Rs. 4999");
        tap(materials, "Dr. Meera Iyer");
        ActivitySubjectMaterialDetails details = next(materials, ActivitySubjectMaterialDetails.class);
        await(details, "Price: Rs.4999");
        // Subject 17 in course 6 has no packages, so the list shows its empty message.
        await(packagesOf(17, 6), "No data found");
    }

    @Test
    public void featuredSliderOpensWhatASlideLinks() {
        ActivityController<ActivityHome> shown = Robolectric.buildActivity(ActivityHome.class).setup();
        ActivityHome home = shown.get();
        await(home, "GATE Maths");
        ViewPager slides = home.findViewById(R.id.vp_slider);
        // The slider holds three slides.
        assertEquals(3, slides.getAdapter().getCount());
        tap(home, "GATE Maths");
        ActivitySubjectMaterialDetails details = next(home, ActivitySubjectMaterialDetails.class);
        await(details, "Price: Rs.4999");
        // Brings Home back to the front after the details screen, before the next slide is used.
        shown.pause().stop().restart().start().resume();
        // Jumps to the third slide without animation so its text is the one shown.
        slides.setCurrentItem(2, false);
        tap(home, "Meet Dr. Meera Iyer");
        await(next(home, ActivityFacultyDetails.class), "Mathematics, 15 years of GATE coaching");

        // An id that matches no package: the details screen reports it with a toast rather than
        // showing details.
        Intent unknown = new Intent().putExtra("subjectMaterial", "999");
        Robolectric.buildActivity(ActivitySubjectMaterialDetails.class, unknown).setup();
        waitFor(() -> "No subject found".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void featuredSliderStopsTurningWhenHomeCloses() {
        // Counts Timer threads before Home exists, so timers left by other tests do not change the
        // result.
        long before = sliderTimers();
        ActivityController<ActivityHome> shown = Robolectric.buildActivity(ActivityHome.class).setup();
        await(shown.get(), "GATE Maths");
        // The slider's timer starting raises the count above the starting value.
        waitFor(() -> sliderTimers() > before);
        shown.pause().stop().destroy();
        // After Home is destroyed the count must fall back to the starting value, meaning the
        // slider's timer thread has ended.
        waitFor(() -> sliderTimers() == before);
    }

    /** The live java.util.Timer threads; the featured slider turns its pages with one. */
    static long sliderTimers() {
        // java.util.Timer names its threads "Timer-" followed by a number unless given a name, so
        // this counts every live timer thread in the process.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void packageDetailsShowTermsAndBuy() {
        // Subject 11 in course 3 is the package list the tests below use.
        ActivitySubjectMaterials list = packagesOf(11, 3);
        tap(list, "Dr. Meera Iyer");
        ActivitySubjectMaterialDetails details = next(list, ActivitySubjectMaterialDetails.class);
        await(details, "Language: English");
        await(details, "Duration: 1.1 hrs");
        await(details, "No refunds after 7 days.");
        tap(details, "Calculus"); // a syllabus chapter: a tap only opens it

        tap(details, "=Pendrive terms");
        // The terms are a dialog fragment tagged pen_terms; its commit runs later on the main
        // looper, hence the wait.
        waitFor(() -> details.getSupportFragmentManager().findFragmentByTag("pen_terms") != null);
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "=2. Delivery takes 7-10 working days."));
        // Dismissed so later taps reach the details screen and not the dialog.
        ShadowDialog.getLatestDialog().dismiss();
        tap(details, "=Screenshots");
        assertNotNull(details.getSupportFragmentManager().findFragmentByTag("screenshots"));
        tap(details, "=Share");
        // Share goes through a chooser, so the real share intent is the chooser's EXTRA_INTENT.
        Intent share = shadowOf(details).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.tutorportal.example/coaching/subject.asp?oc_sub_join_id=101", share.getStringExtra(Intent.EXTRA_TEXT));
        // each start below plays an exit transition that hides this screen's views, so Buy last
        ((ViewPager) details.findViewById(R.id.pager)).setCurrentItem(2);
        // Climbs from the faculty name to the whole row, so the row's own button can be clicked.
        View row = await(details, "Arjun Mehta");
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        row.findViewById(R.id.btn).performClick();
        // The row's button opens the checkout page for the row's package, 102, not the one on
        // show.
        assertTrue(next(details, ActivityWebCommon.class).getIntent().getStringExtra("url").endsWith("buy.asp?oc_sub_join_id=102"));
        details.findViewById(R.id.btnBuy).performClick();
        // The screen's own Buy button opens checkout for the package on show, 101.
        assertTrue(next(details, ActivityWebCommon.class).getIntent().getStringExtra("url").endsWith("buy.asp?oc_sub_join_id=101"));
    }

    @Test
    public void packageAndFacultyRowsShowWhatTheirItemHolds() {
        ActivitySubjectMaterials list = packagesOf(11, 3);
        await(list, "Arjun Mehta");
        RecyclerView rows = list.findViewById(R.id.rvSubjectMaterials);
        // A fresh holder bound by hand, so the checks do not depend on which rows the list laid
        // out.
        RecyclerView.ViewHolder row = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(row, 0);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.opPendrive).getVisibility());
        // the same row reused for a package without a pendrive
        rows.getAdapter().bindViewHolder(row, 1);
        // Binding must set the pendrive option back to GONE; a reused holder would otherwise keep
        // VISIBLE from position 0.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.opPendrive).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.opPhysicalBook).getVisibility());

        Faculty unnamed = new Faculty();
        // A name of a single space; the test only needs binding it not to throw.
        unnamed.setName(" ");
        FacultyAdapter faculties = new FacultyAdapter(list, Collections.singletonList(unnamed), false);
        faculties.bindViewHolder(faculties.createViewHolder(rows, 0), 0);
    }

    @Test
    public void freeClassesFromTheDrawer() {
        ActivityHome home = homeAt(R.id.nav_free);
        await(home, "Digital Electronics");
        await(home, "Quantitative Aptitude");
        // Choosing the drawer item also sets Home's title.
        assertEquals("Free Classes", home.getTitle().toString());
        tap(home, "Digital Electronics");
        // The chapters screen is given the tapped package as a parcelable extra, whose id is 104.
        assertEquals(104, ((SubjectMaterial2) started(home, ActivityEnrolledChapters.class)
                .getParcelableExtra("subejctMaterial")).getId());
        // The free videos screen opened alone lists the same classes.
        await(Robolectric.buildActivity(ActivityFreeVideos.class).setup().get(), "Quantitative Aptitude");
    }

    @Test
    public void enrolledSubjectsFromTheDrawer() {
        ActivityHome home = homeAt(R.id.nav_enrolled);
        await(home, "Thermodynamics");
        // The call action stays hidden on the enrolled list.
        assertFalse(((Toolbar) home.findViewById(R.id.appBar)).getMenu().findItem(R.id.call).isVisible());
        tap(home, "Thermodynamics");
        // This class cannot be opened in the app, so a toast shows and nothing is started.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry, not available on app"));
        tap(home, "Engineering Mathematics");
        assertEquals(101, ((SubjectMaterial2) started(home, ActivityEnrolledChapters.class)
                .getParcelableExtra("subejctMaterial")).getId());

        // A second member with no enrolments: a fresh screen shows the empty message.
        Portal.logIn("neha@example.com", "neha123");
        await(Robolectric.buildActivity(ActivityEnrolledSubjects.class).setup().get(), "No active classes found");
    }

    @Test
    public void facultiesByStreamAndTheirPackages() {
        ActivityHome home = homeAt(R.id.nav_faculties);
        // The faculties item starts its own list screen rather than changing Home in place.
        ActivityFacultyList list = next(home, ActivityFacultyList.class);
        await(list, "Management");
        tap(list, "Engineering");
        await(list, "Rakesh Verma");
        await(list, "Arjun Mehta");
        tap(list, "Dr. Meera Iyer");
        ActivityFacultyDetails faculty = next(list, ActivityFacultyDetails.class);
        await(faculty, "Classes by Dr. Meera Iyer");
        await(faculty, "Rs. 4999");
        // what the faculty card's Refresh calls: the faculty's subjects in the chosen stream
        faculty.onDataChanged();
        // Waits for the old package price to disappear, so the next await sees the reloaded list
        // and not the old one.
        waitFor(() -> find(faculty.getWindow().getDecorView(), "Rs. 4999") == null);
        await(faculty, "Engineering Mathematics");
        tap(faculty, "Digital Electronics");
        ActivitySubjectMaterials packages = next(faculty, ActivitySubjectMaterials.class);
        // The exact match keeps longer prices that contain "Rs. 0" from matching.
        tap(packages, "=Rs. 0");
        assertEquals(104, ((SubjectMaterial2) started(packages, ActivitySubjectMaterialDetails.class)
                .getParcelableExtra("subjectMaterial")).getId());
    }

    @Test
    public void facultyScreensRecreatedKeepTheirModeAndParts() {
        ActivityHome home = homeAt(R.id.nav_faculties);
        ActivityController<ActivityFacultyList> list = Robolectric.buildActivity(ActivityFacultyList.class,
                started(home, ActivityFacultyList.class)).setup();
        await(list.get(), "Management");
        // rotated while the stream picker shows: the screen stays the picker
        list.recreate();
        tap(list.get(), "Engineering");
        tap(list.get(), "Dr. Meera Iyer");
        Bundle saved = new Bundle();
        // Saving state after a stream was chosen still keeps the picker flag true.
        list.saveInstanceState(saved);
        assertTrue(saved.getBoolean("shouldPromptStreamChooser"));
        ActivityController<ActivityFacultyDetails> faculty = Robolectric.buildActivity(ActivityFacultyDetails.class,
                started(list.get(), ActivityFacultyDetails.class)).setup();
        await(faculty.get(), "Rs. 4999");
        // Recreating rebuilds the screen from its saved state, fragments included.
        faculty.recreate();
        await(faculty.get(), "Rs. 4999");
        // the restored info and packages, none added again
        assertEquals(2, faculty.get().getSupportFragmentManager().getFragments().size());

        // Home from the drawer is still usable for a stream tap after the faculty screens ran.
        tap(home, "=Engineering");
        ActivityController<ActivityCourseList> courses = Robolectric.buildActivity(ActivityCourseList.class,
                started(home, ActivityCourseList.class)).setup();
        await(courses.get(), "ESE");
        courses.recreate();
        await(courses.get(), "ESE");
        // The course list keeps two fragments across recreation too.
        assertEquals(2, courses.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    @Config(shadows = SearchRequests.class)
    public void searchFromHomeListsWhatMatchesAndOpensAResult() throws Exception {
        ActivityHome home = Robolectric.buildActivity(ActivityHome.class).setup().get();
        // performIdentifierAction returns true when the search item was handled.
        assertTrue(((Toolbar) home.findViewById(R.id.appBar)).getMenu().performIdentifierAction(R.id.action_search, 0));
        // The shadowed startSearch records which screen asked for search, here Home.
        assertEquals(home.getComponentName(), SearchRequests.launchedFrom);
        // the system's search dialog hands the query to the app's default searchable
        String searchable = home.getPackageManager().getApplicationInfo(home.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("android.app.default_searchable");
        Intent search = new Intent(Intent.ACTION_SEARCH).setClassName(home, home.getPackageName() + searchable)
                .putExtra(SearchManager.QUERY, "zzz");
        assertEquals(ActivitySearch.class.getName(), home.getPackageManager().resolveActivity(search, 0).activityInfo.name);
        ActivityController<ActivitySearch> screen = Robolectric.buildActivity(ActivitySearch.class, search).setup();
        // "zzz" matches nothing, so the screen shows its empty message.
        await(screen.get(), "No data found");
        // A second query reaches the same screen instance through onNewIntent and replaces the
        // results.
        screen.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "GATE"));
        await(screen.get(), "Showing results for GATE");
        await(screen.get(), "4 results found");
        await(screen.get(), "Thermodynamics");
        tap(screen.get(), "Digital Electronics");
        assertEquals(104, ((SubjectMaterial2) started(screen.get(), ActivitySubjectMaterialDetails.class)
                .getParcelableExtra("subjectMaterial")).getId());
    }

    /** The system's search dialog is not in Robolectric: the test keeps which screen asked for it. */
    @Implements(SearchManager.class)
    public static class SearchRequests {
        /**
         * Keeps the component from the last startSearch call; it is static, so the test reads it
         * without reaching the shadow instance.
         */
        static ComponentName launchedFrom;

        /**
         * While this shadow is configured it replaces SearchManager.startSearch: it only records
         * the asking component and shows nothing.
         */
        @Implementation
        protected void startSearch(String query, boolean selectQuery, ComponentName launchActivity, Bundle data, boolean global) {
            launchedFrom = launchActivity;
        }
    }
}
