/*
 * Downloads videos one at a time with PRDownloader into the app storage directory. Clients bind
 * through LocalBinder to queue, pause, resume or delete videos and to register DownloadListeners.
 * addToQueue stores each video in LocalDataSource and starts the queue when nothing runs.
 * startDownload fetches a signed URL first when one is missing, and a DownloadTask attaches
 * PRDownloader callbacks that save status, inform listeners and move to the next video.
 * downloadQueue, currentDownload and the downloading flag together decide whether a new download
 * may start; the status values set are 200 queued, 500 started, 400 done, 700 paused or failed,
 * and 300 removed.
 */
package com.selbera.coaching.videodownload;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.selbera.coaching.AppUtils;
import com.selbera.coaching.Data.Source.DataSource;
import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.R;
import com.selbera.coaching.RepositoryFactory;
import com.selbera.coaching.SessionManager;
import com.selbera.coaching.videodownload.data.LocalDataSource;
import com.selbera.coaching.view.activity.ActivityLocalSubjects;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * Bound, foreground download service. Videos wait in downloadQueue in FIFO order; only the first
 * one not paused is downloaded, and each finish, failure or cancel starts the next one.
 */
public class DownloaderService extends Service {

    private static final String TAG = "DownloaderService";

    /**
     * Holds the wall-clock time of the last progress notification, shared by every task. It starts
     * at 0, so the first elapsed value is large and the next update notifies at once.
     */
    long lastNotifyTime;
    /**
     * Set in onCreate; each video's file is named by its video id inside this directory.
     */
    String downloadDirectory;
    /**
     * Built in onStartCommand; addToQueue needs it for startForeground.
     */
    private NotificationCompat.Builder notificationBuilder;
    private String channelId;
    /**
     * This is the same id 10 that each DownloadTask uses, so progress updates replace the
     * foreground notification instead of adding new ones.
     */
    private int notificationId = 10;

    @TargetApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(String channelId, String channelName) {
        // Called only on Android O and later, from onStartCommand; it returns the id so the caller
        // can keep it.
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE);

        notificationChannel.setLightColor(Color.BLUE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager service = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        service.createNotificationChannel(notificationChannel);
        return channelId;
    }

    // Fetches the signed stream URL, then starts (action 1) or resumes (action 4) the download
    private void requestDownloadUrl(Video video, int action) {
        SessionManager sessionManager = SessionManager.getInstance(this);

        Map<String, String> params = new HashMap<>();
        params.put("member_id", sessionManager.getMemberId());
        params.put("ccmid", sessionManager.getCcmId());
        params.put("oc_sub_join_id", video.getSubjectJoinId());
        params.put("filename", String.valueOf(video.getVideoId()));
        params.put("free", String.valueOf(0));

        RepositoryFactory.createRepository().requestVideoOtp(params, new DataSource.VideoOtpCallback() {

            @Override
            public void onError(ErrorMapper.ErrorMessage error) {
                // On error the video keeps no URL and nothing is started, so a later addToQueue may
                // start the queue again.
                Log.d(TAG, "onError: ");
                downloading = false;
            }

            @Override
            public void onMessage(String message) {
                // The callback message becomes the s parameter of the stream URL built from the
                // video id. Storing the URL on the video lets later starts in startDownload skip
                // this request.
                String url = "https://player.vimeo.com/external/" + video.getVideoId() + ".sd.mp4?" + "s=" + message;
                video.setUrl(url);
                // Only actions 1 and 4 start work; any other value just leaves the URL set.
                switch (action) {
                    case 1:
                        new DownloadTask(1).execute(new Video[]{video});
                        break;
                    case 4:
                        PRDownloader.resume(video.getDownloadId(), video.getUrl());
                        break;
                }

            }
        });
    }



