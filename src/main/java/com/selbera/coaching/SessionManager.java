/*
 * Wraps one private SharedPreferences file behind a process-wide singleton, turning the
 * '#'-separated login reply into separate keys and giving getters and setters for them.
 * Single-value setters write with apply, which returns at once and saves in the background;
 * saveLoginData and logout use commit, which writes before returning. Text getters return null for
 * a key never written, and boolean getters fall back to their own defaults. logout wipes the file
 * except the registration id and leaves for the splash screen.
 */
package com.selbera.coaching;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.selbera.coaching.navigation.ActivityNavigator;
import com.selbera.coaching.view.activity.ActivityLogin;

/**
 * The signed-in user's data, the device registration and the user's settings, kept in one
 * SharedPreferences file. Where two getters exist for one value they read the same key.
 */
public class SessionManager {

    private static final String PREF_NAME = "session";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_MEMBER_ID = "member_id";
    private static final String KEY_NAME = "name";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_CITY_ID = "city_id";
    private static final String KEY_QUALIFICATION_ID = "qualification_id";
    private static final String KEY_QUALIFICATION = "qualification";
    private static final String KEY_CCMID = "ccmid";
    private static final String KEY_SESSION_ID = "session_id";
    private static final String KEY_PROFILE_INCOMPLETE = "profile_incomplete";
    private static final String KEY_REG_ID = "reg_id";
    private static final String KEY_REG_TIME = "reg_time";
    private static final String KEY_FCM_TOKEN = "fcm_token";
    private static final String KEY_NOTIFICATIONS = "notifications";
    private static final String KEY_SERVER_NOTIFICATIONS = "server_notifications";
    private static final String KEY_PIP = "pip";
    private static final String KEY_COURSE_OR_SUBJECT = "course_or_subject";
    private static final String KEY_SPECIAL_ALERT = "special_alert";
    private static final String KEY_OFFLINE = "offline";
    private static final String KEY_PROGRESS_RECORD = "progress_record";
    private static final String KEY_DEBUG_LOG = "debug_log";

    /**
     * Created on the first getInstance call and then reused, whatever context later calls pass.
     */
    private static SessionManager instance;
    private final SharedPreferences preferences;

