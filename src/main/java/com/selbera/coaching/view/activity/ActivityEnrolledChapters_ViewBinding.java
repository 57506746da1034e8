/*
 * Binds and clears the toolbar field of ActivityEnrolledChapters; construction fails if appBar is
 * missing or is not a Toolbar.
 */
package com.selbera.coaching.view.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;

import com.selbera.coaching.R;

public class ActivityEnrolledChapters_ViewBinding implements Unbinder {
    private ActivityEnrolledChapters target;

    public ActivityEnrolledChapters_ViewBinding(ActivityEnrolledChapters target, View source) {
        this.target = target;

        target.mToolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        ActivityEnrolledChapters target = this.target;
        // Unbinding twice throws, because the first call already dropped target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
    }
}
