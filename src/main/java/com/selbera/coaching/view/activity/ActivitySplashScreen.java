/*
 * Runs a five-page introduction pager and, on launch, decides whether to open home, show the
 * Login/Next buttons, or register the device first. proceed() is the central step. It checks Play
 * Services and then reads the session token. A non-empty token with a logged-in session opens
 * home, and a non-empty token without one shows the buttons. An empty token starts a registration
 * through SettingsPresenter, whose success calls proceed() again. proceed() is also rerun by the
 * Refresh action on the error snackbar and by a preferences listener that is registered in
 * onResume and removed in onPause.
 */
package com.selbera.coaching.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.common.ConnectionResult;
import com.selbera.coaching.Adapter.FragmentTabAdapter;
import com.selbera.coaching.GcmRegistrationHelper;
import com.selbera.coaching.R;
import com.selbera.coaching.SessionManager;
import com.selbera.coaching.presenter.SettingsPresenter;
import com.selbera.coaching.view.fragment.FrSplashMain;
import com.selbera.coaching.view.fragment.FrSplashScreen;
import com.viewpagerindicator.CirclePageIndicator;

public class ActivitySplashScreen extends AppCompatActivity implements FrSplashMain.SplashListener, FrSplashScreen.SplashListener
{

    @BindView(R.id.pager)
    ViewPager mPager;

    @BindView(R.id.progress)
    ViewGroup mProgress;

    @BindView(R.id.rl_actions)
    View mLlActions;

    @BindView(R.id.btnNxt)
    TextView mTVBtnNext;

    @BindView(R.id.btnLogin)
    TextView mTVBtnLogin;

    private SessionManager sessionManager;
    private SharedPreferences prefs;
    private SettingsPresenter settingsPresenter;

