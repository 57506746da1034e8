/*
 * Runs the login screen with three sign-in paths: email and password, Facebook and Google. Each
 * path gathers credentials, waits for GcmRegistrationHelper.isRegistered to succeed, adds the
 * stored regId and calls DataPresenter, using login for email and loginSocial for the social
 * paths. The activity is DataPresenter's StringArrayView: showLoading and showContent drive the
 * button animation and spinner, showMessage shows Snackbars, and onLoginSuccess saves the session
 * and routes on. Google and Facebook results both return through onActivityResult, split by
 * RC_SIGN_IN. collapse and expand share the collapsed flag and the static widthBeforeCollapse.
 */
package com.selbera.coaching.view.activity;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.firebase.crash.FirebaseCrash;
import com.selbera.coaching.AppUtils;
import com.selbera.coaching.GcmRegistrationHelper;
import com.selbera.coaching.R;
import com.selbera.coaching.SessionManager;
import com.selbera.coaching.SignUpHelper;
import com.selbera.coaching.model.LoginRequest;
import com.selbera.coaching.presenter.DataPresenter;
import com.selbera.coaching.view.StringArrayView;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnConnectionFailedListener because setupGoogleSignIn passes this activity to
 * enableAutoManage as the failure listener.
 */
public class ActivityLogin extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, StringArrayView {

    private static final String TAG = "ActivityLogin";
    /**
     * Request code for the Google sign-in screen; onActivityResult hands any other request code to
     * the Facebook callbackManager.
     */
    private static final int RC_SIGN_IN = 1;

    // Facebook login callbacks
    CallbackManager callbackManager;
    /**
     * Set true by the collapse animation. showContent restores the button width only when this is
     * true, so a button that was never collapsed is never widened.
     */
    protected boolean collapsed = false;
    /**
     * Built and connected in setupGoogleSignIn, connected again in onStart and disconnected in
     * onStop; the Google sign-in intent is created from this client.
     */
    private GoogleApiClient googleApiClient;
    private boolean resumed;
    private ValueAnimator expandAnimator;
    private DataPresenter presenter;
    private SessionManager sessionManager;
    /**
     * Kept so expand can end a running collapse; both animators write the same layout width, so
     * only one may run at a time.
     */
    private ValueAnimator collapseAnimator;

    /**
     * Assigned by ActivityLogin_ViewBinding when ButterKnife.bind runs in onCreate; the bound
     * fields are package-visible so that class can set them.
     */
    @BindView(R.id.btnLogin)
    Button mLoginBtn;

    @BindView(R.id.etEmail)
    EditText mEtEmail;
    @BindView(R.id.etPass)
    EditText mEtPass;
    @BindView(R.id.coLayout)
    CoordinatorLayout mCoLayout;
    @BindView(R.id.progress)
    ProgressBar mProgress;
    /**
     * Button width captured just before the last collapse, which showContent animates back to. It
     * is static, so all instances of this activity share it.
     */
    private static int widthBeforeCollapse;

    // Gets the intent for this Activity
    public static Intent newIntent(Context context) {
        return new Intent(context, ActivityLogin.class);
    }