    /**
     * Returns true only if this class is running as a foreground service. addToQueue uses it so
     * that startForeground is called only while the service is not yet in the foreground.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                if (service.foreground)
                    return true;
            }
        }
        return false;
    }

    /**
     * A null or paused video means "use the first queued video that is not paused". Without a URL,
     * the URL is fetched first, and the download then starts from the callback.
     */
    private void startDownload(Video video) {
        Log.d(TAG, "startDownload: xxyyzz");
        if (video == null || video.getDownloadStatus() == 700) {
            video = null;
            for (Video queued : downloadQueue) {
                if (queued.getDownloadStatus() != 700) {
                    video = queued;
                    break;
                }
            }
        }

        if (video != null) {

            if (video.getUrl() != null) {


                // PRDownloader resumes a download it holds as paused using the stored URL.
                // Otherwise a new DownloadTask starts the video, unless one is already being set
                // up.
                if (com.downloader.Status.PAUSED == PRDownloader.getStatus(video.getDownloadId())) {
                    PRDownloader.resume(video.getDownloadId(), video.getUrl());
                } else if (!downloading) {
                    Log.d(TAG, "startDownload: xxyyyx" + video.getVideoId());
                    Log.d(TAG, "startDownload: xxyyyx" + downloadQueue.peek().getVideoId());
                    new DownloadTask(1).execute(new Video[]{video});
                } else {
                    return;
                }

                // Set at once so a second call before PRDownloader's start callback does not
                // launch another task. Once the download has started, currentDownload blocks new
                // starts and the start callback clears this flag.
                downloading = true;

            } else {

                // Action 1 makes the URL callback start a DownloadTask. downloading is not set
                // here, so addToQueue sets it after this call.
                requestDownloadUrl(video, 1);
            }
        }


    }


    /**
     * The background step only builds and starts the PRDownloader request, and PRDownloader runs
     * the transfer. Its callbacks call publishProgress, so onProgressUpdate refreshes the
     * listeners and the notification.
     */
    class DownloadTask extends AsyncTask {

        int progressTick = 0;
        int notificationId = 10;
        NotificationCompat.Builder notificationBuilder;
        NotificationManager notificationManager;
        /**
         * Only 1, which starts a download, is handled in runAction.
         */
        int action;

        public DownloadTask(int action) {
            this.action = action;
        }

