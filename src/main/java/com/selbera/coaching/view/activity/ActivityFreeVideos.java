package com.selbera.coaching.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.selbera.coaching.R;
import com.selbera.coaching.view.fragment.FrSubjectMaterials;

public class ActivityFreeVideos extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_videos);
        // A fragment restored after recreation is found here, so it is not added twice. The first
        // add is on the back stack, so Back pops it before the activity closes.
        Fragment frFreeVideos = getSupportFragmentManager().findFragmentById(R.id.container);
        if (frFreeVideos == null){
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container,FrSubjectMaterials.newInstance())
                    .addToBackStack(null).commit();
        }

    }
}
