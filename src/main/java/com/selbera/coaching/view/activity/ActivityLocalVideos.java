/*
 * The topic travels under the "topicName" extra that createIntent writes and onCreate reads.
 * onCreate adds FrLocalVideos to R.id.fl_local_videos only when that container holds no fragment
 * yet, so recreation keeps the restored one. The toolbar is bound through ButterKnife before it
 * becomes the action bar, and its up arrow falls back to onBackPressed.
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
import com.selbera.coaching.model.Topic;
import com.selbera.coaching.videodownload.Video;
import com.selbera.coaching.view.fragment.FrLocalVideos;

/**
 * Lists the downloaded videos of one topic. Picking a video hands it to the video player.
 */
public class ActivityLocalVideos extends CoachingBaseActivity implements FrLocalVideos.OnVideoSelectedListener {

    @Override
    public void onVideoSelected(Video video) {
        // navigator is not declared here and is inherited; this activity is passed as the context
        // that opens the player.
        navigator.openVideoPlayer(this, video);
    }

    public static Intent createIntent(Context packageContext, Topic topic) {
        Intent intent = new Intent(packageContext, ActivityLocalVideos.class);
        intent.putExtra("topicName", topic);

        return intent;
    }

    @BindView(R.id.appBar)
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_videos);
        ButterKnife.bind(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // getParcelableExtra returns null when the extra is absent, and the fragment would then
        // receive a null topic.
        Topic topic = getIntent().getParcelableExtra("topicName");
        if (getSupportFragmentManager().findFragmentById(R.id.fl_local_videos) == null) {
            addFragment(R.id.fl_local_videos, FrLocalVideos.newInstance(topic));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like back, and the superclass still supplies the return value.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
