/*
 * Downloads a video as numbered .ts fragments into one local file while a foreground notification
 * and a listener report progress. onHandleIntent runs on the IntentService worker thread. It
 * resets the per-download fields from the intent extras, prepares the file inside the given
 * folder, writes a fresh database row and then runs downloadFragments. Each fragment is fetched
 * with the shared blocking SyncHttpClient, so downloadFragment returns only after its handler and
 * any retries have finished, and fragments append to the file in index order. Success advances the
 * percent, the notification and the row's fragment count; terminal failures set aborted, which
 * ends the loop and suppresses completion.
 */
package com.ralronia.aegis.player;

import android.app.IntentService;
import android.app.Notification;
import android.content.ContentValues;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import com.ralronia.aegis.R;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class VdoIntentService extends IntentService {
    private final String logTag = "VdoIntentService";

    /**
     * Empty binder handed to clients by onBind; it carries no methods of its own.
     */
    public class LocalBinder extends Binder {
    }
    private final IBinder binder = new LocalBinder();

    private CacheDatabase dbHelper;
    /**
     * A video id in this list makes onHandleIntent return before any state is touched.
     */
    private ArrayList<String> completedVideoIds = new ArrayList<>();

    private final String baseUrl = "https://cdn.example/";
    private final int maxRetries = 5;
    /**
     * One blocking client for every request of the service; headers added to it stay on it for
     * later requests.
     */
    private SyncHttpClient httpClient = new SyncHttpClient();

    /**
     * fragmentIndex is the next index to request; fragmentsDone counts the fragments that reached
     * onSuccess; retries counts the failed requests of the current fragment.
     */
    private int fragmentIndex = 0, resolution, fragmentCount = 100, fragmentsDone = 0, retries = 0;
    private String videoId;
    private String videoHash;
    private String videoTitle;

    private String otp;

    private String cookieString;

    private int notifResId;
    private String notifTitle;
    private String notifText;

    /**
     * Target file that every successful fragment is appended to; its name is the videoId inside
     * localFolderPath.
     */
    private File localFile;
    private String localFolderPath;
    /**
     * Reusing one id makes each startForeground call replace the same notification rather than
     * post a new one.
     */
    private final int notificationId = 100;
    /**
     * aborted is reset for each intent and set by every terminal failure; it is what ends the
     * fragment loop and suppresses completion.
     */
    private boolean finished = false, cancelled = false, downloading = false, aborted = false;
    private Handler handler;

    /**
     * Copied from VdoDownloadManager's static field at the start of each intent and cleared in
     * onUnbind; every callback checks it for null.
     */
    private VdoDownloadManager.DownloadListener downloadListener;

    /**
     * Requests every index from 0 to fragmentCount - 1 and stops early once a failure sets
     * aborted. Completion is reported only if not aborted.
     */
    private void downloadFragments() {
        while (fragmentIndex < fragmentCount && !aborted) {
            String url;
            // OTPs with this prefix use the nested path layout and others the dotted one; e.g.
            // hash h, resolution 480, index 3 gives data/h/a3/480/_3.ts or data/h.480.a3/_3.ts.
            if (otp.startsWith("20160313")) {
                url = String.format("https://%s/data/%s/a3/%d/_%d.ts", cloudFrontHostName, videoHash, resolution, fragmentIndex);
            } else {
                url = String.format("https://%s/data/%s.%d.a3/_%d.ts", cloudFrontHostName, videoHash, resolution, fragmentIndex);
            }
            log(logTag, "trying for " + resolution + " : " + fragmentIndex);
            // Each fragment starts with a fresh retry budget, so retries spent on earlier
            // fragments don't count against it.
            retries = 0;
            // The call blocks until this fragment succeeds, fails for good or aborts, so the next
            // index is requested only afterwards.
            downloadFragment(url, fragmentIndex++);
        }
        // With fragmentCount 0 no request is made and completion is reported straight away.
        if (downloadListener != null && !aborted) {
            downloadListener.onDownloadComplete(videoId);
        }
    }

    private String cloudFrontHostName;

    private void reportProgress(int progress) {
        if (downloadListener != null) {
            downloadListener.onDownloadProgress(videoId, progress);
        }
    }

    /**
     * Stops the whole service, not just the current intent, and removes the foreground
     * notification. Setting aborted stops further requests and suppresses onDownloadComplete.
     */
    private void reportFailure(String cause) {
        aborted = true;
        if (downloadListener != null) {
            downloadListener.onDownloadFailed(videoId, cause);
        }
        // Passing true asks the client to interrupt requests already running as well as queued
        // ones.
        httpClient.cancelAllRequests(true);
        stopForeground(true);
        stopSelf();
    }

    private void downloadFragment(final String url, final int fragindex) {
        log(logTag, "startFragmentDownload for " + fragindex + " beginning with url " + url);

        httpClient.get(url, null, new BinaryHttpResponseHandler() {
            long progress = 0;

            @Override
            public void onProgress(long progress, long total) {
                this.progress = progress;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {   // if Exception occurs before file writing, reportProgress is never called
                    log(logTag, "yay! another fragment downloaded");

                    // Append mode keeps the bytes of earlier fragments, so the file grows fragment
                    // by fragment in request order.
                    FileOutputStream os = new FileOutputStream(localFile, true);
                    try {
                        os.write(responseBody);
                    } catch (Exception e) {
                        log(logTag, Log.getStackTraceString(e));
                        // A write failure ends the whole download; the return skips the progress
                        // and row updates, and finally still closes the stream.
                        reportFailure("Error writing to local disk.");
                        return;
                    } finally {
                        os.close();
                    }

                    fragmentsDone++;
                    // Integer percent of all fragments; e.g. 7 of 40 done gives 700 / 40 = 17.
                    int percentProgress = fragmentsDone * 100 / fragmentCount;
                    updateNotificationProgress(percentProgress);
                    reportProgress(percentProgress);
                    // Stores the running count in the row and, after the last fragment, marks the
                    // row finished.
                    updateFragmentsDownloaded(fragmentsDone);
                } catch (Exception e) {
                    log(logTag, "startVdoDownload success: " + Log.getStackTraceString(e));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                log(logTag, "ALERT! ALERT!! Data download failed! Status is "
                        + String.valueOf(statusCode) + "  RETRYING");
                // A 403 ends the download at once. Setting aborted stops further requests and
                // suppresses onDownloadComplete. The service is not stopped here.
                if (statusCode == 403) {
                    log(logTag, "status 403. exiting");
                    aborted = true;
                    if (downloadListener != null) {
                        downloadListener.onDownloadFailed(videoId, "Permission denied: Otp expired.");
                    }
                    return;
                }
                // Other failures retry the same fragment up to maxRetries times, then end the
                // download as a 403 does.
                if (++retries > maxRetries) {
                    // Counting from 0 with maxRetries 5, the sixth failed request for the same
                    // fragment lands here, after five retries.
                    aborted = true;
                    if (downloadListener != null) {
                        downloadListener.onDownloadFailed(videoId, "Error downloading video data.");
                    }
                    return;
                }
                // Retries recursively inside this callback; with the blocking client, the outer
                // downloadFragment call returns only once this chain ends.
                downloadFragment(url, fragindex);
            }

            @Override
            public String[] getAllowedContentTypes() {
                // The pattern .* matches every Content-Type, so the binary handler accepts any
                // response type.
                return new String[]{".*"};
            }
        });
    }

    private String metaString;

    public VdoIntentService() {
        super("VdoIntentService");
    }

    // No-op logger.
    private void log(String tag, String message) {
    }

    /**
     * Rebuilt on each update with the current percent over a maximum of 100; setOnlyAlertOnce
     * keeps the repeated updates silent.
     */
    private Notification buildNotification(int percentProgress) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                .setSmallIcon(notifResId)
                .setContentTitle(notifTitle)
                .setContentText(notifText)
                .setProgress(100, percentProgress, false)
                .setOnlyAlertOnce(true);
        return builder.build();
    }

    /**
     * Reads id, title, duration, description and status from metaString; a missing key or bad JSON
     * ends the download through reportFailure before any row is changed.
     */
    private void insertVdoRow() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String videoId, title, filePath, description;
        int fragments, duration, status;
        try {
            JSONObject metaJson = new JSONObject(metaString);
            videoId = metaJson.getString("id");
            filePath = localFile.getPath();
            title = metaJson.getString("title");
            duration = metaJson.getInt("duration") * 1000; // converting to milliseconds
            description = metaJson.getString("description");
            status = metaJson.getInt("status");
            fragments = fragmentCount;
        } catch (JSONException e) {
            log(logTag, "Error extracting meta data info: " + e.getMessage());
            reportFailure("Error extracting meta data info.");
            return;
        }

        // Delete row with same videoId.
        String selection = "videoId LIKE ?";
        // Old rows for this id are deleted first, so the insert leaves a single row that starts
        // again at 0 fragments downloaded.
        String[] selectionArgs = {String.valueOf(videoId)};
        int delCount = db.delete("offlineVdos", selection, selectionArgs);
        if (delCount == 0) {
            log(logTag, "No old DB rows with same videoId found.");
        } else {
            log(logTag, delCount + " rows in DB with same videoId deleted.");
        }

        ContentValues values = new ContentValues();
        // The row is keyed by the meta JSON id, while later updates match the intent's videoId
        // extra; they reach this row only if the two agree.
        values.put("videoId", videoId);
        values.put("filePath", filePath);
        values.put("title", title);
        values.put("subtitle", "NA");
        values.put("duration", duration);
        values.put("description", description);
        values.put("status", status);
        values.put("downloadStatus", 0);
        values.put("fragmentCount", fragments);
        values.put("fragmentsDownloaded", 0);
        values.put("mobileReso", 100);

        long newRowId = db.insert("offlineVdos", null, values);
        String logMsg = newRowId == -1 ? "DB row creation ERROR" : "DB row created. Row id = " + newRowId;
        log(logTag, logMsg);

        // A failed insert sets aborted through reportFailure, so downloadFragments then requests
        // nothing.
        if (newRowId == -1) {
            reportFailure("Could not update local database");
        }
    }

    private void updateNotificationProgress(int downloadProgress) {
        // Calling startForeground again with the same id updates the shown progress in place.
        startForeground(notificationId, buildNotification(downloadProgress));
    }

    private void updateFragmentsDownloaded(int fragsDone) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        ContentValues row = new ContentValues();
        row.put("fragmentsDownloaded", fragsDone);

        String where = "videoId LIKE ?";
        String[] whereArgs = {String.valueOf(videoId)};
        // Expected to touch exactly one row, the one insertVdoRow created; other counts are only
        // logged.
        int uCount = db.update("offlineVdos", row, where, whereArgs);
        if (uCount < 1) {
            log(logTag, "DB fragsDone update ERROR. count = " + uCount);
        }
        String log = uCount == 1 ? "DB fragsDone update OK. 1 row updated" : "DB update ALERT. " + uCount + " values updated for fragsDone";
        log(logTag, log);


        if (fragsDone == fragmentCount) {   // all done. updating download status to successful.
            log(logTag, "last fragment downloaded, updating download status in db");
            // Clearing the values keeps fragmentsDownloaded out of this second update, which sets
            // only downloadStatus.
            row.clear();
            row.put("downloadStatus", 1);

            uCount = db.update("offlineVdos", row, where, whereArgs);
            if (uCount < 1) {
                log(logTag, "DB download status update ERROR. uCount = " + uCount);
            }
            log = uCount == 1 ? "DB download status update OK. 1 row updated" : "DB update ALERT. " + uCount + " values updated for download status";
            log(logTag, log);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        log(logTag, "service onBind");

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created on the main thread that runs onCreate, so posted runnables run there and not on
        // the worker thread.
        handler = new Handler();
        dbHelper = new CacheDatabase(getApplicationContext());
    }

    @Override
    protected void onHandleIntent(final Intent intent) {
        log(logTag, "onHandleIntent called");

        // A skipped id returns before any field is reset, so the previous intent's state stays as
        // it was.
        if (completedVideoIds.contains(intent.getStringExtra("videoId"))) {
            log(logTag, "skipping download for videoId: " + intent.getStringExtra("videoId"));
            return;
        }

        // All per-download state lives in fields, so these resets must come before any work for
        // the new intent.
        downloading = true;
        aborted = false;
        fragmentIndex = 0;
        cancelled = false;
        fragmentsDone = 0;
        downloadListener = VdoDownloadManager.downloadListener;

        metaString = intent.getStringExtra("metaString");
        log(logTag, "meta string: " + metaString);

        cloudFrontHostName = intent.getStringExtra("cloudFrontHostName");
        cookieString = intent.getStringExtra("cookieString");

        notifTitle = intent.getStringExtra("notifTitle");
        notifText = intent.getStringExtra("notifText");

        otp = intent.getStringExtra("OTP");

        // Without the extras, the resolution defaults to 100 and fragmentCount to 0.
        resolution = intent.getIntExtra("selectedReso", 100);

        fragmentCount = intent.getIntExtra("fragmentCount", 0);

        localFolderPath = intent.getStringExtra("localPathToFolder");
        videoId = intent.getStringExtra("videoId");
        videoHash = intent.getStringExtra("videoHash");
        videoTitle = intent.getStringExtra("videoTitle");

        httpClient.addHeader("Cookie", cookieString);
        notifResId = intent.getIntExtra("notifResId", R.drawable.logo_thumb);
        try {
            // getResourceName throws NotFoundException for an id the app doesn't have, and the
            // catch then falls back to the app logo.
            getResources().getResourceName(notifResId);
        } catch (Resources.NotFoundException e) {
            log(logTag, Log.getStackTraceString(e));
            notifResId = R.drawable.logo_thumb;
        }
        startForeground(notificationId, buildNotification(0));

        final String videoId = intent.getStringExtra("videoId");

        File folder = new File(localFolderPath);
        if (!(folder.exists() && folder.isDirectory())) {
            reportFailure("Folder does not exist.");
            return;
        }
        // The videoId extra becomes the file name; e.g. folder /x/vids and id abc give
        // /x/vids/abc.
        String filePath = folder.getPath() + File.separator + videoId;
        localFile = new File(filePath);
        log(logTag, "local file path: " + localFile.getPath());

        try {
            // Rejects names that resolve outside the folder, such as an id of ../abc.
            if (!isInsideFolder(folder, localFile)) {
                throw new IOException("Error writing to local disk.");
            }
            // An existing file is removed so that createNewFile starts an empty file for the
            // fragments to append to.
            if (localFile.exists()) {   // delete old file with same name.
                boolean deleted = localFile.delete();
                if (!deleted && localFile.exists()) { // checking for failure
                    throw new IOException("Error writing to local disk.");
                }
            }
            localFile.createNewFile();
        } catch (IOException e) {
            log(logTag, Log.getStackTraceString(e));
            reportFailure("Error writing to local disk.");
            return;
        }

        // The row must exist before any fragment, since each successful fragment updates it.
        insertVdoRow();

        handler.post(new Runnable() {
            @Override
            public void run() {
                log(logTag, "download started");

            }
        });

        // Blocks until every fragment is done or a failure sets aborted.
        downloadFragments();

        handler.post(new Runnable() {
            @Override
            public void run() {
                log(logTag, "download finished");

            }
        });

        downloading = false;
        // Removes the notification; once no intents remain queued, IntentService stops the service
        // itself.
        stopForeground(true);
    }

    /**
     * Compares canonical paths, which resolve . and .. and symbolic links. The separator added to
     * the base keeps /data/vid from counting as inside /data/v.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        String base = folder.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return file.getCanonicalPath().startsWith(prefix);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        log(logTag, "onStartCommand called");

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        log(logTag, "service onUnbind");

        // Once the listener is cleared, later callbacks are dropped by their null checks.
        downloadListener = null;
        return super.onUnbind(intent);
    }
}