    private SessionManager(Context context) {
        preferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The context may be null (FeedParser has none); the application context is used then.
     */
    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            // The application context is kept rather than an activity, so the singleton holds no
            // screen alive. With a null context, or one whose application context is null,
            // AppController's instance is used.
            Context app = context != null ? context.getApplicationContext() : null;
            instance = new SessionManager(app != null ? app : AppController.getInstance());
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    private String get(String key) {
        return preferences.getString(key, null);
    }

    private void put(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    private void put(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Stores the login reply split on '#':
     * true#memberId#userId#name#email#username#password(md5)#mobile#cityId#qualificationId#
     * qualificationName#ccmid#sessionId#profileIncomplete(1/0). The member id also serves as the
     * user id, so part 2 is not kept.
     */
    public void saveLoginData(String[] data) {
        // The reply must have at least 14 parts, indexes 0 to 13. A reply "true#42#...#1" stores
        // member id 42 and marks the profile incomplete; any last part other than "1" marks it
        // complete. All keys go in one edit and one commit.
        preferences.edit()
                .putBoolean(KEY_LOGGED_IN, true)
                .putString(KEY_MEMBER_ID, data[1])
                .putString(KEY_NAME, data[3])
                .putString(KEY_EMAIL, data[4])
                .putString(KEY_USERNAME, data[5])
                .putString(KEY_PASSWORD, data[6])
                .putString(KEY_MOBILE, data[7])
                .putString(KEY_CITY_ID, data[8])
                .putString(KEY_QUALIFICATION_ID, data[9])
                .putString(KEY_QUALIFICATION, data[10])
                .putString(KEY_CCMID, data[11])
                .putString(KEY_SESSION_ID, data[12])
                .putBoolean(KEY_PROFILE_INCOMPLETE, data[13].equals("1"))
                .commit();
    }

    public boolean isLoggedIn() {
        // False until saveLoginData runs, and false again after logout clears the file.
        return preferences.getBoolean(KEY_LOGGED_IN, false);
    }

    public String getMemberId() {
        return get(KEY_MEMBER_ID);
    }

    public String getUserId() {
        return get(KEY_MEMBER_ID);
    }

    public String getName() {
        return get(KEY_NAME);
    }

    public String getEmail() {
        return get(KEY_EMAIL);
    }

    public String getUsername() {
        return get(KEY_USERNAME);
    }

    public String getPassword() {
        return get(KEY_PASSWORD);
    }

    public String getMobile() {
        return get(KEY_MOBILE);
    }

    public String getCityId() {
        return get(KEY_CITY_ID);
    }

    public String getQualificationId() {
        return get(KEY_QUALIFICATION_ID);
    }

    public String getQualification() {
        return get(KEY_QUALIFICATION);
    }

    public String getCcmId() {
        return get(KEY_CCMID);
    }

    public String getCcmid() {
        return get(KEY_CCMID);
    }

    public String getSessionId() {
        return get(KEY_SESSION_ID);
    }

    public boolean isProfileIncomplete() {
        return preferences.getBoolean(KEY_PROFILE_INCOMPLETE, false);
    }

    public boolean needsProfileUpdate() {
        return preferences.getBoolean(KEY_PROFILE_INCOMPLETE, false);
    }

    /**
     * Writes the same key that saveLoginData fills from the last part of the login reply.
     */
    public void setProfileUpdateRequired(boolean required) {
        put(KEY_PROFILE_INCOMPLETE, required);
    }

    /**
     * The registration id the server returned for this device.
     */
    public void setRegId(String regId) {
        put(KEY_REG_ID, regId);
    }

    public String getRegId() {
        return get(KEY_REG_ID);
    }

    public String getToken() {
        return get(KEY_REG_ID);
    }

    public void setRegistrationTime(long time) {
        preferences.edit().putLong(KEY_REG_TIME, time).apply();
    }

    public void saveFcmToken(String token) {
        put(KEY_FCM_TOKEN, token);
    }

    /**
     * The server's notification setting and the user's switch are kept apart, each on by default;
     * notifications are shown only when both allow.
     */
    public void setNotification(boolean enabled) {
        put(KEY_SERVER_NOTIFICATIONS, enabled);
    }

    public void setNotificationsEnabled(boolean enabled) {
        put(KEY_NOTIFICATIONS, enabled);
    }

    public boolean isNotificationEnabled() {
        // Both keys default to true. With the server value false and the user switch true the
        // result is false, while a fresh install with neither written gives true.
        return preferences.getBoolean(KEY_SERVER_NOTIFICATIONS, true) && isNotificationsEnabled();
    }

    public boolean isNotificationsEnabled() {
        return preferences.getBoolean(KEY_NOTIFICATIONS, true);
    }

    public void setPipEnabled(boolean enabled) {
        put(KEY_PIP, enabled);
    }

    /**
     * Defaults to true when never set.
     */
    public boolean isPipEnabled() {
        return preferences.getBoolean(KEY_PIP, true);
    }

    public boolean isActive() {
        return preferences.getBoolean(KEY_PIP, true);
    }

    public void setCourseOrSubject(String courseOrSubject) {
        put(KEY_COURSE_OR_SUBJECT, courseOrSubject);
    }

    public void setAlert(String alert) {
        put(KEY_SPECIAL_ALERT, alert);
    }

    public String getSpecialAlert() {
        return get(KEY_SPECIAL_ALERT);
    }

    public void setOfflineEnabled(boolean enabled) {
        put(KEY_OFFLINE, enabled);
    }

    /**
     * "videoId#seconds#downloadStatus#title#lessonName#videoPath#description#subTopicId#chapterName"
     */
    public void saveProgressRecord(String record) {
        // The whole record is one string under one key, so each save replaces the previous record
        // rather than adding to it.
        put(KEY_PROGRESS_RECORD, record);
    }

    public String getProgressRecord() {
        return get(KEY_PROGRESS_RECORD);
    }

    public String getLastPlayed() {
        return get(KEY_PROGRESS_RECORD);
    }

    public void saveDebugLog(String log) {
        put(KEY_DEBUG_LOG, log);
    }

    public String getDebugInfo() {
        // Unlike the other text getters, this returns an empty string, not null, when nothing was
        // saved.
        return preferences.getString(KEY_DEBUG_LOG, "");
    }

    /**
     * Opens login on top of the current screen, so back returns to it.
     */
    public void openLogin(Activity activity) {
        activity.startActivity(ActivityLogin.newIntent(activity));
    }

    /**
     * Opens login as a new task, so back does not return to the screen that needed a login.
     */
    public void redirectToLogin(Activity activity) {
        Intent intent = ActivityLogin.newIntent(activity);
        // CLEAR_TASK takes effect only together with NEW_TASK; the pair removes every activity of
        // the task before login opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * Clears everything but the device registration, signs out of Google when the client is
     * connected, and opens the splash screen in place of the activity.
     */
    public void logout(ActivityNavigator navigator, Activity activity, GoogleApiClient googleApiClient) {
        // getRegId runs while the arguments are built, before commit, and clear is applied before
        // the edit's puts. So the old id survives, while notification and pip settings return to
        // their defaults and the FCM token and registration time are dropped.
        preferences.edit().clear().putString(KEY_REG_ID, getRegId()).commit();
        // Sign-out is skipped for a null or disconnected client; the local session is gone either
        // way.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(googleApiClient);
        }
        navigator.openSplashScreen(activity);
        // finish closes the current activity, so back cannot return to it after logout.
        activity.finish();
    }
}