        private void downloadVideo(Video video){
            if(video != null){
                // The returned download id is stored on the video. pause, resume, cancel and the
                // status checks all find this download by that id.
                video.setDownloadId(PRDownloader.download(video.getUrl(), downloadDirectory,
                        String.valueOf(video.getVideoId())).build().setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {


                        // On pause, status 700 is saved and the slot is freed, but this callback
                        // does not start the next video.
                        video.setStatus(700);
                        LocalDataSource.getInstance(DownloaderService.this).updateVideo(video);
                        publishProgress(video);
                        currentDownload = null;
                        downloading = false;
                    }
                }).setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        // On start or resume, status 500 is saved and the video becomes
                        // currentDownload. downloading is cleared because currentDownload now
                        // blocks new starts. The extra true argument makes onProgressUpdate also
                        // call onDownloadStarted.
                        video.setStatus(500);
                        LocalDataSource.getInstance(DownloaderService.this).saveVideo(video);
                        currentDownload = video;
                        downloading = false;
                        publishProgress(video, true);
                    }
                }).setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(com.downloader.Progress progress) {
                        // Percent is computed from bytes in long arithmetic; for example, 25,000
                        // of 100,000 bytes gives 25.
                        long progressPercent = progress.currentBytes * 100 / progress.totalBytes;
                        video.setProgress((int) progressPercent);
                        publishProgress(video);
                    }
                }).setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {
                        // On cancel, which deleteDownload triggers, the saved video is deleted and
                        // taken out of the queue. The next queued video then starts, or the
                        // service stops if the queue is empty.
                        video.setStatus(300);
                        LocalDataSource.getInstance(DownloaderService.this).deleteVideo(video);
                        currentDownload = null;
                        downloading = false;
                        downloadQueue.remove(video);
                        if (downloadQueue.size() == 0) {
                            stopForeground(true);
                            stopSelf();
                        } else {
                            startDownload(downloadQueue.peek());
                        }
                    }
                }).start(new OnDownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // On completion, status 400 is saved and the video leaves the queue.
                        // downloading was already cleared by the start callback, so only
                        // currentDownload has to be reset before the next start.
                        video.setStatus(400);
                        LocalDataSource.getInstance(DownloaderService.this).updateVideoStatus(video);
                        publishProgress(video);
                        currentDownload = null;
                        downloadQueue.remove(video);
                        // With an empty queue the foreground notification is removed and the
                        // service stops itself.
                        if (downloadQueue.size() == 0) {
                            stopForeground(true);
                            stopSelf();
                        } else {
                            startDownload(downloadQueue.peek());
                        }

                    }

                    @Override
                    public void onError(com.downloader.Error error) {
                        // The failed video stays queued as paused, so it can be resumed, and the
                        // next one starts.
                        video.setStatus(700);
                        LocalDataSource.getInstance(DownloaderService.this).updateVideo(video);
                        publishProgress(video);
                        currentDownload = null;
                        downloading = false;
                        if (downloadQueue.size() == 0) {
                            stopForeground(true);
                            stopSelf();
                        } else {
                            // Passing null lets startDownload skip every paused entry, including
                            // the one that just failed. If only paused entries remain, nothing
                            // starts and the service keeps running.
                            startDownload(null);
                        }

                    }
                }));
            }
        }

        /**
         * Runs on the AsyncTask worker thread and returns null, so onPostExecute receives null.
         */
        protected Video runAction(Video... params) {
            Video video = params[0];

            switch (this.action) {
                case 1:
                    Log.d(TAG, "startDownloadAsync: doInBackground " + video.getVideoId());
                    downloadVideo(video);
                    break;

            }
            return null;

        }

        /**
         * This only calls AppCompat's default onPostExecute; no result is processed.
         */
        protected void handleResult(Video video) {
            super.onPostExecute(video);


        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The task is a raw AsyncTask, so the Object[] is cast back to Video[]; both execute
            // calls pass a one-element Video array.
            return runAction((Video[]) params);
        }

        @Override
        protected void onPostExecute(Object video) {
            handleResult((Video) video);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();


            //Notify start immediately
            Intent intent = ActivityLocalSubjects.createIntent(DownloaderService.this);
            // Tapping the notification opens ActivityLocalSubjects.
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Each task keeps its own builder, and onProgressUpdate uses it for the progress bar
            // and percent text.
            notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setProgress(100, 0, false)
                    .setContentTitle("Downloading Video")
                    .setSmallIcon(R.drawable.ic_file_download_black_24dp)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setOngoing(true);

        }


        @Override
        protected void onProgressUpdate(Object... values) {

            // A second value of true marks a start or resume event, which also triggers
            // onDownloadStarted.
            Boolean isFinished = false;
            if(values.length >=2){
                isFinished = (Boolean) values[1];
            }

            // At 100% the notification with id 10 is removed.
            if(((Video)values[0]).getProgress() == 100){
                notificationManager.cancel(notificationId);
            }

            Boolean finalIsFinished = isFinished;
            // Listener calls are posted to the main looper, so they always run on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (DownloadListener listener : listeners) {
                        if (listener != null) {
                            listener.onDownloadChanged((Video) values[0]);
                            if(finalIsFinished){
                                listener.onDownloadStarted((Video) values[0]);
                            }
                        }
                    }
                }
            });

            // Update the notification only when more than two seconds have passed
            if (progressElapsed > 2000) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        notificationBuilder.setProgress(100, ((Video) values[0]).getProgress(), false);
                        notificationBuilder.setContentText(((Video) values[0]).getProgress() + "%");
                        synchronized (notificationManager) {
                            notificationManager.notify(notificationId, notificationBuilder.build());
                        }

                        lastNotifyTime = System.currentTimeMillis();
                        // Reset so that the following updates wait another two seconds.
                        progressElapsed = 0;
                    }
                });
            } else {
                // Only the elapsed time is refreshed here, so a notification waits for the first
                // update after 2000 ms. For example, with lastNotifyTime at 10,000, an update at
                // 12,500 sets progressElapsed to 2,500, and the next update posts the
                // notification.
                progressElapsed = new Date().getTime() - lastNotifyTime;
            }
        }
    }


    /**
     * Filled by bound clients; both queue operations and download callbacks report to them.
     */
    private ArrayList<DownloadListener> listeners = new ArrayList<>();
    /**
     * The video PRDownloader reported as started that has not since been paused, finished, failed
     * or cancelled. null means the slot is free.
     */
    private Video currentDownload = null;
    /**
     * Covers the gap between requesting a start, including waiting for the URL, and PRDownloader's
     * start callback.
     */
    private boolean downloading = false;
    /**
     * Milliseconds since the last notification, shared across tasks.
     */
    long progressElapsed = 0;
    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new LocalBinder whose getService returns this same instance, so clients
        // call it directly in the same process.
        return new LocalBinder();
    }

    /**
     * Matches by video id rather than by reference and returns the queued instance. If ids repeat,
     * the last match wins; null means the video is not queued.
     */
    public Video findInQueue(Video video) {
        Video foundVideo = null;
        for (int i = 0; i < downloadQueue.size(); i++) {
            Video vid = downloadQueue.get(i);
            if (vid.getVideoId() == video.getVideoId()) foundVideo = vid;
        }
        return foundVideo;
    }

    /**
     * Kept in FIFO order; paused videos stay where they are with status 700.
     */
    private LinkedList<Video> downloadQueue;

    /**
     * Returns the live queue, not a copy.
     */
    public Queue<Video> getQueue() {
        return downloadQueue;
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        if(listeners != null){
            if( listeners.contains(listener))
            listeners.remove(listener);
        }
    }

    private void notifyListeners(Video video) {
        for (DownloadListener listener : listeners) {
            if (listener != null) listener.onDownloadChanged(video);
        }
    }

    /**
     * A video already queued with the same id only sends onQueueError to each listener. Otherwise
     * the video gets status 200 and a path of downloadDirectory/videoId, is saved and appended,
     * and the queue starts when idle.
     */
    public void addToQueue(Video video) {

        if (!isServiceRunning(this, DownloaderService.class)) {
            // This needs notificationBuilder from onStartCommand and shows the progress
            // notification as the foreground notification.
            startForeground(notificationId, notificationBuilder.build());
        }

        if (findInQueue(video) != null) {
            for (DownloadListener listener : listeners) {
                listener.onQueueError("Video is in queue");
            }
        } else {
            video.setStatus(200);
            String name = String.valueOf(video.getVideoId());
            video.setFilePath(downloadDirectory + "/" + name);
            downloadQueue.add(video);

            LocalDataSource.getInstance(this).saveVideo(video);

            Log.d(TAG, "startDownloadAsync: addToQ " + video.getVideoId());

            // currentDownload guards a running download, and downloading guards one that is still
            // being set up or waiting for its URL.
            if (currentDownload == null && !downloading) {
                startDownload(null);
                // Set after the call so the URL-fetch path also counts as busy. If that request
                // fails, its onError clears the flag again.
                downloading = true;
            }
            notifyListeners(video);
        }
        for(Video vid: downloadQueue){
            Log.d(TAG, "addToQueue: "+vid.getVideoId());
        }
    }

    /**
     * The status and saved record go first. Then any download PRDownloader knows is cancelled, and
     * its onCancel dequeues the video and starts the next one. Finally the file at the video's
     * path is deleted and listeners see status 300.
     */
    public void deleteDownload(Video video) {
        video.setStatus(800);
        LocalDataSource.getInstance(this).deleteVideo(video);
        // UNKNOWN means PRDownloader holds no record for this id, so there is nothing to cancel.
        if (com.downloader.Status.UNKNOWN != PRDownloader.getStatus(video.getDownloadId())) {
            PRDownloader.cancel(video.getDownloadId());
        }
        if (findInQueue(video) != null) {
            downloadQueue.remove(video);
        }
        getFilesDir();
        File temp = new File(video.getFilePath());
        temp.delete();
        video.setStatus(300);
        notifyListeners(video);
    }

    /**
     * Marks the queued copy as paused, saves it and pauses the PRDownloader download if it is
     * running.
     */
    public void pauseDownload(Video video) {
        if (findInQueue(video) != null) {
            downloadQueue.get(downloadQueue.indexOf(video)).setStatus(700);
        }
        LocalDataSource.getInstance(this).updateVideo(video);
        if (com.downloader.Status.RUNNING == PRDownloader.getStatus(video.getDownloadId())) {
            PRDownloader.pause(video.getDownloadId());
        }

        // The next video starts only if no download holds currentDownload at this point;
        // startDownload skips paused entries.
        if (downloadQueue.size() > 0 && currentDownload == null) {
            startDownload(downloadQueue.peek());
        }
        notifyListeners(video);
    }


    /**
     * A queued video gets status 200 again. When nothing runs and PRDownloader holds it as paused,
     * it resumes in place. When only currentDownload is free, startDownload takes it and fetches a
     * URL if one is missing. A video that is not queued is added as a new one.
     */
    public void resumeDownload(Video video) {
        Log.d(TAG, "resumeDownload: xxyyzz");
        if (findInQueue(video) != null) {
            downloadQueue.get(downloadQueue.indexOf(video)).setStatus(200);
            LocalDataSource.getInstance(this).updateVideoProgress(video);

            if (currentDownload == null && !downloading && com.downloader.Status.PAUSED == PRDownloader.getStatus(video.getDownloadId())) {
                // Continues the partial file with the stored URL instead of starting over.
                PRDownloader.resume(video.getDownloadId(), video.getUrl());
                downloading = true;
            } else if (currentDownload == null) {
                startDownload(video);
                Log.d(TAG, "resumeDownload: xxyyzz ---");
            }

        } else {
            addToQueue(video);
        }
    }

    /**
     * Sets up the download directory, an empty queue and PRDownloader with its database enabled
     * and 30-second connect and read timeouts.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        downloadDirectory = AppUtils.getStorageDir(this);
        downloadQueue = new LinkedList<>();
        PRDownloader.initialize(this,
                PRDownloaderConfig.newBuilder()
                        .setDatabaseEnabled(true)
                        .setReadTimeout(30_000)
                        .setConnectTimeout(30_000)
                        .build()
        );
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        for (DownloadListener listener : listeners) {
        }
        Log.d(TAG, "onDestroy: ");
    }

    /**
     * Runs on each startService call and rebuilds the channel and notificationBuilder. addToQueue
     * needs that builder for startForeground, so the service must be started and not only bound.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        channelId = "";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            channelId = createNotificationChannel("download_service", "Download progress");
        }

        Intent notificationIntent = ActivityLocalSubjects.createIntent(DownloaderService.this);
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        notificationBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setProgress(100, 0, false)
                .setContentTitle("Downloading Video")
                .setSmallIcon(R.drawable.ic_file_download_black_24dp)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setOngoing(true);

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * onDownloadStarted fires on PRDownloader start or resume. onDownloadChanged fires on each
     * status or progress change. onQueueError fires when a video id is already queued.
     */
    public interface DownloadListener {
        void onDownloadStarted(Video video);

        void onQueueError(String message);

        void onDownloadChanged(Video currentDownload);
    }

    public class LocalBinder extends Binder {
        public DownloaderService getService() {

            return DownloaderService.this;
        }
    }


}
