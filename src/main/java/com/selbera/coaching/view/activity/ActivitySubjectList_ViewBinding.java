/*
 * Binds ActivitySubjectList's toolbar field to R.id.appBar, failing if the view is missing. unbind
 * clears that field and throws if it is called a second time.
 */
package com.selbera.coaching.view.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class ActivitySubjectList_ViewBinding implements Unbinder
{
    private ActivitySubjectList target;

    public ActivitySubjectList_ViewBinding(ActivitySubjectList target, View source)
    {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'mToolbar'", Toolbar.class);
    }

    @Override
    public void unbind()
    {
        ActivitySubjectList target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
    }
}
