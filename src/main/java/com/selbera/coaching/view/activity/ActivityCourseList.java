/*
 * Shows the courses and faculties of one Stream, passed in the launching Intent, each in its own
 * fragment container. CoursesFragment and FrFaculties report selections back through their
 * listener interfaces. Each selection is handed to the inherited navigator, which opens the next
 * screen. onCreate binds the views, sets up the toolbar with an up arrow, adds the fragments and
 * then logs an analytics event.
 */
package com.selbera.coaching.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selbera.coaching.R;
import com.selbera.coaching.model.Course;
import com.selbera.coaching.model.Faculty;
import com.selbera.coaching.model.Stream;
import com.selbera.coaching.view.fragment.CoursesFragment;
import com.selbera.coaching.view.fragment.FrFaculties;

import java.util.ArrayList;

public class ActivityCourseList extends CoachingBaseActivity implements FrFaculties.FacultyListener,
        CoursesFragment.CourseSelectListener{

    @BindView(R.id.appBar)
    Toolbar mToolbar;
    @BindView(R.id.fr_course_list)
    FrameLayout mFLCourseList;
    @BindView(R.id.fr_faculty_list)
    FrameLayout mFLFacultyList;

    /**
     * The Stream is stored as a Parcelable extra under "stream", the key that onCreate reads back,
     * so both places must use the same key.
     */
    public static Intent createIntent(Context context, Stream stream){
        Intent intent = new Intent(context, ActivityCourseList.class);
        intent.putExtra("stream", stream);
        return intent;
    }

    @Override
    public void onCourseSelected(Course course){
        navigator.openSubjectList(this, course);
    }

    @Override
    public void onFacultySelected(Faculty faculty) {
        navigator.openFacultyDetails(this, faculty);
    }

    @Override
    public void onFacultiesSelected(ArrayList<Faculty> faculties) {
        navigator.openFacultyListFor(this, false, faculties);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        // Binding has to follow setContentView so that appBar and both containers exist to be
        // found.
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // With no stream extra, neither fragment is added and only a debug line is logged. A course
        // fragment restored after recreation is not added a second time.
        Stream stream = getIntent().getParcelableExtra("stream");
        if (stream != null) {
            if (getSupportFragmentManager().findFragmentById(R.id.fr_course_list) == null)
                addFragment(R.id.fr_course_list, CoursesFragment.createForStream(stream));
        }else {
            Log.d("null", "onCreate: null");
        }

        // The faculty fragment gets the same null and restored-fragment checks as the course
        // fragment and is keyed by the stream id.
        if (stream != null && getSupportFragmentManager().findFragmentById(R.id.fr_faculty_list) == null){
            addFragment(R.id.fr_faculty_list, FrFaculties.newInstance(stream.getId(),true));
        }
        // Analytics collection is switched on here before an event named after this screen is
        // logged with an empty parameter bundle.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.logEvent("ActivityCourseList", bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow acts like the back button, and the method still returns the
            // superclass result.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
