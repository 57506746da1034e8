/*
 * Fills the faculty subject fragment's RecyclerView field from a view tree, checking its presence
 * and type, and nulls it on unbind. A second unbind throws because the target is already cleared.
 */
package com.selbera.coaching.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class FrSubjectByFaculty_ViewBinding implements Unbinder {
    private FrSubjectByFaculty target;

    public FrSubjectByFaculty_ViewBinding(FrSubjectByFaculty target, View source) {
        this.target = target;

        target.mRvSubjects = Utils.findRequiredViewAsType(source, R.id.rvSubjectsByFaculty, "field 'mRvSubjects'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        FrSubjectByFaculty target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRvSubjects = null;
    }
}
