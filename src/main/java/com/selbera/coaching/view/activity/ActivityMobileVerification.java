/*
 * Collects a mobile number and opens ActivityOTPForm with it in the mobile extra, which that
 * screen reads in onCreate before it requests the code.
 */
package com.selbera.coaching.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selbera.coaching.R;

public class ActivityMobileVerification extends CoachingBaseActivity {

    @BindView(R.id.et_mobile)
    EditText mEtMobileNumber;


    public static Intent createIntent(Context context) {
        return new Intent(context, ActivityMobileVerification.class);
    }

    @OnClick
    void getOtp() {
        String mobileNumber = mEtMobileNumber.getText().toString().trim();
        if (mobileNumber.equals("")) {
            Snackbar.make(findViewById(android.R.id.content), "Please enter a mobile number", Snackbar.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, ActivityOTPForm.class);
        intent.putExtra("mobile", mobileNumber);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_verification);
        ButterKnife.bind(this);
    }
}
