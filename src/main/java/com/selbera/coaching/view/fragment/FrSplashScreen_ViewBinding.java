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

    /**
     * Both splash layouts are bound through this constructor, so each must contain logo, tvTag,
     * tvTagTitle and upper.
     */
    public FrSplashScreen_ViewBinding(FrSplashScreen target, View source) {
        this.target = target;

        target.mLogo = Utils.a(source, R.id.logo, "field 'mLogo'", ImageView.class);
        target.mTag = Utils.a(source, R.id.tvTag, "field 'mTag'", TextView.class);
        target.mTagTitle = Utils.a(source, R.id.tvTagTitle, "field 'mTagTitle'", TextView.class);
        target.mUpper = Utils.a(source, R.id.upper, "field 'mUpper'", LinearLayout.class);
    }
}
