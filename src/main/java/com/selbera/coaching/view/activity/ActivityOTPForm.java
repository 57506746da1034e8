/*
 * Verifies a mobile number with a one-time code. onCreate reads the number from the mobile extra,
 * requests a code and runs a 50 second countdown on the resend label. The code field can be filled
 * from an otp extra in onCreate or onNewIntent, or from any change to OtpPreferences after the
 * screen resumes. verifyOTP sends the member id, number and code through the repository and opens
 * home on success; both server replies are flag#message strings split on #.
 */
package com.selbera.coaching.view.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.R;
import com.selbera.coaching.RepositoryFactory;
import com.selbera.coaching.SessionManager;
import com.selbera.coaching.Data.Source.DataRepository;
import com.selbera.coaching.Data.Source.DataSource;
import com.selbera.coaching.otp.OtpPreferences;

import java.util.HashMap;
import java.util.Map;

public class ActivityOTPForm extends CoachingBaseActivity {

    @BindView(R.id.et_otp)
    EditText mEtOTP;

    @BindView(R.id.tv_btn_resend_otp)
    TextView mBtnResend;

    /**
     * Read from the mobile extra in onCreate and sent with both the code request and the
     * verification.
     */
    private String mobileNumber;
    private DataRepository repository;
    private SessionManager sessionManager;
    private OtpPreferences otpManager;
    // Held for the screen's life: SharedPreferences keeps its listeners only weakly.
    private SharedPreferences.OnSharedPreferenceChangeListener listener;

    /**
     * Looks the field up again with findViewById before setting the code, so it does not depend on
     * the ButterKnife binding.
     */
    private void setOtpText(String otp) {
        mEtOTP = (EditText) findViewById(R.id.et_otp);
        mEtOTP.setText(otp);
    }

    @OnClick
    void changeNumber() {
        navigator.openMobileVerification(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_form);
        ButterKnife.bind(this);
        sessionManager = SessionManager.getInstance(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(getResources().getString(R.string.otp_activity_name));
        }

        // The repository and the mobile number must both be set before requestOTP runs below.
        repository = RepositoryFactory.createRepository();
        if (getIntent().hasExtra("otp")) {
            setOtpText(getIntent().getStringExtra("otp"));
        }
        if (getIntent().hasExtra("mobile")) {
            mobileNumber = getIntent().getStringExtra("mobile");
        }
        requestOTP();
        // Counts 50 s in 1 s ticks, and integer division shows whole seconds: e.g. 49600 ms left
        // reads Resend after 49 sec. onFinish sets the label to Resend and enables it.
        new CountDownTimer(50000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                mBtnResend.setText("Resend after " + millisUntilFinished / 1000 + " sec");
            }

            @Override
            public void onFinish() {
                mBtnResend.setText("Resend");
                mBtnResend.setEnabled(true);
            }

        }.start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("otp")) {
            setOtpText(intent.getStringExtra("otp"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new listener is registered on each resume. The string value of any changed key is
        // copied into the code field, and a removed key gives null.
        otpManager = new OtpPreferences(this);

        listener = new SharedPreferences.OnSharedPreferenceChangeListener() {

            @Override
            public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
                Toast.makeText(getApplicationContext(), key, Toast.LENGTH_LONG).show();
                setOtpText(preferences.getString(key, null));
            }
        };
        otpManager.getPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    @OnClick
    void requestOTP() {
        repository.requestLoginOtp(sessionManager.getMemberId(), mobileNumber, new DataSource.LoginOtpCallback() {
            @Override
            public void onError(ErrorMapper.ErrorMessage error) {
                Log.d("ActivityOTPForm", "onError: " + error.getText());
                Snackbar.make(findViewById(android.R.id.content), "Failed to get OTP, Please try again", Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onMessage(String data) {
                Log.d("ActivityOTPForm", "onOTPRequestSuccess: " + data);
                if (data != null) {
                    String[] parts = data.split("#");
                    if (!Boolean.parseBoolean(parts[0])) {
                        // The indefinite Snackbar stays until it is dismissed or its action opens
                        // the number screen.
                        Snackbar.make(findViewById(android.R.id.content), parts.length > 1 ? parts[1] : "Failed to get OTP, Please try again", Snackbar.LENGTH_INDEFINITE).setAction("Change Number", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                changeNumber();
                            }
                        }).show();
                    }
                }
            }
        });
    }

    /**
     * Sends mid, m_no and otp_value. The reply has the same "flag#message" form; a null reply is
     * ignored, and a true flag opens home.
     */
    @OnClick
    void verifyOTP() {

        String otp = mEtOTP.getText().toString().trim();
        // The code is trimmed, so spaces alone count as empty and nothing is sent.
        if (otp.equals("")) {
            Snackbar.make(findViewById(android.R.id.content), "Please enter the OTP", Snackbar.LENGTH_LONG).show();
            return;
        }
        Map<String, String> params = new HashMap<>();

        params.put("mid", sessionManager.getMemberId());
        params.put("m_no", mobileNumber);
        params.put("otp_value", otp);
        repository.loginUser(params, new DataSource.LoginCallback() {
            @Override
            public void onError(ErrorMapper.ErrorMessage error) {
                Snackbar.make(findViewById(android.R.id.content), error.getText(), Snackbar.LENGTH_LONG).show();
            }

            @Override
            public void onMessage(String data) {
                if (data != null) {
                    String[] parts = data.split("#");
                    // Same flag#message rule as requestOTP: a reply such as true#ok opens home.
                    // Any other flag shows the message part, or the generic error text when there
                    // is none.
                    if (Boolean.parseBoolean(parts[0])) {
                        navigator.openHome(ActivityOTPForm.this);
                    } else {
                        Snackbar.make(findViewById(android.R.id.content), parts.length > 1 ? parts[1] : new ErrorMapper().genericError().getText(), Snackbar.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
}