    /**
     * Builds an intent that starts this screen as the root of a new task, clearing the existing
     * back stack so Back cannot return to earlier screens.
     */
    public static Intent createIntent(Context context)
    {
        Intent mainIntent = new Intent(context, ActivitySplashScreen.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return mainIntent;
    }

    /**
     * Stops the spinner and hides the buttons, then shows a snackbar that stays until dismissed;
     * its Refresh action reruns proceed(), so the user can retry without leaving the screen.
     */
    private void showError(String s)
    {
        setProgressVisible(false);
        setActionsHidden(true);
        Snackbar sb = Snackbar.make(findViewById(android.R.id.content), s, Snackbar.LENGTH_INDEFINITE);
        sb.setAction("Refresh", new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                proceed();
            }
        });
        sb.show();
    }

    private void setProgressVisible(boolean visible)
    {
        mProgress.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // Hides the action buttons, or shows them and hides the progress.
    private void setActionsHidden(boolean hidden)
    {
        if(hidden)
        {
            mLlActions.setVisibility(View.GONE);
        }
        else
        {
            setProgressVisible(false);
            mLlActions.setVisibility(View.VISIBLE);
        }
    }
    private void proceed()
    {
        // The buttons stay hidden unless a token exists but the session is not logged in, the only
        // case where the user needs Login/Next.
        boolean hideActions = true;
        setProgressVisible(true);
        if(checkPlayServices())
        {
            // An empty token is treated the same as a missing one.
            if (sessionManager.getToken() != null && !sessionManager.getToken().equals(""))
            {
                if (SessionManager.getInstance(this).isLoggedIn())
                {
                    // Returns early, leaving the spinner visible while home opens.
                    startActivity(ActivityHome.createHomeIntent(this));
                    return;
                }
                hideActions = false;
            }
            else
            {
                // Registration completes later and its callback reruns proceed(), so this pass
                // only keeps the spinner showing and the buttons hidden.
                loadSession();
            }
            setActionsHidden(hideActions);
        }
        else
        {
                // By now checkPlayServices may already have shown a resolution dialog or finished
                // the activity.
                showError("Please update google play services to use this app");

        }


    }

    /**
     * On success proceed() runs again and re-reads the token; on failure the error snackbar offers
     * a retry through proceed().
     */
    private void loadSession()
    {
        settingsPresenter.register(this, new GcmRegistrationHelper.RegistrationCallback()
        {
            @Override
            public void onSuccess()
            {
                proceed();
            }

            @Override
            public void onFailure()
            {
                showError("Error");
            }
        });
    }

    /**
     * Reruns the whole launch decision whenever any key in the session preferences changes,
     * whatever the key is.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new SharedPreferences.OnSharedPreferenceChangeListener()
    {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
        {
            proceed();
        }
    };

    /**
     * Returns true only when Play Services report SUCCESS. A problem the user can fix shows the
     * platform's resolution dialog with request code 9000; any other problem logs and finishes the
     * activity. Both failure paths return false.
     */
    private boolean checkPlayServices()
    {
        com.google.android.gms.common.GoogleApiAvailability apiAvailability = com.google.android.gms.common.GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        // 0 means Play Services are available
        if (resultCode != ConnectionResult.SUCCESS)
        {
            if (apiAvailability.isUserResolvableError(resultCode))
            {
                apiAvailability.getErrorDialog(this, resultCode, 9000).show();
            }
            else
            {
                Log.i("ActivitySplashScreen", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Bound to the Login button; it opens login directly, without the Play Services check that
     * openLogin performs.
     */
    @OnClick
    void goToLogin()
    {

        startActivity(ActivityLogin.newIntent(this));
    }

    /**
     * Without Play Services only a short snackbar appears and the user stays on this screen.
     */
    void openLogin()
    {
        if (checkPlayServices())
        {
            startActivity(ActivityLogin.newIntent(this));
        }
        else
        {
            Snackbar sb = Snackbar.make(findViewById(android.R.id.content), "Please update Google Play Services to login", Snackbar.LENGTH_LONG);
            sb.show();
        }
    }

    void openRegister()
    {
        startActivity(ActivityRegister.createIntent(this));
    }

    /**
     * Callback from the splash page fragments; it shares the Play Services check with the Next
     * button on the last page.
     */
    @Override
    public void onLoginClicked()
    {
        openLogin();
    }

    /**
     * Index 4 is the fifth and last page added in onCreate, so Next there opens login (the button
     * reads "Login" on that page); on any other page it moves forward one page.
     */
    @OnClick
    void nextClick()
    {
        if(mPager.getCurrentItem() == 4)
        {
            openLogin();
        }
        else
        {
            mPager.setCurrentItem(mPager.getCurrentItem()+1);
        }
    }

    @Override
    public void onRegisterClicked()
    {
       openRegister();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        ButterKnife.bind(this);
        // Lets the layout draw behind the status bar while keeping the insets stable as system
        // bars change.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        sessionManager = SessionManager.getInstance(this);
        // Pages are added in order, so pager indices 0 to 4 match the cases in onPageSelected and
        // the last-page check in nextClick.
        FragmentTabAdapter tabAdapter = new FragmentTabAdapter(getSupportFragmentManager());
        tabAdapter.addFragment(FrSplashScreen.newInstance(R.drawable.screen_one,R.drawable.logo,R.string.spm_1_1,R.string.spm_2_1,1),"one");
        tabAdapter.addFragment(FrSplashScreen.newInstance(R.drawable.gradient_green_darker,R.drawable.screen33,R.string.spm_1_5,R.string.spm_2_5,2),"two");
        tabAdapter.addFragment(FrSplashScreen.newInstance(R.drawable.gradient_green,R.drawable.screen11,R.string.spm_1_2,R.string.spm_2_2,3),"three");
        tabAdapter.addFragment(FrSplashScreen.newInstance(R.drawable.gradient_blue,R.drawable.screen22,R.string.spm_1_3,R.string.spm_2_3,4),"four");
        tabAdapter.addFragment(FrSplashScreen.newInstance(R.drawable.gradient_blue_two,R.drawable.faculty,R.string.spm_1_4,R.string.spm_2_4,5),"five");
        mPager.setAdapter(tabAdapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrollStateChanged(int i)
            {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1)
            {

            }

            @Override
            public void onPageSelected(int i)
            {
                // Each case sets the Next button's text and color for that page. Only page 4 hides
                // Login and relabels Next as "Login"; pages 0 and 4 leave Login's color as the
                // previous page set it.
                switch (i)
                {
                    case 0:
                        mTVBtnLogin.setVisibility(View.VISIBLE);
                        mTVBtnNext.setTextColor(getResources().getColor(R.color.splash_blue));
                        mTVBtnNext.setText("Next");
                        break;

                    case 1:
                        mTVBtnLogin.setVisibility(View.VISIBLE);
                        mTVBtnNext.setTextColor(getResources().getColor(R.color.splash_blue));
                        mTVBtnLogin.setTextColor(getResources().getColor(R.color.splash_blue));
                        mTVBtnNext.setText("Next");
                        break;

                    case 2:
                        mTVBtnLogin.setVisibility(View.VISIBLE);
                        mTVBtnNext.setTextColor(getResources().getColor(R.color.splash_green));
                        mTVBtnLogin.setTextColor(getResources().getColor(R.color.splash_green));
                        mTVBtnNext.setText("Next");
                        break;

                    case 3:
                        mTVBtnLogin.setVisibility(View.VISIBLE);
                        mTVBtnNext.setText("Next");
                        mTVBtnNext.setTextColor(getResources().getColor(R.color.splash_blue));
                        mTVBtnLogin.setTextColor(getResources().getColor(R.color.splash_blue));
                        break;

                    case 4:
                        mTVBtnLogin.setVisibility(View.GONE);
                        mTVBtnNext.setText("Login");
                        mTVBtnNext.setTextColor(getResources().getColor(R.color.splash_blue));
                        break;

                    default:
                        // An unexpected index returns before the background reset below.
                        return;
                }
                mTVBtnNext.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        });
        CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);
        indicator.setViewPager(mPager);

        // Must be created before proceed(), which may call loadSession and use it.
        settingsPresenter = new SettingsPresenter();
        // Makes the first launch decision immediately; sessionManager was assigned above.
        proceed();

    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // prefs is assigned in onResume, which always runs before onPause, so preference changes
        // trigger proceed() only while the screen is in the foreground.
        prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // The result is ignored; the call is made for its dialog or for finishing the activity on
        // an unsupported device.
        checkPlayServices();
        sessionManager = SessionManager.getInstance(this);
        prefs = sessionManager.getPreferences();
        prefs.registerOnSharedPreferenceChangeListener(prefsListener);
    }
}
