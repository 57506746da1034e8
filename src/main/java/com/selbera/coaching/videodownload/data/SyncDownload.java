/*
 * Uploads locally stored playback stats as a background job and announces when nothing is left to
 * send. onHandleWork reads the sync_offline and is_cast extras and, when a network is available,
 * calls startSync. startSync claims the unsynced rows through LocalDataSource, tags each map with
 * the extras and posts the maps one by one through the repository. A reply of "1" deletes the
 * local row, while a reply of "2" or an error hands the row to markUnsynced so that a later job
 * retries it. The in_sync broadcast goes out when there were no rows, or when every row in the
 * pass was confirmed.
 */
package com.selbera.coaching.videodownload.data;

import android.content.Intent;
import android.support.v4.app.JobIntentService;
import android.util.Log;

import com.selbera.coaching.AppUtils;
import com.selbera.coaching.Data.Source.DataRepository;
import com.selbera.coaching.Data.Source.DataSource;
import com.selbera.coaching.RepositoryFactory;
import com.selbera.coaching.ErrorMapper.ErrorMessage;

import java.util.ArrayList;
import java.util.HashMap;

public class SyncDownload extends JobIntentService {
    /**
     * Created in the constructor through RepositoryFactory, so each service instance gets its own
     * repository.
     */
    private DataRepository videoRepository;

    public SyncDownload() {

        videoRepository = RepositoryFactory.createRepository();
    }

    private boolean syncing;
    private String syncOffline;
    /**
     * Starts empty and, unlike syncOffline, is not cleared for each work item. It keeps the last
     * is_cast value this instance received until an intent carries a new one.
     */
    private String isCast ="";

    private void startSync(final String syncOffline) {
        syncing = true;
        // A one-element array, so that the anonymous callbacks can increment this pass's count of
        // confirmed uploads.
        final int[] count = {0};
        LocalDataSource.getInstance(this)
                .loadUnsyncedPlaybackStats(new DataCallbacks.OnPlaybackStatsLoaded() {
                    @Override
                    public void onLoaded(final ArrayList<HashMap> stats) {
                        syncing = false;
                        if (stats.size() != 0) {
                            for (final HashMap map : stats) {
                                // Attaches the extras to each map before upload. An empty is_cast
                                // value is not sent.
                                if (syncOffline != null) {
                                    map.put("sync_offline", syncOffline);
                                }
                                if (isCast != null && !isCast.equalsIgnoreCase("")) {
                                    map.put("is_cast", isCast);
                                }
                                videoRepository.syncVideoPlaybackStats(map, new DataSource.SyncCallback() {
                                    @Override
                                    public void onError(ErrorMessage errorMessage) {
                                        markUnsynced(map);
                                    }

                                    @Override
                                    public void onMessage(String message) {
                                        Log.d("SyncDownload", "onSyncSuccess: ---->" + message);
                                        // A reply of "0" changes nothing, so the row keeps the "1"
                                        // it was given when it was claimed.
                                        if (message.equals("0")) {
                                        }
                                        if (message.equals("2")) {
                                            markUnsynced(map);
                                        }
                                        if (message.equals("1")) {
                                            count[0]++;
                                            //success
                                            AppUtils.clearOfflineState(getApplicationContext());
                                            LocalDataSource.getInstance(SyncDownload.this)
                                                    .deletePlaybackStats(map, new DataCallbacks.OnSaveResult() {
                                                        @Override
                                                        public void onResult(boolean success) {
                                                            Log.d("SyncDownload", "onSuccess: ");
                                                            // Example: three stats answered 1, 1, 1 bring the
                                                            // count to 3 on the last delete, and in_sync is
                                                            // broadcast. Answers 1, 2, 1 stop the count at 2, so
                                                            // no in_sync is sent.
                                                            if (count[0] == stats.size()) {
                                                                Log.d("SyncDownload", "onSyncSuccess: response count[0]==stats.size()");
                                                                AppUtils.clearOfflineState(SyncDownload.this);
                                                                broadcastSyncStatus("in_sync");
                                                            }
                                                        }
                                                    });
                                        }
                                    }
                                });
                            }
                        } else {
                            // playback stats are synced
                            if (AppUtils.isNetworkAvailable(SyncDownload.this)) {
                                AppUtils.clearOfflineState(SyncDownload.this);
                            }
                            broadcastSyncStatus("in_sync");
                        }
                    }
                });
    }

    /**
     * Setting sync_status to "0" lets the next sync pick the row up again. No new pass starts here,
     * so a failing row is not resent over and over within this one.
     */
    private void markUnsynced(final HashMap map) {
        // Changes the map in place, then writes it through updatePlaybackStats, whose selection
        // matches the row by id.
        map.put("sync_status", "0");
        LocalDataSource.getInstance(this).updatePlaybackStats(map,
                new DataCallbacks.OnSaveResult() {
                    @Override
                    public void onResult(boolean success) {
                        Log.d("SyncDownload", "onSuccess: ");
                    }
                });
    }

    private void broadcastSyncStatus(String status) {
        Intent resultIntent = new Intent();
        // Receivers of this action read the status string from the sync_status extra. This class
        // sends only "in_sync".
        resultIntent.setAction("com.selbera.coaching.videodownload.sync_status_update");
        resultIntent.putExtra("sync_status", status);
        sendBroadcast(resultIntent);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        Log.d("SyncDownload", "onHandleIntent: ");
        // Cleared first so that a value from an earlier work item does not carry into this one.
        syncOffline = null;
        if (intent.hasExtra("sync_offline")) {
            syncOffline = intent.getStringExtra("sync_offline");
        }
        if (intent.hasExtra("is_cast")) {
            isCast = intent.getStringExtra("is_cast");
        }

        // Without a network, nothing is claimed or changed and no broadcast is sent.
        if (AppUtils.isNetworkAvailable(this)) {
            startSync(syncOffline);
        }
    }
}
