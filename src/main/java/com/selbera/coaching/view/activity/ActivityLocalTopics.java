/*
 * Shows the topics of one chapter passed through the launching intent, and opens the video list
 * for a topic picked in the hosted fragment. The chapter travels under the "chapterName" key
 * written by createIntent and read in onCreate. The toolbar is bound through ButterKnife before it
 * becomes the action bar. The topics fragment goes into R.id.fr_local_chapters only when that
 * container is empty, so a fragment restored after recreation is reused.
 */
package com.selbera.coaching.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selbera.coaching.R;
import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.model.Topic;
import com.selbera.coaching.view.fragment.FrLocalTopics;

public class ActivityLocalTopics extends CoachingBaseActivity implements FrLocalTopics.TopicListener {

    private Chapter2 chapter;

    public static Intent createIntent(Context packageContext, Chapter2 chapter) {
        Intent intent = new Intent(packageContext, ActivityLocalTopics.class);
        intent.putExtra("chapterName", chapter);

        return intent;
    }

    @Override
    public void onTopicSelected(Topic topic) {
        // The picked topic is forwarded as the extra that ActivityLocalVideos reads in its
        // onCreate.
        startActivity(ActivityLocalVideos.createIntent(this, topic));
    }

    @BindView(R.id.appBar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_topics);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Reads the extras bundle directly, so the activity expects to be started with extras, as
        // createIntent provides.
        chapter = getIntent().getExtras().getParcelable("chapterName");
        if (getSupportFragmentManager().findFragmentById(R.id.fr_local_chapters) == null) {
            addFragment(R.id.fr_local_chapters, FrLocalTopics.newInstance(chapter));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back, and the superclass still supplies the return value.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