    /**
     * Turns a Google sign-in result into the same key set the Facebook path builds, so loginSocial
     * gets one shape: provider is google, the account id goes under fbid and the display name
     * under fbfullname.
     */
    private void handleGoogleSignInResult(GoogleSignInResult result) {
        if (result != null && result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            HashMap params = new HashMap<>();
            params.put("provider", "google");
            params.put("femail", acct.getEmail());
            params.put("fbid", String.valueOf(acct.getId()));
            params.put("fbfullname", acct.getDisplayName());


            // With no photo the profilepic value stays empty; otherwise ?sz=110 is appended, so a
            // photo URL p is sent as p?sz=110.
            String profilePicUrl = "";
            if (acct.getPhotoUrl() == null) {
                profilePicUrl += "";
            } else {
                profilePicUrl += acct.getPhotoUrl() + "?sz=110";
            }
            params.put("profilepic", profilePicUrl);
            // Login goes ahead only once the device has a push registration. The regId, read once
            // the registration is known, is sent with every login.
            GcmRegistrationHelper helper = new GcmRegistrationHelper();
            helper.isRegistered(this, new GcmRegistrationHelper.RegistrationCallback() {
                @Override
                public void onSuccess() {
                params.put("regId", String.valueOf(sessionManager.getRegId()));
                presenter.loginSocial(params);
                }

                @Override
                public void onFailure() {
                // No login request is sent when registration fails; the user only sees this
                // message.
                showMessage("Some error occurred while logging in! Please try again");
                }
            });
        } else {
            // Reached for a null result as well as an unsuccessful one, so acct is only read after
            // isSuccess.
            Snackbar.make(findViewById(android.R.id.content), "Failed to login,Please try again", Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Passing true disables the button: showLoading passes true and showContent passes false.
     */
    private void setLoginDisabled(boolean disabled) {
        mLoginBtn.setEnabled(!disabled);
    }

    /**
     * Attaches the Facebook click handler to the login_button layout, and only when that view
     * exists in the layout.
     */
    private void setupFacebookButton() {
        LinearLayout loginFBButton = (LinearLayout) findViewById(R.id.login_button);
        FacebookSdk.sdkInitialize(getApplicationContext());
        if (loginFBButton != null)
            loginFBButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isNetworkAvailable(ActivityLogin.this))
                        startFacebookLogin();
                    else
                        showMessage("Please check your internet connection");
                }
            });
    }

    /**
     * Builds the Google client with the email scope, which handleGoogleSignInResult reads as
     * femail, and with enableAutoManage, which ties the client to this activity and sends
     * unresolved connection failures to onConnectionFailed. Then wires btn_google_sign_in, when
     * present, to launch the sign-in screen.
     */
    private void setupGoogleSignIn() {
        // Configure the options for the Google Sign-In API.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        googleApiClient.connect();
        LinearLayout googleSignInButton = (LinearLayout) findViewById(R.id.btn_google_sign_in);
        if (googleSignInButton != null)
            googleSignInButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Network is checked before launching. The result comes back to
                    // onActivityResult under RC_SIGN_IN.
                    if (AppUtils.isNetworkAvailable(ActivityLogin.this)) {
                        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                        startActivityForResult(signInIntent, RC_SIGN_IN);

                    } else
                        showMessage("Please check your internet connection");
                }
            });
    }

    /**
     * Starts a Facebook login; on success it asks the Graph API for the user's profile, builds the
     * loginSocial parameters and sends them after the push registration check. A fresh
     * CallbackManager is stored on each attempt so onActivityResult can forward the result to it.
     * Registering the callback after starting the login still works, because the result only
     * arrives later through onActivityResult.
     */
    private void startFacebookLogin() {
        try {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance()
                    .logInWithReadPermissions(ActivityLogin.this, Arrays.asList("email", "public_profile"));

            LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    // The me request carries this login's access token, and its callback runs only
                    // after executeAsync below.
                    GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {
                                    // A Graph error ends the flow here with no message and no
                                    // showContent call.
                                    if (response.getError() == null) {
                                        JSONObject json = response.getJSONObject();
                                        try {
                                            HashMap params = new HashMap<>();
                                            params.put("provider", "facebook");
                                            // json.get throws JSONException when a key is absent,
                                            // e.g. no email in the response; the catch below
                                            // prints the trace and no login request is sent.
                                            params.put("femail", json.get("email"));
                                            params.put("fbid", String.valueOf(json.get("id")));
                                            params.put("fbfullname", json.get("name"));
                                            // The picture link is built from the Facebook id with
                                            // a fixed 110 by 110 size, not read from the response.
                                            String profilePicUrl = "https://graph.facebook.com/" + json.get("id") + "/picture?width=110&height=110";

                                            params.put("profilepic", profilePicUrl);
                                            GcmRegistrationHelper helper = new GcmRegistrationHelper();
                                            helper.isRegistered(ActivityLogin.this, new GcmRegistrationHelper.RegistrationCallback() {
                                                @Override
                                                public void onSuccess() {
                                                params.put("regId", String.valueOf(sessionManager.getRegId()));
                                                presenter.loginSocial(params);
                                                }

                                                @Override
                                                public void onFailure() {
                                                showMessage("Some error occurred while logging in! Please try again");
                                                }
                                            });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                    // The fields parameter limits the me request to these profile fields; only id,
                    // name and email are read above.
                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name,email,gender, birthday");
                    request.setParameters(parameters);
                    request.executeAsync();
                }

                @Override
                public void onCancel() {
                    // A cancelled login restores the login button and hides the spinner.
                    showContent();
                }

                @Override
                public void onError(FacebookException error) {
                    // A Facebook error is handled like a cancel.
                    showContent();
                }
            });
        } catch (Exception e) {
            // Any exception while starting the login also restores the UI before the trace is
            // printed.
            showContent();
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when Play services report SUCCESS. A user-resolvable problem shows the
     * library's error dialog, and any other problem finishes this activity; both cases return
     * false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 9000).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                this.finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Animates the view's layout width from its current width to targetWidth with deceleration.
     * Any running collapse is ended first, so it jumps to its end width and stops writing the
     * width. In showContent a button collapsed to 150 grows back over 500 ms to
     * widthBeforeCollapse, e.g. 600.
     */
    public void expand(final View view, int duration, int targetWidth) {

        if (collapseAnimator != null) {
            // Check if the animator's running; if it is, stop it.
            if (collapseAnimator.isRunning())
                collapseAnimator.end();
        }
        // This view's original width.
        int prevWidth = view.getWidth();
        Log.d(TAG, "expand: " +prevWidth);
        view.setVisibility(View.VISIBLE);

        expandAnimator = ValueAnimator.ofInt(prevWidth, targetWidth);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Setting the layout params width and then calling requestLayout applies the new
                // width on each frame.
                view.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                view.requestLayout();
            }
        });
        expandAnimator.setInterpolator(new DecelerateInterpolator());
        expandAnimator.setDuration(duration);
        expandAnimator.start();

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed: ");
    }

    @Override
    public void onLoginSuccess(String[] data) {
        SessionManager.getInstance(getContext()).saveLoginData(data);
        startActivity(SessionManager.getInstance(getContext()).isProfileIncomplete() ?
                ActivityUpdateProfileInfo.createIntent(this) :
                ActivityHome.createHomeIntent(this));
    }

    /**
     * Wired to btnLogin by ActivityLogin_ViewBinding. The checks run in order: network, Play
     * services, push registration, then non-empty fields. Only after all of them pass is the
     * LoginRequest passed to presenter.login.
     */
    @OnClick
    void attemptLogin() {
        if (AppUtils.isNetworkAvailable(this)) {
            // checkPlayServices may already have shown a dialog or finished the activity; this
            // Snackbar is shown in both cases.
            if (!checkPlayServices()) {
                Snackbar.make(findViewById(android.R.id.content), "Please update Google Play Services to login", Snackbar.LENGTH_LONG).show();
                return;
            }
            GcmRegistrationHelper helper = new GcmRegistrationHelper();
            helper.isRegistered(this, new GcmRegistrationHelper.RegistrationCallback() {
                @Override
                public void onSuccess() {
                // Fields are read inside the callback, so they hold what was typed when
                // registration finished. They are trimmed, so an entry of only spaces counts as
                // empty.
                String email = mEtEmail.getText().toString().trim();
                String password = mEtPass.getText().toString().trim();
                if (email.equals("") || password.equals("")) {
                    Snackbar.make(findViewById(android.R.id.content), "Please enter both email and password.", Snackbar.LENGTH_LONG).show();
                    return;
                }

                LoginRequest loginRequest = new LoginRequest();
                loginRequest.setEmail(email);
                loginRequest.setPassword(password);
                loginRequest.setRegId(String.valueOf(sessionManager.getRegId()));
                presenter.login(loginRequest);
                }

                @Override
                public void onFailure() {
                showMessage("Some error occurred while logging in! please try again");
                }
            });
        } else
            showMessage("Please check your internet connection");

    }

    /**
     * Mirror of expand. showLoading shrinks the login button to 150 px over 500 ms. The starting
     * width, e.g. 600, is stored in widthBeforeCollapse, and showContent later grows the button back
     * to 600.
     */
    public void collapse(final View view, int duration, int targetWidth) {
        // Ends a running expand so the two animators never write the width at the same time.
        if (expandAnimator != null) {
            // Check if the animator's running; if it is, stop it.
            if (expandAnimator.isRunning())
                expandAnimator.end();
        }

        // This view's original width.
        ActivityLogin.widthBeforeCollapse = view.getWidth();
        Log.d(TAG, "collapse: " + widthBeforeCollapse);
        collapseAnimator = ValueAnimator.ofInt(widthBeforeCollapse, targetWidth);
        collapseAnimator.setInterpolator(new DecelerateInterpolator());
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                view.getLayoutParams().width = (Integer) animation.getAnimatedValue();
                view.requestLayout();
                // Set on every frame, so collapsed is true as soon as any collapse has started
                // animating.
                collapsed = true;
            }
        });
        collapseAnimator.setInterpolator(new DecelerateInterpolator());
        collapseAnimator.setDuration(duration);
        collapseAnimator.start();
    }

    @Override
    public void showMessage(String message) {
        Snackbar.make(mCoLayout, message, Snackbar.LENGTH_LONG).show();

    }

    @Override
    public void showContent() {
        Log.d(TAG, "hideLoading: ");
        if (collapsed)
            expand(mLoginBtn, 500, widthBeforeCollapse);
        setLoginDisabled(false);

        mLoginBtn.setText("Login");
        mProgress.setVisibility(View.GONE);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @OnClick
    void goToSignUp() {
        SignUpHelper.getInstance(this).onSignUpSelected();
        startActivity(ActivityRegister.createIntent(this));
    }

    @OnClick
    void loadForgotPass() {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.portal.example/user_forgotpassword.asp"));
        startActivity(browserIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == RC_SIGN_IN) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                handleGoogleSignInResult(result);
            } else {
                if (callbackManager != null)
                    callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        } catch (RuntimeException e) {
            FirebaseCrash.report(new Exception("RuntimeException,onActivityResult,ActivityLogin"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        sessionManager = SessionManager.getInstance(this);
        setupFacebookButton();
        setupGoogleSignIn();
        presenter = new DataPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d(TAG, "onResume: ");

        resumed = true;
        if (googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        googleApiClient.connect();
        resumed = true;

    }

    @Override
    protected void onStop() {
        super.onStop();
        googleApiClient.disconnect();
        resumed = false;
        Log.d(TAG, "onStop: ");
    }

    /**
     * Shrinks the login button, disables it and shows the spinner until showContent.
     */
    @Override
    public void showLoading() {
        Log.d(TAG, "showLoading: ");
        // Shrinks the button to 150 px over 500 ms; collapse records the old width for
        // showContent.
        collapse(mLoginBtn, 500, 150);
        setLoginDisabled(true);
        mLoginBtn.setText("Loading");
        mProgress.setVisibility(View.VISIBLE);
    }
}
