/*
 * Shows the list of other apps. It sets up the toolbar with an up button and a title from
 * resources, then places one OtherAppsFragment in fr_container. Callers open it through newIntent.
 */
package com.selbera.coaching.otherapps;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.selbera.coaching.R;
import com.selbera.coaching.view.activity.CoachingBaseActivity;

public class ActivityOtherApps extends CoachingBaseActivity {

    private Toolbar toolbar;

    private void setActivityTitle(String title) {
        toolbar.setTitle(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_other_apps);

        toolbar = (Toolbar) findViewById(R.id.appBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        setActivityTitle(getResources().getString(R.string.str_other_app));

        // After a configuration change the fragment manager restores the fragment itself. A new
        // one is added only when the container is empty, so copies do not stack up.
        if (getSupportFragmentManager().findFragmentById(R.id.fr_container) == null) {
            OtherAppsFragment fragment = OtherAppsFragment.newInstance();
            addFragment(R.id.fr_container,fragment);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow acts like the back button and closes this screen.
        if(item.getItemId() == android.R.id.home){
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, ActivityOtherApps.class);
    }
}
