package com.ralronia.aegis.player;

/**
 * Offline downloads of protected videos, which VdoIntentService performs.
 */
public final class VdoDownloadManager {

    /**
     * Progress of one download, keyed by videoId; progress is a percentage.
     */
    public interface DownloadListener {

        void onDownloadComplete(String videoId);

        void onDownloadProgress(String videoId, int progress);

        void onDownloadFailed(String videoId, String cause);
    }
}
