/*
 * Registration screen that collects the user's details into a LoginRequest for a ProfilePresenter,
 * and also offers Facebook and Google sign-in, whose account data go to a DataPresenter. The
 * activity is passed to both presenters as their view, so they drive the screen through the
 * callbacks here: showLoading shrinks the register button and saves its width, showContent grows
 * it back, and onLoginSuccess stores the session and moves on. populateQualifications and
 * populateCities fill the spinners and the parallel id lists that attemptRegister indexes by
 * selected position. Google results come back under request code 1; all other activity results go
 * to the Facebook callback manager.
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
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindArray;
import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnFocusChange;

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
import com.google.android.gms.common.api.GoogleApiClient;
import com.selbera.coaching.AppUtils;
import com.selbera.coaching.GcmRegistrationHelper;
import com.selbera.coaching.R;
import com.selbera.coaching.SessionManager;
import com.selbera.coaching.model.LoginRequest;
import com.selbera.coaching.presenter.DataPresenter;
import com.selbera.coaching.presenter.ProfilePresenter;
import com.selbera.coaching.view.MessageView;
import com.selbera.coaching.view.StringArrayView;
import com.library.spinner.adapter.SpinnerItemAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRegister extends AppCompatActivity implements GoogleApiClient.OnConnectionFailedListener, StringArrayView,MessageView {

    /**
     * Shrink and grow animators for the register button; each animate method ends the other's
     * running animator first, so the two never write the button width at the same time.
     */
    private ValueAnimator hideAnimator;
    private ValueAnimator showAnimator;
    public static Intent createIntent(Context context) {
        return new Intent(context, ActivityRegister.class);
    }

    /**
     * Becomes true on the first frame of a shrink and is not reset here; showContent grows the
     * button back only when it is true, so content shown before any shrink leaves the width alone.
     */
    protected boolean widthRestorable = false;
    @BindView(R.id.coLayout)
    CoordinatorLayout mCoLayout;
    @BindView(R.id.etFullName)
    EditText mEtFullName;
    @BindView(R.id.etEmail)
    EditText mEtEmail;
    @BindView(R.id.etPassword)
    EditText mEtPassword;
    @BindView(R.id.etDesignation)
    EditText mEtDesignation;

    @BindView(R.id.spinnerQualification)
    Spinner mSpinnerQualification;
    @BindView(R.id.spinnerCity)
    Spinner mSpinnerCity;
    @BindView(R.id.etMobileNumber)
    EditText mEtMobileNumber;
    @BindView(R.id.btnRegister)
    Button mBtnRegister;
    @BindView(R.id.tvLogin)
    TextView mTvLoginLink;

    @BindView(R.id.appBar)
    Toolbar mToolbar;
    @BindView(R.id.progress)
    ProgressBar mProgress;
    /**
     * Each entry is read as an id and a name joined by a comma, for example "3,Graduate" gives id
     * 3 shown as "Graduate".
     */
    @BindArray(R.array.array_qualification_ids)
    String[] mArrQualification;
    @BindArray(R.array.array_city_id)
    String[] mArrCityIds;
    /**
     * Parallel lists: the name at index i in the spinner belongs to the id at index i that
     * attemptRegister sends.
     */
    private ArrayList qualificationNames;
    private ArrayList<Integer> qualificationIds;
    /**
     * Same pairing for cities; both lists hold what populateCities adds, names as strings and ids
     * as Integers.
     */
    private List cityNames;
    private List cityIds;

    private ProfilePresenter registerPresenter;
    /**
     * Button width before the last shrink; it is static, so every instance of this screen shares
     * it.
     */
    private static int registerButtonWidth;
    private SessionManager sessionManager;
    private DataPresenter socialLoginPresenter;
    /**
     * Created anew on each Facebook attempt and stays null until the first one.
     */
    CallbackManager callbackManager;
    private GoogleApiClient googleApiClient;
    /**
     * True from onStart or onResume until onStop.
     */
    private static boolean resumed;
    @BindView(R.id.hidden)
    LinearLayout llHidden;

    /**
     * Runs on every focus change of the password field, gaining or losing focus, and only ever
     * shows the extra fields; nothing here hides them again.
     */
    @OnFocusChange(R.id.etPassword)
    void showCompleteForm()
    {
        llHidden.setVisibility(View.VISIBLE);
    }
    @OnClick(R.id.tvTnC)
    void loadTerms()
    {
        // Opens the terms in whichever app handles web links; startActivity throws
        // ActivityNotFoundException when no app can.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://www.legal-terms.example/terms_of_use.asp"));
        startActivity(intent);
    }
    @OnClick(R.id.btnRegister)
    void attemptRegister() {
        // Checked first so an offline tap shows a snackbar and sends nothing.
        if (!AppUtils.isNetworkAvailable(this)) {
            showMessage("Please check your internet connection");
            return;
        }
        // Every text field is trimmed but none is validated here, so blank fields reach the
        // presenter as empty strings.
        LoginRequest loginRequest = new LoginRequest();
        loginRequest.setFullName(mEtFullName.getText().toString().trim());
        loginRequest.setEmail(mEtEmail.getText().toString().trim());
        loginRequest.setDesignation(mEtDesignation.getText().toString().trim());
        loginRequest.setMobileNumber(mEtMobileNumber.getText().toString().trim());
        loginRequest.setPassword(mEtPassword.getText().toString().trim());
        // The selected spinner position indexes the list built by populateCities, so position 2
        // sends cityIds.get(2); this needs populateCities to have run first.
        loginRequest.setCityId(String.valueOf(cityIds.get(mSpinnerCity.getSelectedItemPosition())));
        // Same lookup for qualification; the leading empty string does not change the value.
        loginRequest.setQualificationId("" + String.valueOf(qualificationIds.get(
                mSpinnerQualification.getSelectedItemPosition())));
        registerPresenter.register(loginRequest);

    }
    @OnClick(R.id.tvLogin)
    void navigateToLoginActivity() {
        // This screen is not finished, so Back from login returns here.
        startActivity(ActivityLogin.newIntent(this));
    }

    @Override
    public void showLoading() {
        // True disables the button while the request runs.
        setRegisterButtonDisabled(true);

        // Shrinks the button to 150 px over 500 ms and saves its current width so
        // showContent can grow it back.
        animateViewWidthAndSave(mBtnRegister, 500, 150);
        // Progress bar and the "Loading" caption show while a request runs; showContent reverses
        // both.
        mProgress.setVisibility(View.VISIBLE);
        mBtnRegister.setText("Loading");
    }

    @Override
    public void showMessage(String message) {
        // LENGTH_LONG dismisses itself, unlike the indefinite snackbar in
        // showErrorWithLoginAction.
        Snackbar.make(mCoLayout,message,Snackbar.LENGTH_LONG).show();
    }

    /**
     * Called when a request ends, and also from the Facebook error, cancel and setup-failure paths
     * and from onConnectionFailed.
     */
    @Override
    public void showContent() {

        // false re-enables the button (see setRegisterButtonDisabled).
        setRegisterButtonDisabled(false);

        mBtnRegister.setText("Create my account");
        mProgress.setVisibility(View.GONE);
        // Grows from the current width back to the saved one: if the button measured 600 px when
        // loading began, it goes from 150 back to 600.
        if (widthRestorable) {
            animateViewWidth(mBtnRegister, 500, registerButtonWidth);
        }

    }

    @Override
    public void showErrorWithLoginAction(String message) {
        // Stays until dismissed or until its Login action is tapped, which opens the login screen.
        Snackbar.make(mCoLayout,message,Snackbar.LENGTH_INDEFINITE).setAction("Login", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(ActivityLogin.newIntent(ActivityRegister.this));
            }
        }).show();
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * Rebuilds both lists on each call, so repeated calls replace entries rather than add
     * duplicates. An entry without a comma makes data[1] throw ArrayIndexOutOfBoundsException, and
     * a non-numeric id throws NumberFormatException.
     */
    @Override
    public void populateQualifications() {
        qualificationNames = new ArrayList<>();
        qualificationIds = new ArrayList<>();
        for (String entry : mArrQualification) {
            String[] data = entry.split(",");
            qualificationNames.add(data[1]);
            qualificationIds.add(Integer.parseInt(data[0]));
        }
        mSpinnerQualification.setAdapter(new SpinnerItemAdapter(this, qualificationNames));
    }

    /**
     * Same "id,name" parsing as populateQualifications, applied to the city array.
     */
    @Override
    public void populateCities() {
        cityNames = new ArrayList<>();
        cityIds = new ArrayList<>();
        for (String entry : mArrCityIds) {
            String[] data = entry.split(",");
            cityNames.add(data[1]);
            cityIds.add(Integer.parseInt(data[0]));
        }
        mSpinnerCity.setAdapter(new SpinnerItemAdapter(this, cityNames));
    }

    @Override
    public void setEmail(String email) {
        // Overwrites anything the user has already typed in the email field.
        mEtEmail.setText(email);
    }

    @Override
    public void onLoginSuccess(String[] data) {
        // The login data is saved before needsProfileUpdate is asked; its answer picks the profile
        // update screen or home, and this screen stays on the back stack.
        sessionManager.saveLoginData(data);
        startActivity(SessionManager.getInstance(getContext()).needsProfileUpdate() ? ActivityUpdateProfileInfo.createIntent(this) : ActivityHome.createHomeIntent(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        // Keeps the keyboard closed when the screen opens, even if a text field takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Kept for onLoginSuccess and for the regId the social login paths read.
        sessionManager = SessionManager.getInstance(this);
        registerPresenter = new ProfilePresenter(this);
        registerPresenter.loadFormData(null,null);
        socialLoginPresenter = new DataPresenter(this);

        // Both social buttons are looked up without binding, and each setup skips wiring when its
        // view is missing.
        setupFacebookLogin();
        setupGoogleSignIn();

    }

    /**
     * True disables the button and false enables it.
     */
    private void setRegisterButtonDisabled(boolean disabled) {
        mBtnRegister.setEnabled(!disabled);
    }

    private void setupFacebookLogin() {
        // Plain findViewById, so a layout without this view leaves Facebook login unwired instead
        // of failing the bind.
        LinearLayout loginBtn = (LinearLayout) findViewById(R.id.login_button);
        // Initialised here, before loginWithFacebook uses LoginManager.
        FacebookSdk.sdkInitialize(getApplicationContext());

        if (loginBtn != null) {
            loginBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppUtils.isNetworkAvailable(ActivityRegister.this)) {
                        showMessage("Please check your internet connection");
                        return;
                    }
                    loginWithFacebook();
                }
            });
        }
    }

    private void setupGoogleSignIn() {
        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

// Build a GoogleApiClient with access to the Google Sign-In API and the
// options specified by gso.
        googleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
        // A tap starts the Google account picker with request code 1, which onActivityResult
        // routes to handleSignInResult.
        LinearLayout mBtnSignInGoogle = (LinearLayout)findViewById(R.id.btn_google_sign_in);
        if (mBtnSignInGoogle != null) {
            mBtnSignInGoogle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppUtils.isNetworkAvailable(ActivityRegister.this)) {
                        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
                        startActivityForResult(signInIntent, 1);
                    } else {
                        showMessage("Please check your internet connection");
                    }
                }
            });
        }
    }

    /**
     * Starts Facebook login for email and public_profile, then on success fetches the profile
     * through the Graph API and hands it to loginSocial once GcmRegistrationHelper reports
     * success. Error, cancel and any exception during setup call showContent.
     */
    private void loginWithFacebook() {
        try {
            // Replaced on every attempt; onActivityResult feeds it the login result.
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().logInWithReadPermissions(ActivityRegister.this, Arrays.asList("email",
                    "public_profile"));
            // The result arrives later through onActivityResult, so registering the callback after
            // starting login still receives it.
            LoginManager.getInstance().registerCallback(callbackManager,  new FacebookCallback<LoginResult>() {

                @Override
                public void onError(FacebookException e) {
                    showContent();
                }


                @Override
                public void onSuccess(LoginResult loginResult) {
                    GraphRequest request = GraphRequest.newMeRequest(
                            loginResult.getAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {

                                @Override
                                public void onCompleted(
                                        JSONObject object,
                                        GraphResponse response) {
                                    if (response.getError() == null) {
                                        try {

                                            // Uses the same keys as handleSignInResult, so
                                            // loginSocial gets one format for both providers.
                                            HashMap loginData = new HashMap<>();
                                            loginData.put("provider","facebook");
                                            // JSONObject.get throws JSONException when the profile
                                            // has no email; the catch below only logs it, and
                                            // nothing is sent.
                                            loginData.put("femail",response.getJSONObject().get("email"));
                                            loginData.put("fbid",String.valueOf(response.getJSONObject().get("id")));
                                            loginData.put("fbfullname",response.getJSONObject().get("name"));
                                            // Picture address built from the Facebook id at a
                                            // fixed 110 by 110 size, so id 42 gives the
                                            // /42/picture path with width=110&height=110.
                                            loginData.put("profilepic","https://graph.facebook.com/"+response.getJSONObject().get("id")+"/picture?width=110&height=110");
                                            new GcmRegistrationHelper().isRegistered(ActivityRegister.this, new GcmRegistrationHelper.RegistrationCallback() {
                                                @Override
                                                public void onSuccess() {
                                                // regId is read only after the helper reports
                                                // success, so it is added just before the map is
                                                // sent.
                                                loginData.put("regId",String.valueOf(sessionManager.getRegId()));
                                                socialLoginPresenter.loginSocial(loginData);
                                                }

                                                @Override
                                                public void onFailure() {
                                                showMessage("Some error occurred while loggin in! Please try again.");
                                                }
                                            });

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }


                                    }
                                }


                            });
                    // Graph fields requested; the callback above reads only id, name and email.
                    Bundle parameters = new Bundle();
                    parameters.putString("fields",
                            "id,name,email,gender, birthday");
                    request.setParameters(parameters);
                    request.executeAsync();

                }

                @Override
                public void onCancel() {

                    showContent();
                }

            });
        } catch (Exception e) {
            // Any exception while starting login restores the button and is logged.
            showContent();
            e.printStackTrace();
        }
    }

    /**
     * Makes the view visible and animates its layout width from the current width to endWidth with
     * deceleration; a running shrink is ended first so it stops writing the same layout params.
     */
    public void animateViewWidth(final View v, int animationDuration, final int endWidth) {
        if (hideAnimator != null && hideAnimator.isRunning()) {
            hideAnimator.end();
        }
        int startWidth = v.getWidth();
        v.setVisibility(View.VISIBLE);
        showAnimator = ValueAnimator.ofInt(startWidth, endWidth);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                // Each frame changes only the width of the existing layout params and requests a
                // layout, so height and margins keep their values.
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.width = val;
                v.requestLayout();

            }
        });
        showAnimator.setInterpolator(new DecelerateInterpolator());
        showAnimator.setDuration(animationDuration);
        showAnimator.start();
    }

    /**
     * Counterpart of animateViewWidth: ends a running grow, saves the starting width for
     * showContent and shrinks to endWidth. Before the button is laid out getWidth is 0, and that 0
     * is what would later be restored.
     */
    public void animateViewWidthAndSave(final View v, int animationDuration, int endWidth) {

        if (showAnimator != null && showAnimator.isRunning()) {
            showAnimator.end();
        }
        int startWidth = v.getWidth();
        // The width before shrinking, read back by showContent.
        registerButtonWidth = startWidth;
        hideAnimator = ValueAnimator.ofInt(startWidth, endWidth);
        hideAnimator.setInterpolator(new DecelerateInterpolator());
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
                layoutParams.width = val;
                v.requestLayout();
                // Set on each frame, so it turns true only once the shrink has produced at least
                // one frame.
                widthRestorable = true;
            }
        });

        hideAnimator.setInterpolator(new DecelerateInterpolator());
        hideAnimator.setDuration(animationDuration);
        hideAnimator.start();
    }

    /**
     * Called by the auto-managed Google client when it cannot connect; restores the button.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        showContent();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 is the Google sign-in started in setupGoogleSignIn; any other code goes to the
        // Facebook callback manager.
        if (requestCode == 1) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.d("ActivityRegister", "onResume: ");
        resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Connect again after onStop has disconnected the client
        googleApiClient.connect();
        resumed = true;
    }
    @Override
    protected void onStop() {
        super.onStop();
        // Paired with connect in onStart, so the client is connected only while the screen is
        // started.
        googleApiClient.disconnect();
        resumed = false;
        Log.d("ActivityRegister", "onStop: ");
    }
    /**
     * Builds the same key set as the Facebook path from the Google account and sends it to
     * loginSocial once the registration helper succeeds; an unsuccessful result is only logged.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("ActivityRegister", "handleSignInResult:" + result.isSuccess()+"|"+result.toString()+"|"+result.getStatus());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            HashMap loginData = new HashMap<>();
            loginData.put("provider","google");
            loginData.put("femail",acct.getEmail());
            loginData.put("fbid",String.valueOf(acct.getId()));
            loginData.put("fbfullname",acct.getDisplayName());
            // A missing photo URL becomes an empty string; otherwise "?sz=110" is appended,
            // matching the 110 size used for Facebook pictures.
            loginData.put("profilepic",acct.getPhotoUrl() == null ? "" : acct.getPhotoUrl()+"?sz=110");
            new GcmRegistrationHelper().isRegistered(this, new GcmRegistrationHelper.RegistrationCallback() {
                @Override
                public void onSuccess() {
                loginData.put("regId",String.valueOf(sessionManager.getRegId()));
                socialLoginPresenter.loginSocial(loginData);
                }

                @Override
                public void onFailure() {
                showMessage("Some error occurred while logging in! Please try again.");
                }
            });
        }
    }
}
