package com.ralronia.aegis.player;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Offline downloads of protected videos, which VdoIntentService performs.
 */
public final class VdoDownloadManager {

    /**
     * The listener of the latest download; VdoIntentService takes it up for each video it handles.
     */
    static DownloadListener downloadListener;

    private VdoDownloadManager() {
    }

    /**
     * Starts VdoIntentService for one video. The extras are the ones it reads: OTP, videoId,
     * videoHash, metaString (the decoded meta JSON), cookieString, cloudFrontHostName,
     * fragmentCount, selectedReso and localPathToFolder (an existing folder), and optionally
     * videoTitle, notifTitle, notifText and notifResId.
     */
    public static void startDownload(Context context, Bundle extras, DownloadListener listener) {
        downloadListener = listener;
        context.startService(new Intent(context, VdoIntentService.class).putExtras(extras));
    }

    /**
     * Progress of one download, keyed by videoId; progress is a percentage.
     */
    public interface DownloadListener {

        void onDownloadComplete(String videoId);

        void onDownloadProgress(String videoId, int progress);

        void onDownloadFailed(String videoId, String cause);
    }
}
