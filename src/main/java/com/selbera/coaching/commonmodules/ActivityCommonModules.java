/*
 * Shows one module's item list. createIntent packs a module name and URL as extras, and onCreate
 * reads them to set the title and attach a CommonModulesFragment. The fragment reports taps back
 * through onModuleSelected, which opens the chosen item as a web page through the navigator. The
 * toolbar's up arrow goes through the same back handling as the system back key.
 */
package com.selbera.coaching.commonmodules;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.selbera.coaching.R;
import com.selbera.coaching.model.Exercise;
import com.selbera.coaching.view.activity.CoachingBaseActivity;

public class ActivityCommonModules extends CoachingBaseActivity implements CommonModulesFragment.ItemClickListener {
    /**
     * onCreate expects both extras, and it calls toLowerCase on the module value, so module must
     * not be null.
     */
    public static Intent createIntent(Context context, String module, String url) {
        Intent intent = new Intent(context, ActivityCommonModules.class);
        intent.putExtra("module", module);
        intent.putExtra("url", url);
        return intent;
    }

    @Override
    public void onModuleSelected(Exercise exercise) {
        // Copies the exercise fields under the keys the web page screen reads; the item id is cast
        // to int before it is stored.
        Bundle bundle = new Bundle();
        bundle.putString("title",exercise.getTitle());
        bundle.putString("url", exercise.getUrl());
        bundle.putString("module_name",exercise.getModuleName());
        bundle.putInt("moditemid",(int)exercise.getModItemId());
        bundle.putInt("commentAllowed",exercise.getCommentAllowed());
        navigator.openWebPage(this, bundle);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_modules);
        Toolbar toolbar = (Toolbar) findViewById(R.id.appBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        String module = getIntent().getStringExtra("module");
        // The fragment key is the module name lowercased with spaces turned into underscores, so
        // "Daily News" becomes "daily_news", while the toolbar title keeps the original text.
        String title = module.toLowerCase().replace(" ", "_");
        String url=getIntent().getStringExtra("url");
        setTitle(module);

        // The fragment is added only when the container is empty, because after a recreation the
        // fragment manager has already restored it and adding again would stack a second copy.
        if (getSupportFragmentManager().findFragmentById(R.id.fr_common_modules) == null) {
            addFragment(R.id.fr_common_modules, CommonModulesFragment.newInstance(title,url));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        switch (id) {
            // The toolbar up arrow arrives as android.R.id.home and is treated as a back press;
            // the super call still runs afterwards.
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
