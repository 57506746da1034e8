/*
 * Hosts the list of study materials for one subject, passed in through an Intent extra. onCreate
 * sets up the toolbar and adds a materials fragment, filtered by faculty when a positive faculty
 * id was sent. That fragment reports back through the SubjectMaterialListener callbacks.
 * onMaterialsLoaded either pushes a chapter fragment onto the back stack or hands the whole list
 * and the chosen index to the navigator. Each creation also logs an analytics event.
 */
package com.selbera.coaching.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selbera.coaching.R;
import com.selbera.coaching.model.Subject;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.view.fragment.FrChaptersEnrolled;
import com.selbera.coaching.view.fragment.FrSubjectMaterials;

import java.util.ArrayList;

/**
 * Activity to show {@link SubjectMaterial2}s for given {@link Subject}.
 */
public class ActivitySubjectMaterials extends CoachingBaseActivity implements
    FrSubjectMaterials.SubjectMaterialListener {

  /**
   * The "subject" key must match the one read in onCreate, which calls getName on the extra
   * without a null check.
   */
  public static Intent createIntent(Context context, Subject subject) {
    Intent intent = new Intent(context, ActivitySubjectMaterials.class);
    intent.putExtra("subject", subject);
    return intent;
  }

  /**
   * Only a facultyId above zero makes onCreate build the faculty-filtered fragment; zero or a
   * negative value falls back to the plain subject list.
   */
  public static Intent createIntentWithFaculty(Context context, Subject subject, int facultyId) {
    Intent intent = new Intent(context, ActivitySubjectMaterials.class);
    intent.putExtra("subject", subject);
    intent.putExtra("faculty", facultyId);
    return intent;
  }

  @BindView(R.id.appBar)
  Toolbar mToolbar;
  private Subject subject;

  @Override
  public void onMaterialsLoaded(ArrayList<SubjectMaterial2> materials, int selectedIndex, boolean showBack) {
    // selectedIndex must be a valid position in materials, or get throws before either branch
    // runs.
    SubjectMaterial2 material = materials.get(selectedIndex);

    // With showBack the chapter list goes on the back stack, so Back returns to the materials
    // list. Otherwise the selection is passed to the navigator.
    if (showBack) replaceFragmentWithBackStack(R.id.container,
        FrChaptersEnrolled.createForMaterial(material));
    else
      navigator.openSubjectMaterialDetailsList(this,materials,selectedIndex);
  }

  @Override
  public void onMaterialSelected(SubjectMaterial2 material) {

  }

  @Override
  public void onMaterialsWithSimilar(ArrayList<SubjectMaterial2> materials, int selectedIndex, boolean showBack, ArrayList<SubjectMaterial2> relatedMaterials) {

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_subject_materials);
    ButterKnife.bind(ActivitySubjectMaterials.this);
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayShowHomeEnabled(true);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    subject = getIntent().getParcelableExtra("subject");
    // -100 is what comes back when no "faculty" extra was set, so createIntent callers fail the
    // facultyId > 0 test below.
    int facultyId = getIntent().getIntExtra("faculty", -100);
    getSupportActionBar().setTitle(subject.getName());

    Fragment frSubjectMaterials = getSupportFragmentManager().findFragmentById(R.id.frSubjectMaterials);

    // After a configuration change the fragment manager restores fragments itself, so new ones are
    // created only on first launch.
    if (savedInstanceState == null) {
      if (frSubjectMaterials == null) {
        addFragment(R.id.frSubjectMaterials, facultyId > 0 ?
            FrSubjectMaterials.createForSubjectFaculty(subject, facultyId) :
            FrSubjectMaterials.createForSubject(subject));
      } else {
        // This branch always uses createForSubject, whatever the faculty id.
        replaceFragment(R.id.frSubjectMaterials, FrSubjectMaterials.createForSubject(subject));
      }
    }

    FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
    Bundle bundle = new Bundle();
    // Collection is switched on before the event is sent, so the screen-open event with its empty
    // bundle is logged.
    firebaseAnalytics.setAnalyticsCollectionEnabled(true);
    firebaseAnalytics.logEvent("ActivitySubjectMaterial",bundle);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // The Up arrow behaves like Back. Control then still reaches super, since the switch has no
      // return.
      case android.R.id.home:
        onBackPressed();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    super.onSaveInstanceState(outState, outPersistentState);
  }
}
