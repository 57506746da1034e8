/*
 * Fills the module icon and name views of a StudentCornerModulesAdapter.StudentCornerModulesVH
 * from its row layout, and nulls them again on unbind so the holder no longer refers to the row.
 */
package com.selbera.coaching.Adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class StudentCornerModulesAdapter$StudentCornerModulesVH_ViewBinding implements Unbinder {
    private StudentCornerModulesAdapter.StudentCornerModulesVH target;

    public StudentCornerModulesAdapter$StudentCornerModulesVH_ViewBinding(StudentCornerModulesAdapter.StudentCornerModulesVH target, View source) {
        this.target = target;
        target.mImgModule = Utils.findRequiredViewAsType(source, R.id.imgModule, "field 'mImgModule'", ImageView.class);
        target.mTvModuleName = Utils.findRequiredViewAsType(source, R.id.tv_module_name, "field 'mTvModuleName'", TextView.class);
    }

    /**
     * A second call throws IllegalStateException because the first call already dropped the
     * target, so each binding can be unbound only once.
     */
    public void unbind() {
        StudentCornerModulesAdapter.StudentCornerModulesVH target = this.target;
        if (target != null) {
            this.target = null;
            target.mImgModule = null;
            target.mTvModuleName = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
