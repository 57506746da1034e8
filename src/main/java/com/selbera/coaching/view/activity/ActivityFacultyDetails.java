/*
 * Shows one Faculty passed in the launching Intent: an info fragment on top and, below it, a
 * container that first holds the faculty's subject materials. FrFacultyInfo, FrSubjectByFaculty
 * and FrSubjectMaterials report back through the listener methods here. onDataChanged swaps the
 * lower container to a FrSubjectByFaculty list, and picking a subject opens its materials through
 * the navigator. Loading materials either shows the chapter fragment in this activity or opens a
 * details list. A user who is not logged in is sent to login, and the activity finishes.
 */
package com.selbera.coaching.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selbera.coaching.R;
import com.selbera.coaching.SessionManager;
import com.selbera.coaching.model.Faculty;
import com.selbera.coaching.model.Subject;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.view.fragment.FrChaptersEnrolled;
import com.selbera.coaching.view.fragment.FrFacultyInfo;
import com.selbera.coaching.view.fragment.FrSubjectByFaculty;
import com.selbera.coaching.view.fragment.FrSubjectMaterials;

import java.util.ArrayList;

public class ActivityFacultyDetails extends CoachingBaseActivity implements FrFacultyInfo.FacultyInfoListener, FrSubjectByFaculty.FacultyListener, FrSubjectMaterials.SubjectMaterialListener {
    @BindView(R.id.appBar) Toolbar mToolbar;
/**
 * Set once in onCreate from the "faculty" extra; it stays null when the extra is absent, and then
 * no fragment is added.
 */
private Faculty faculty;

    /**
     * The extra key "faculty" must match the one read in onCreate.
     */
    public static Intent createIntent(Context context, Faculty faculty){
        Intent intent =  new Intent(context, ActivityFacultyDetails.class);
        intent.putExtra("faculty", faculty);
        return intent;
    }



    @Override
    public void onFacultySelected(Faculty fa) {

}

    @Override
    public void onSubjectSelected(Subject subject) {
        // faculty is read from the field, so this relies on onCreate having found the extra.
        navigator.openSubjectMaterialsAt(this, subject, faculty.getId());
    }

    @Override
    public void onMaterialSelected(SubjectMaterial2 material) {

    }

    @Override
    public void onMaterialsLoaded(ArrayList<SubjectMaterial2> materials, int position, boolean forChapters) {
        SubjectMaterial2 material = materials.get(position);
        if (forChapters){
            // Chapters open inside this activity in R.id.container instead of on a new screen,
            // unlike in ActivityEnrolledSubjects.
            replaceFragmentWithBackStack(R.id.container, FrChaptersEnrolled.createForMaterial(material));
        }else {
            navigator.openSubjectMaterialDetailsList(this, materials, position);
        }
    }

    @Override
    public void onMaterialsWithSimilar(ArrayList<SubjectMaterial2> materials, int position, boolean forChapters, ArrayList<SubjectMaterial2> similarMaterials) {

    }

    @Override
    public void onDataChanged() {
        if (faculty!=null){
            // The first run adds the fragment; later runs replace whatever the container holds,
            // including the initial FrSubjectMaterials.
            if (getSupportFragmentManager().findFragmentById(R.id.frSubjects)==null){
                // facultyStream is null whenever faculty is, because both are set together in
                // onCreate.
                addFragment(R.id.frSubjects, FrSubjectByFaculty.newInstance(String.valueOf(faculty.getId()),facultyStream));
            }else {
                replaceFragment(R.id.frSubjects, FrSubjectByFaculty.newInstance(String.valueOf(faculty.getId()),facultyStream));
            }
        }
    }

    private String facultyStream;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faculty_details);
        ButterKnife.bind(this);
        SessionManager sm = SessionManager.getInstance(this);
        // The login check comes after setContentView but before toolbar and fragment setup, so a
        // finished activity adds nothing.
        if (!sm.isLoggedIn()){
            sm.openLogin(this);
            finish();
            return;
        }
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        faculty = getIntent().getParcelableExtra("faculty");
            // The stream is taken once here, so onDataChanged needs no second lookup.
            facultyStream = faculty != null ? faculty.getStream() : null;
        Log.d("ActivityFacultyDetails", "onCreate: 1");
        // Fragments restored after recreation are not added a second time.
        if (faculty != null && getSupportFragmentManager().findFragmentById(R.id.frFcultyInfo) == null) {
            Log.d("ActivityFacultyDetails", "onCreate: 2");
            addFragment(R.id.frFcultyInfo, FrFacultyInfo.newInstance(String.valueOf(faculty.getId())));
        }
    // The lower container starts with FrSubjectMaterials for the faculty id, and onDataChanged
    // changes it later.
    if (faculty!=null && getSupportFragmentManager().findFragmentById(R.id.frSubjects) == null){
        Log.d("ActivityFacultyDetails", "onCreate: 3");
        addFragment(R.id.frSubjects, FrSubjectMaterials.createForFaculty(faculty.getId()));
    }
        // Analytics are enabled, and one event named after this screen is logged on each onCreate
        // that passes the login check.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.logEvent("ActivityFacultyDetails", bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Up acts like back, and the superclass result is then returned.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
