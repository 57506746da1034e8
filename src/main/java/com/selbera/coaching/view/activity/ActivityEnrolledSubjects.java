/*
 * Lists the logged-in user's enrolled subject materials through FrSubjectMaterials and reacts when
 * they are loaded. A user who is not logged in is sent to login, and the activity finishes before
 * any toolbar or fragment setup. When the fragment reports a position, either that material's
 * chapters open or a details list across all the materials opens.
 */
package com.selbera.coaching.view.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import com.selbera.coaching.R;
import com.selbera.coaching.SessionManager;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.view.fragment.FrSubjectMaterials;

import java.util.ArrayList;

public class ActivityEnrolledSubjects extends CoachingBaseActivity implements FrSubjectMaterials.SubjectMaterialListener {
    @Override
    public void onMaterialSelected(SubjectMaterial2 material) {

    }

    @Override
    public void onMaterialsLoaded(ArrayList<SubjectMaterial2> materials, int position, boolean forChapters) {
        // position must be a valid index into materials, or get throws.
        SubjectMaterial2 material = materials.get(position);
        if (forChapters){
            navigator.openEnrolledChapters(this, material);
        }else {
            // The whole list and the chosen position are passed on together.
            navigator.openSubjectMaterialDetailsList(this, materials, position);
        }
    }

    @Override
    public void onMaterialsWithSimilar(ArrayList<SubjectMaterial2> materials, int position, boolean forChapters, ArrayList<SubjectMaterial2> similarMaterials) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enrolled_subjects);
        if (!SessionManager.getInstance(this).isLoggedIn()){
            SessionManager.getInstance(this).openLogin(this);
            finish();
            return;
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.appBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar.setTitle("Enrolled Subjects");
        Log.d("ActivityEnrolledSubject", (getIntent().getData()!=null?"onCreate: not null":"onCreate: null"));
        // The fragment is added only when the container is empty, so a fragment restored after
        // recreation is kept; the user id comes from SessionManager.
        if(getSupportFragmentManager().findFragmentById(R.id.fr_enrolled_sujects) == null){
            addFragment(R.id.fr_enrolled_sujects, FrSubjectMaterials.createForUser(SessionManager.getInstance(this).getUserId()));
        }
    }



}
