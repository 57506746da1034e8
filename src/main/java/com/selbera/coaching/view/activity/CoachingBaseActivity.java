package com.selbera.coaching.view.activity;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.selbera.coaching.navigation.ActivityNavigator;

/**
 * Base of the app's screens: fragment helpers on the support FragmentManager and one
 * ActivityNavigator, reachable as navigator.
 */
public class CoachingBaseActivity extends AppCompatActivity {

    public ActivityNavigator navigator = new ActivityNavigator();

    protected void addFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
    }

    protected void replaceFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }

    /**
     * Back pops the replacement and shows the previous fragment again.
     */
    protected void replaceFragmentWithBackStack(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment)
                .addToBackStack(null).commit();
    }
}
