package com.selbera.coaching.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selbera.coaching.R;
import com.selbera.coaching.SessionManager;
import com.selbera.coaching.model.Course;
import com.selbera.coaching.model.Faculty;
import com.selbera.coaching.model.Stream;
import com.selbera.coaching.view.fragment.FrFaculties;
import com.selbera.coaching.view.fragment.FrStreams;

import java.util.ArrayList;

/**
 * Hosts either the stream picker or the faculty list in the single fr_faculty_list container.
 * Picking a stream swaps in the faculty list on the back stack.
 */
public class ActivityFacultyList extends CoachingBaseActivity implements FrFaculties.FacultyListener, FrStreams.StreamsListener {

    @BindView(R.id.appBar) Toolbar mToolBar;
    @BindView(R.id.tvSelectCourse) TextView mTvSelectStream;
    /**
     * Kept across recreation through the saved state. The faculties list is not kept, so it is
     * only available on first creation.
     */
    private boolean promptStreamChooser = false;
    private ArrayList<Faculty> faculties;

    /**
     * The flag is read only on first creation. It picks the stream picker when true and the
     * faculty list when false.
     */
    public static Intent createIntent(Context context, boolean shouldSelectStream) {
        Intent intent = new Intent(context, ActivityFacultyList.class);
        intent.putExtra("shouldPromptStreamChooser", shouldSelectStream);
        return intent;
    }

    /**
     * When the list is passed, the faculty fragment is built from it instead of being created with
     * no arguments.
     */
    public static Intent createIntentWithFaculties(Context context, boolean shouldSelectStream,
                                                   ArrayList<Faculty> faculties){
        Intent intent = new Intent(context, ActivityFacultyList.class);
        intent.putExtra("shouldPromptStreamChooser", shouldSelectStream);
        intent.putExtra("faculty", faculties);
        return intent;
    }

    @Override
    public void onSubjectSelected(Course course) {
        // Do nothing
    }

    @Override
    public void onFacultySelected(Faculty facultyItem) {
        Log.d("ActivityFacultyList", "onFacultyClicked: ");
        // Opening details is left to the navigator, so the click itself only logs here.
        navigator.openFacultyDetails(this, facultyItem);
    }

    @Override
    public void onStreamSelected(Stream stream) {
        //when stream is chosen. Show the Faculties list
        mTvSelectStream.setVisibility(View.GONE);
        getSupportActionBar().setTitle("Faculties");
        // The faculty list goes on the back stack, so Back returns to the stream picker instead of
        // closing the activity.
        replaceFragmentWithBackStack(R.id.fr_faculty_list, FrFaculties.newInstance(stream.getId(), false));
    }

    @Override
    public void showTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public void onFacultiesSelected(ArrayList<Faculty> faculties) {

    }

    @Override
    public void showDialog(Bundle data) {
        // Leave empty
    }

    @Override
    public void onRefresh() {
        // Leave empty
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_list);
        ButterKnife.bind(this);
        // Intent extras apply only on the first creation. On recreation only the flag is restored
        // and faculties stays null.
        if (savedInstanceState == null){
            promptStreamChooser = getIntent().getBooleanExtra("shouldPromptStreamChooser",false);
            if (getIntent().hasExtra("faculty")) {
                faculties = getIntent().getParcelableArrayListExtra("faculty");
            }
        } else {
            promptStreamChooser = savedInstanceState.getBoolean("shouldPromptStreamChooser");
            // The toolbar is not the action bar yet, so the title goes on the activity.
            setTitle("Select Stream");
        }

        SessionManager session = SessionManager.getInstance(this);

        // This check runs after the extras are read. Returning right after finish() skips the
        // toolbar and fragment setup.
        if (!session.isLoggedIn()) {
            // User is not logged in redirect to login screen
            session.redirectToLogin(this);
            finish();
            return;
        }

        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // check if the fragment is created or not
        Fragment existingFragment = getSupportFragmentManager().findFragmentById(R.id.fr_faculty_list);
        Fragment fr;
        if (promptStreamChooser) {
            // Show Stream Picker else show faculties
            getSupportActionBar().setTitle("Select Stream");
            mTvSelectStream.setVisibility(View.VISIBLE);
            // Do nothing if the fragment is already created
            if (existingFragment == null) {
                fr = FrStreams.newInstance();
                addFragment(R.id.fr_faculty_list, fr);
            }
        } else {
            getSupportActionBar().setTitle("Faculties");
            // On recreation in faculty mode only the title is set here. The restored fragment
            // stays and the label's visibility is left untouched.
            if (savedInstanceState == null) {
                // Load faculties
                mTvSelectStream.setVisibility(View.GONE);
                if (existingFragment == null) {
                    // Do nothing if the fragment is already created
                    fr = faculties == null ? FrFaculties.newInstance() : FrFaculties.newInstance(faculties);
                    addFragment(R.id.fr_faculty_list, fr);
                }
            }
        }

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        firebaseAnalytics.logEvent("facultyList", bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        // Home is handled as Back and is still passed on to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("ActivityFacultyList", "onPause: " + promptStreamChooser);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.d("ActivityFacultyList", "onSaveInstanceState: " + promptStreamChooser);
        // Same key that onCreate reads back when savedInstanceState is present.
        outState.putBoolean("shouldPromptStreamChooser", promptStreamChooser);
        super.onSaveInstanceState(outState);
    }
}
