/*
 * Shows the first splash page and passes taps on its login and register actions to the host
 * activity through SplashListener. onAttach keeps the host as listener only when it implements
 * that interface. The click handlers call the listener without a check, so the host must implement
 * SplashListener before either action is tapped.
 */
package com.selbera.coaching.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selbera.coaching.R;

public class FrSplashMain extends Fragment {

    private SplashListener listener;

    public FrSplashMain() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fr_splash_main, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof SplashListener) {
            listener = (SplashListener) context;
        }
    }

    @OnClick
    void attemptLogin() {
        listener.onLoginClicked();
    }

    @OnClick
    void attemptRegistration() {
        listener.onRegisterClicked();
    }

    /**
     * Implemented by the host activity, which decides what the login and registration actions
     * open.
     */
    public interface SplashListener {
        void onLoginClicked();

        void onRegisterClicked();
    }
}
