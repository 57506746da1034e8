/*
 * Wraps the private preferences file "otp_pref". saveOtp stores the latest code under key "otp"
 * and overwrites the earlier one. Readers reach the values through getPreferences.
 */
package com.selbera.coaching.otp;

import android.content.Context;
import android.content.SharedPreferences;

public class OtpPreferences {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    public OtpPreferences(Context context) {
        this.preferences = context.getSharedPreferences("otp_pref", Context.MODE_PRIVATE);
        this.editor = preferences.edit();
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public void saveOtp(String otp){
        editor.putString("otp", otp);
        // commit writes synchronously, so the value is persisted before saveOtp returns.
        editor.commit();
    }
}
