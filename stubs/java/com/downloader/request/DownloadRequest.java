// Stand-in for PRDownloader (not served by any registry here): only the members the app calls.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;
import com.downloader.Status;
import com.downloader.internal.DownloadRequestQueue;

import java.io.File;

/**
 * One download of url into dirPath/fileName. Its id is derived from url, dirPath and fileName, so
 * the same request gets the same id. The deliver methods call the listeners on the main thread.
 */
public class DownloadRequest {

    private final String dirPath;
    private final String fileName;
    private final int downloadId;
    private volatile String url;
    private volatile Status status = Status.QUEUED;
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;
    private OnDownloadListener onDownloadListener;

    DownloadRequest(DownloadRequestBuilder builder) {
        url = builder.url;
        dirPath = builder.dirPath;
        fileName = builder.fileName;
        downloadId = (url + File.separator + dirPath + File.separator + fileName).hashCode();
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /**
     * Queues the download and returns its id.
     */
    public int start(OnDownloadListener listener) {
        onDownloadListener = listener;
        DownloadRequestQueue.getInstance().addRequest(this);
        return downloadId;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDirPath() {
        return dirPath;
    }

    public String getFileName() {
        return fileName;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public void deliverStartEvent() {
        post(() -> {
            if (onStartOrResumeListener != null) onStartOrResumeListener.onStartOrResume();
        });
    }

    public void deliverPauseEvent() {
        post(() -> {
            if (onPauseListener != null) onPauseListener.onPause();
        });
    }

    public void deliverCancelEvent() {
        post(() -> {
            if (onCancelListener != null) onCancelListener.onCancel();
        });
    }

    public void deliverProgress(Progress progress) {
        post(() -> {
            if (onProgressListener != null) onProgressListener.onProgress(progress);
        });
    }

    /**
     * Unlike PRDownloader, which skips delivery for a cancelled request, sets the status to
     * completed or failed and then finishes the request after calling back, deliverSuccess and
     * deliverError in this stub only post the listener call and leave the status as it is.
     */
    public void deliverSuccess() {
        post(() -> {
            if (onDownloadListener != null) onDownloadListener.onDownloadComplete();
        });
    }

    public void deliverError(Error error) {
        post(() -> {
            if (onDownloadListener != null) onDownloadListener.onError(error);
        });
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
