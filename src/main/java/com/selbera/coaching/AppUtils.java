/*
 * Static helpers shared across the app. Navigation ids become numeric section codes, and link
 * arrays with a leading code become Intents for the app's screens or for outside handlers.
 * Timestamps use one pattern, "MM/dd/yyyy HH:mm:ss": currentTimestamp and saveTimestamp write it
 * and minutesBetween parses it. The offline-state methods all share the "sp_global" preferences
 * file, and wasOfflineRecently combines two of its stored times. The rest cover file deletion,
 * package and store lookups, network state and version data, several of them through the
 * AppController singleton instead of a passed Context.
 */
package com.selbera.coaching;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.selbera.coaching.model.Faculty;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.view.activity.ActivityEnrolledChapters;
import com.selbera.coaching.view.activity.ActivityFacultyDetails;
import com.selbera.coaching.view.activity.ActivityFacultyList;
import com.selbera.coaching.view.activity.ActivityHome;
import com.selbera.coaching.view.activity.ActivitySubjectMaterialDetails;
import com.selbera.coaching.view.activity.ActivityWebCommon;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class AppUtils {
    /**
     * Maps a navigation drawer menu id to a numeric section code. The codes do not follow id
     * order: nav_articles gives 13 and nav_free gives 1. Any id not listed falls through to -100.
     */
    public static int navIdToCode(int id) {
        switch (id) {
            case R.id.nav_all:
                return 0;
            case R.id.nav_articles:
                return 13;
            case R.id.nav_call:
                return 4;
            case R.id.nav_downloads:
                return 9;
            case R.id.nav_enrolled:
                return 3;
            case R.id.nav_experts:
                return 14;
            case R.id.nav_faculties:
                return 2;
            case R.id.nav_files:
                return 16;
            case R.id.nav_forum:
                return 12;
            case R.id.nav_free:
                return 1;
            case R.id.nav_my_queries:
                return 6;
            case R.id.nav_news:
                return 15;
            case R.id.nav_orders:
                return 8;
            case R.id.nav_other_apps:
                return 17;
            case R.id.nav_settings:
                return 10;
            case R.id.nav_students:
                return 11;
            case R.id.nav_talk_to_teacher:
                return 7;
        }
        return -100;
    }

    // Whole minutes between two timestamps, or -1 if either cannot be parsed
    public static long minutesBetween(String from, String to) {
        // Parses the same pattern that currentTimestamp and saveTimestamp write, so stored times
        // can be compared with it.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        try {
            Date fromDate = format.parse(from);
            Date toDate = format.parse(to);
            long difference = toDate.getTime() - fromDate.getTime();
            long days = difference / 86400000;
            // Rebuilds whole minutes from days and hours. A difference of 93,900,000 ms gives days
            // 1 and hours 26 % 24 = 2, plus 24 makes 26, times 60 makes 1560, plus 1565 % 60 = 5,
            // for 1565. A null or badly formatted input makes parse throw and lands in the catch.
            return (((difference / 3600000) % 24) + (24 * days)) * 60 + ((difference / 60000) % 60);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Returns the first Google-type account the AccountManager reports, or null when there are
     * none.
     */
    private static Account findGoogleAccount(AccountManager am) {
        Account[] accounts = am.getAccountsByType("com.google");
        return accounts.length > 0 ? accounts[0] : null;
    }

    /**
     * link[0] must be a numeric code or parseInt throws; link[2] carries the payload for codes
     * 1, 3, 11, 12 and 13. An unlisted code returns null.
     */
    public static Intent createIntentFromCode(String[] link, Context context) {
        Intent i = null;
        // A non-numeric code throws NumberFormatException here, before any intent is built.
        int c = Integer.parseInt(link[0]);
        Object extra;
        switch (c) {
            case 1:
                i = new Intent(context, ActivitySubjectMaterialDetails.class);
                i.putExtra("subjectMaterial", link[2]);
                break;
            case 2:
                // Restarts Home as the root of a new task, clearing any activities already in it.
                i = new Intent(context, ActivityHome.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
            case 3:
                i = new Intent(context, ActivityEnrolledChapters.class);
                // Only the id is set on the model, so the receiving screen gets a SubjectMaterial2
                // carrying nothing else. A non-numeric link[2] throws NumberFormatException.
                extra = new SubjectMaterial2();
                ((SubjectMaterial2) extra).setId(Integer.parseInt(link[2]));
                i.putExtra("subejctMaterial", (Parcelable) extra);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 4:
                i = new Intent(context, ActivityHome.class);
                // Codes 4 and 9 both open Home and differ only in the offset extra: 3 here and 1
                // in case 9.
                i.putExtra("offset", 3);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 5:
                i = new Intent(context, ActivityWebCommon.class);
                i.putExtra("url", "https://www.coachingportal.example/coaching/my_order_history.asp");
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 6:
                i = new Intent(context, ActivityWebCommon.class);
                i.putExtra("url", "https://www.coachingportal.example/click2call/talk.asp");
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 7:
                i = new Intent(context, ActivityWebCommon.class);
                i.putExtra("url", "https://www.coachingportal.example/coaching/oc_my_query.asp");
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 8:
                i = new Intent(context, ActivityWebCommon.class);
                i.putExtra("url", "https://www.coachingportal.example/coaching/call_back_query_rp.asp");
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 9:
                i = new Intent(context, ActivityHome.class);
                i.putExtra("offset", 1);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 10:
                i = new Intent(context, ActivityFacultyList.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 11:
                i = new Intent(context, ActivityFacultyDetails.class);
                // As in case 3, the Faculty passed on carries only the id parsed from link[2].
                extra = new Faculty();
                ((Faculty) extra).setId(Integer.parseInt(link[2]));
                i.putExtra("faculty", (Parcelable) extra);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 12:
                i = new Intent(context, ActivityWebCommon.class);
                // The URL comes straight from link[2], unlike codes 5 to 8, whose URLs are fixed.
                i.putExtra("url", link[2]);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                break;
            case 13:
                // An implicit view intent with no flags. The system picks the handler for the URI
                // in link[2], and no class from this app is named.
                i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(link[2]));
                break;
        }
        return i;
    }

    /**
     * Uses the same pattern that minutesBetween parses, so the result can be paired with a stored
     * time.
     */
    public static String currentTimestamp() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        return sdf.format(cal.getTime());
    }

    /**
     * Null when the device has no Google account.
     */
    public static String getGoogleAccountName(Context context) {
        Account account = findGoogleAccount(AccountManager.get(context));
        if (account == null) {
            return null;
        }
        return account.name;
    }

    public static String md5Hex(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            // getBytes uses the platform default charset, so non-ASCII input is hashed as that
            // charset encodes it.
            md.update(str.getBytes());
            byte[] digest = md.digest();
            // Two hex characters per byte, so the 16-byte MD5 digest gives 32.
            StringBuilder sb = new StringBuilder(digest.length << 1);
            for (int i = 0; i < digest.length; i++) {
                // Masking with 240 before the shift keeps the byte's sign bits out of the result.
                // Byte 0xAB gives 10, then 11 from the low nibble, written as "ab".
                sb.append(Character.forDigit((digest[i] & 240) >> 4, 16));
                sb.append(Character.forDigit(digest[i] & 15, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void dialNumber(Context context, String num) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + num + "\""));
        context.startActivity(intent);
    }

    public static void setOfflineAccess(Context context, boolean isOffline) {
        // commit writes synchronously. The same "sp_global" file holds the offline keys that
        // getOfflineSince and getLastTrackedTime read.
        context.getSharedPreferences("sp_global", 0).edit().putBoolean("offline_access", isOffline).commit();
    }

    /**
     * Deletes children depth-first and returns false at the first child that fails, leaving the
     * rest in place. A directory itself is deleted only after its children.
     */
    public static boolean deleteRecursively(File dir) {
        if (dir != null && dir.isDirectory()) {
            for (String aChildren : dir.list()) {
                if (!deleteRecursively(new File(dir, aChildren))) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    public static String getUpdateVia() {
        // Reads the string resource through the AppController singleton rather than a passed
        // Context.
        return AppController.getInstance().getResources().getString(R.string.update_via);
    }

    public static void clearCacheDir(Context ctx) {
        deleteRecursively(ctx.getCacheDir());
    }

    public static void openUrl(Context ctx, String url) {
        ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static String getVersionCode() {
        try {
            // Any failure in the package lookup yields null rather than an exception.
            return String.valueOf(AppController.getInstance().getPackageManager().getPackageInfo(AppController.getInstance().getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return null;
        }
    }

    // Deletes everything in the app's data directory except "lib"
    public static void clearAppDataDirs(Context context) {
        File cacheFile = context.getCacheDir();
        // The cache directory's parent is taken as the app's data directory. Deletion is tried on
        // every entry in it except "lib", including the cache directory itself.
        File appDir = new File(cacheFile.getParent());
        if (appDir.exists()) {
            for (String s : appDir.list()) {
                if (!s.equals("lib")) {
                    deleteRecursively(new File(appDir, s));
                    Log.i("TAG", "**************** File /data/data/mypackage/" + s + " DELETED *******************");
                }
            }
        }
    }

    public static void saveTimestamp(Context context, String name) {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        String currentTS = sdf.format(cal.getTime());
        // Stores the current time under a key chosen by the caller, in the format that
        // minutesBetween parses.
        context.getSharedPreferences("sp_global", 0).edit().putString(name, currentTS).commit();
    }

    public static String getVersionName() {
        try {
            return AppController.getInstance().getPackageManager().getPackageInfo(AppController.getInstance().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        // True only when an active network exists and reports itself connected.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getApplicationInfo throws NameNotFoundException for a package that is not installed,
            // which gives the false case.
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String getOwnPackageName() {
        return AppController.getInstance().getPackageName();
    }

    public static void clearOfflineState(Context context) {
        // A null value makes the editor remove the key, so later reads return the default null.
        context.getSharedPreferences("sp_global", 0).edit().putString("offline_since", null).commit();
        context.getSharedPreferences("sp_global", 0).edit().putString("last_tracked_time", null).commit();
    }

    public static void launchApp(Context context, String packageName) {
        try {
            // If the launch intent cannot be started, the exception sends the user to the store
            // page for the package instead.
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
        } catch (Exception e) {
            openPlayStore(context, packageName);
        }
    }

    public static String getLastTrackedTime(Context mContext) {
        return mContext.getSharedPreferences("sp_global", 0).getString("last_tracked_time", null);
    }

    public static void openPlayStore(Context context, String packageName) {
        try {
            // Tries the store app's market scheme first. When no activity handles it, the catch
            // opens the same listing as a web URL.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static boolean isFeatureDisabled() {
        // Always false as written.
        return false;
    }

    public static String getOfflineSince(Context context) {
        return context.getSharedPreferences("sp_global", 0).getString("offline_since", null);
    }

    // True if the offline period lasted less than a day (1440 minutes)
    public static boolean wasOfflineRecently(Context context) {
        long minutes = minutesBetween(getOfflineSince(context), getLastTrackedTime(context));
        // minutesBetween gives -1 when either stored time is missing or unparseable, so those
        // cases count as not recent. For example, 1439 minutes is recent and 1440 is not.
        return (minutes < 0 || minutes >= 1440) ? false : true;
    }

    public static String getStorageDir(Context context) {
        // Uses the first app-specific external files directory when external storage is mounted,
        // and internal files storage otherwise.
        File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? ContextCompat.getExternalFilesDirs(context.getApplicationContext(), null)[0] : context.getApplicationContext().getFilesDir();
        return dir.getAbsolutePath();
    }

    public static String getAppLabel(Context context) {
        PackageManager packageManager = context.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(context.getApplicationInfo().packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Falls back to "Unknown" when the lookup throws NameNotFoundException.
        return (String) (applicationInfo != null ? packageManager.getApplicationLabel(applicationInfo) : "Unknown");
    }
}
