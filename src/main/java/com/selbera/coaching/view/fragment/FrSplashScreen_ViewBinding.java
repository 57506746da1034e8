/*
 * Fills the splash fragment's logo, tag, tag title and upper layout fields from a view tree, each
 * checked for presence and type, and nulls them again on unbind. All four ids must be present in
 * the inflated layout.
 */
package com.selbera.coaching.view.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class FrSplashScreen_ViewBinding implements Unbinder {
    private FrSplashScreen target;

    public FrSplashScreen_ViewBinding(FrSplashScreen target, View source) {
        this.target = target;

        target.mLogo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'mLogo'", ImageView.class);
        target.mTag = Utils.findRequiredViewAsType(source, R.id.tvTag, "field 'mTag'", TextView.class);
        target.mTagTitle = Utils.findRequiredViewAsType(source, R.id.tvTagTitle, "field 'mTagTitle'", TextView.class);
        target.mUpper = Utils.findRequiredViewAsType(source, R.id.upper, "field 'mUpper'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FrSplashScreen target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLogo = null;
        target.mTag = null;
        target.mTagTitle = null;
        target.mUpper = null;
    }
}
