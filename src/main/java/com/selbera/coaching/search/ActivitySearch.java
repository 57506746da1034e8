/*
 * Runs a search over subject materials. Each ACTION_SEARCH intent, at launch or through
 * onNewIntent, puts an FrSubjectMaterials built with the query and the REQ_SEARCH request code
 * into the container. The fragment reports back through SubjectMaterialListener. onMaterialsLoaded
 * opens the chosen material through navigator: as enrolled chapters when offline, otherwise as its
 * details page.
 */
package com.selbera.coaching.search;

import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.selbera.coaching.R;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.view.activity.CoachingBaseActivity;
import com.selbera.coaching.view.fragment.FrSubjectMaterials;

import java.util.ArrayList;

public class ActivitySearch extends CoachingBaseActivity implements FrSubjectMaterials.SubjectMaterialListener {

    private String searchQuery;

    private void handleSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            // Receives the search query from the intent
            searchQuery = intent.getStringExtra(SearchManager.QUERY);

            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            FrSubjectMaterials fr = FrSubjectMaterials.newBuilder()
                    .withQuery(searchQuery)
                    .withRequestCode(FrSubjectMaterials.RequestCode.REQ_SEARCH.name())
                    .build();
            // The first search adds the fragment. Later searches replace it, so only one result
            // list is ever in the container.
            if (fragment == null) {
                addFragment(R.id.container, fr);
            } else {
                replaceFragment(R.id.container, fr);
            }
        }
    }

    @Override
    public void onMaterialSelected(SubjectMaterial2 material) {

    }

    @Override
    public void onMaterialsLoaded(ArrayList<SubjectMaterial2> materials, int position, boolean isOffline) {
        // material and materials.get(position) are the same item, so both branches open the
        // material at the selected position.
        SubjectMaterial2 material = materials.get(position);
        if (isOffline) {
            navigator.openEnrolledChapters(this, material);
        } else {
            navigator.openSubjectMaterialDetails(this, materials.get(position));
        }
    }

    @Override
    public void onMaterialsWithSimilar(ArrayList<SubjectMaterial2> materials, int position, boolean isOffline, ArrayList<SubjectMaterial2> similarMaterials) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        // This is called after setContentView, so the container from activity_search exists when
        // the fragment is attached.
        handleSearchIntent(getIntent());

        Toolbar toolbar = (Toolbar) findViewById(R.id.appBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // getIntent() still returns the launch intent, so the new search intent has to be passed
        // in directly.
        super.onNewIntent(intent);
        handleSearchIntent(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
