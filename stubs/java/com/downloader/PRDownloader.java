// Stand-in for PRDownloader (not served by any registry here): only the members the app calls.
package com.downloader;

import android.content.Context;

import com.downloader.internal.DownloadRequestQueue;
import com.downloader.request.DownloadRequestBuilder;

/**
 * Downloads files over HTTP on a background thread, one at a time in the order started, with
 * pause (the partial file is kept), resume (from the partial file's length) and cancel (the
 * partial file is deleted). Listeners are called on the main thread.
 */
public class PRDownloader {

    private PRDownloader() {
    }

    public static void initialize(Context context) {
        initialize(context, PRDownloaderConfig.newBuilder().build());
    }

    public static void initialize(Context context, PRDownloaderConfig config) {
        DownloadRequestQueue.initialize(config);
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    public static void pause(int downloadId) {
        DownloadRequestQueue.getInstance().pause(downloadId);
    }

    public static void resume(int downloadId) {
        DownloadRequestQueue.getInstance().resume(downloadId, null);
    }

    /**
     * Resumes a paused download, fetching the rest from url (for example a newly signed URL).
     */
    public static void resume(int downloadId, String url) {
        DownloadRequestQueue.getInstance().resume(downloadId, url);
    }

    public static void cancel(int downloadId) {
        DownloadRequestQueue.getInstance().cancel(downloadId);
    }

    /**
     * UNKNOWN for an id that is not started, or has completed, failed or been cancelled.
     */
    public static Status getStatus(int downloadId) {
        return DownloadRequestQueue.getInstance().getStatus(downloadId);
    }
}
