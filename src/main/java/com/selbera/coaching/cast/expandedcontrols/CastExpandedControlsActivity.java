package com.selbera.coaching.cast.expandedcontrols;

import android.support.v7.app.AppCompatActivity;

/**
 * The expanded controller screen that the cast notification and mini controller open
 * (named in CastOptionsProvider).
 */
public class CastExpandedControlsActivity extends AppCompatActivity {
}
