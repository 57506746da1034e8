/*
 * Builds the screen from a Course passed as a parcelable extra under "course". It adds the
 * subjects fragment once, shows an Up arrow that acts as Back, and logs an analytics event each
 * time the activity is created.
 */
package com.selbera.coaching.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selbera.coaching.R;
import com.selbera.coaching.model.Course;
import com.selbera.coaching.model.Subject;
import com.selbera.coaching.view.fragment.SubjectsFragment;

/**
 * Shows the subjects of one course passed in the intent and reports each selected subject to
 * the navigator that opens its materials.
 */
public class ActivitySubjectList extends CoachingBaseActivity implements SubjectsFragment.SubjectSelectListener
{
    @BindView(R.id.appBar)
    Toolbar mToolbar;

    private Course course;

    /**
     * The "course" key must match the key read in onCreate.
     */
    public static Intent createIntent(Context context, Course course)
    {
        Intent intent = new Intent(context, ActivitySubjectList.class);
        intent.putExtra("course", course);
        return intent;
    }



    @Override
    public void onSubjectSelected(Subject subject)
    {
        navigator.openSubjectMaterials(this,subject);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subject_list);
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        course = getIntent().getParcelableExtra("course");
        // After recreation the fragment manager restores the fragment, so it is added only when
        // the container is empty; otherwise it would appear twice.
        if(getSupportFragmentManager().findFragmentById(R.id.frSubjectList) == null)
        {
            addFragment(R.id.frSubjectList, SubjectsFragment.createForCourse(course));
        }
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // The event has no parameters; collection is switched on before each log call.
        Bundle params = new Bundle();
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.logEvent("ActivitySubjectList", params);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Up behaves like Back, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home)
        {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
