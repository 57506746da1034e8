/*
 * Shows the chapters of one subject material passed in through the launching intent, and opens the
 * topic screen for whichever chapter the hosted list fragment reports. createIntent stores the
 * subject under a key that onCreate reads back, so the two strings must stay identical. The
 * chapters fragment is added only when the container is empty. After the activity is recreated,
 * the fragment restored by the fragment manager is reused rather than a second one being stacked
 * on top.
 */
package com.selbera.coaching.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.selbera.coaching.R;
import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.model.SubjectMaterial;
import com.selbera.coaching.view.fragment.FrLocalChapters;

public class ActivityLocalChapters extends CoachingBaseActivity implements FrLocalChapters.ChapterListener {

    private SubjectMaterial subject;

    /**
     * Callers should build the intent here so the extra key matches the one read in onCreate.
     */
    public static Intent createIntent(Context packageContext, SubjectMaterial subjectMaterial) {
        Intent intent = new Intent(packageContext, ActivityLocalChapters.class);
        intent.putExtra("subejctMaterial", subjectMaterial);
        return intent;
    }

    @Override
    public void onChapterSelected(Chapter2 chapter) {
        startActivity(ActivityLocalTopics.createIntent(this, chapter));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_chapters);
        Toolbar toolbar = (Toolbar) findViewById(R.id.appBar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        subject = getIntent().getParcelableExtra("subejctMaterial");
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
            addFragment(R.id.fl_container, FrLocalChapters.newInstance(subject));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back, and the return value is still left to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
