package com.selbera.coaching;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.Map;

/**
 * Handles option menu items that need no screen state beyond a few parameters.
 */
public class MenuItemHandler {

    /**
     * The download item hands download_url to the system DownloadManager, which saves the file
     * in the app's Downloads folder and shows its progress as a notification.
     */
    public static void handleMenuItem(MenuItem item, Activity activity, Map<String, String> params) {
        if (item.getItemId() == R.id.download) {
            Uri uri = Uri.parse(params.get("download_url"));
            DownloadManager.Request request = new DownloadManager.Request(uri)
                    .setTitle(item.getTitle())
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS, uri.getLastPathSegment());
            ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            Toast.makeText(activity, "Download started", Toast.LENGTH_SHORT).show();
        }
    }
}
