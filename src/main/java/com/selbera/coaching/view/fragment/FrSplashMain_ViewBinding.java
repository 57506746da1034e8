/*
 * Wires the login and register buttons in a fragment's view to its attemptLogin and
 * attemptRegistration methods through debounced click listeners, and removes that wiring on
 * unbind. The constructor needs a view tree that holds both ids. It keeps both button views so
 * unbind can later clear their listeners.
 */
package com.selbera.coaching.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class FrSplashMain_ViewBinding implements Unbinder {
    private FrSplashMain target;

    private View btnLoginView;
    private View btnRegisterView;

    public FrSplashMain_ViewBinding(final FrSplashMain target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.btnLogin, "method 'attemptLogin'");
        btnLoginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.attemptLogin();
            }
        });
        view = Utils.findRequiredView(source, R.id.btnRegister, "method 'attemptRegistration'");
        btnRegisterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.attemptRegistration();
            }
        });
    }

    @Override
    public void unbind() {
        FrSplashMain target = this.target;
        // unbind works only once: it nulls target first, so a second call throws instead of
        // clearing the listeners twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        btnLoginView.setOnClickListener(null);
        btnLoginView = null;
        btnRegisterView.setOnClickListener(null);
        btnRegisterView = null;
    }
}
