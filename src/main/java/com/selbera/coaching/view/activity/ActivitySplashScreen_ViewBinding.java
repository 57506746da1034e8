/*
 * Connects ActivitySplashScreen's annotated fields to views in its layout and wires the Next and
 * Login buttons to nextClick and goToLogin. The constructor looks up each view by id and fails,
 * naming the field, if the view is missing or of the wrong type. It keeps the two clickable views
 * so that unbind can detach their listeners. unbind clears the target's fields and listeners and
 * may run once.
 */
package com.selbera.coaching.view.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class ActivitySplashScreen_ViewBinding implements Unbinder
{
    private ActivitySplashScreen target;

    public ActivitySplashScreen_ViewBinding(ActivitySplashScreen target, View source)
    {
        this.target = target;

        target.mLlActions = Utils.findRequiredView(source, R.id.rl_actions, "field 'mLlActions'");
        target.mProgress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'mProgress'", ViewGroup.class);
        target.mPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'mPager'", ViewPager.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btnNxt, "field 'mTVBtnNext' and method 'nextClick'");
        target.mTVBtnNext = Utils.castView(view, R.id.btnNxt, "field 'mTVBtnNext'", TextView.class);
        nextView = view;
        // The debouncing listener drops a second click that arrives before the first one is
        // handled, so a quick double tap does not call nextClick twice.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.nextClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnLogin, "field 'mTVBtnLogin' and method 'goToLogin'");
        target.mTVBtnLogin = Utils.castView(view, R.id.btnLogin, "field 'mTVBtnLogin'", TextView.class);
        loginView = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View v)
            {
                target.goToLogin();
            }
        });
    }

    /**
     * Kept only so unbind can remove the click listeners it set.
     */
    private View loginView;
    private View nextView;

    @Override
    public void unbind()
    {
        ActivitySplashScreen target = this.target;
        // A null target means unbind already ran; a second call fails instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlActions = null;
        target.mProgress = null;
        target.mPager = null;
        target.mTVBtnNext = null;
        target.mTVBtnLogin = null;

        // The listeners are removed before the references are dropped, so the views no longer call
        // back into the released activity.
        nextView.setOnClickListener(null);
        nextView = null;
        loginView.setOnClickListener(null);
        loginView = null;
    }
}
