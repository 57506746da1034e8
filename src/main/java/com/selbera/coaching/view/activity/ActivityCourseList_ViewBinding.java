/*
 * Connects the three ActivityCourseList view fields to their views by id, and clears them again.
 * The constructor fails if a required view is missing or has the wrong type. unbind nulls the
 * fields and can succeed only once.
 */
package com.selbera.coaching.view.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.selbera.coaching.R;

public class ActivityCourseList_ViewBinding implements Unbinder {
    private ActivityCourseList target;

    public ActivityCourseList_ViewBinding(ActivityCourseList target, View source) {
        this.target = target;

        target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mToolbar'", Toolbar.class);
        target.mFLCourseList = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.fr_course_list, "field 'mFLCourseList'", FrameLayout.class);
        target.mFLFacultyList = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.fr_faculty_list, "field 'mFLFacultyList'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        ActivityCourseList target = this.target;
        // A second unbind finds target already null and throws, so each binding is released
        // exactly once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.mFLCourseList = null;
        target.mFLFacultyList = null;
    }
}
