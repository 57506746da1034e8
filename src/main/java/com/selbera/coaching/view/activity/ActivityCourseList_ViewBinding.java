package com.selbera.coaching.view.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.selbera.coaching.R;

/**
 * Fills the toolbar and both container fields of target from source by id, so it must run after
 * setContentView.
 */
public class ActivityCourseList_ViewBinding implements Unbinder {
    private ActivityCourseList target;

    public ActivityCourseList_ViewBinding(ActivityCourseList target, View source) {
        this.target = target;

        target.mToolbar = butterknife.a.b.a(source, R.id.appBar, "field 'mToolbar'", Toolbar.class);
        target.mFLCourseList = butterknife.a.b.a(source, R.id.fr_course_list, "field 'mFLCourseList'", FrameLayout.class);
        target.mFLFacultyList = butterknife.a.b.a(source, R.id.fr_faculty_list, "field 'mFLFacultyList'", FrameLayout.class);
    }
}
