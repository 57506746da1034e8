// Stand-in for PRDownloader (not served by any registry here): the queue and worker behind PRDownloader's calls.
package com.downloader.internal;

import android.os.SystemClock;

import com.downloader.Error;
import com.downloader.PRDownloaderConfig;
import com.downloader.Progress;
import com.downloader.Status;
import com.downloader.request.DownloadRequest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The downloads by id, and one worker thread that runs them in turn. A download is written to
 * "fileName.temp" and renamed to fileName when complete. Each run of a download has a generation;
 * a run that is no longer the current one (paused and resumed, cancelled, or replaced by a new
 * request with the same id) stops at its next read.
 */
public final class DownloadRequestQueue {

    private static DownloadRequestQueue instance;

    private final Map<Integer, Job> jobs = new HashMap<>();
    /**
     * Downloads run one after another on this single worker, so a later download waits until each
     * earlier one completes, fails, pauses or is cancelled; the PRDownloader library instead runs
     * downloads in parallel on a pool of several threads.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "PRDownloader");
        thread.setDaemon(true);
        return thread;
    });
    private PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();

    private static final class Job {
        final DownloadRequest request;
        int generation;
        boolean resumed;
        HttpURLConnection connection;

        Job(DownloadRequest request) {
            this.request = request;
        }
    }

    public static synchronized DownloadRequestQueue getInstance() {
        if (instance == null) {
            instance = new DownloadRequestQueue();
        }
        return instance;
    }

    public static void initialize(PRDownloaderConfig config) {
        DownloadRequestQueue queue = getInstance();
        synchronized (queue) {
            queue.config = config;
        }
    }

    public synchronized void addRequest(DownloadRequest request) {
        Job old = jobs.get(request.getDownloadId());
        if (old != null) {
            disconnect(old);
        }
        Job job = new Job(request);
        jobs.put(request.getDownloadId(), job);
        submit(job);
    }

    public synchronized void pause(int downloadId) {
        Job job = jobs.get(downloadId);
        if (job != null && (job.request.getStatus() == Status.QUEUED || job.request.getStatus() == Status.RUNNING)) {
            job.request.setStatus(Status.PAUSED);
            disconnect(job);
        }
    }

    /**
     * url, when not null, replaces the download's URL.
     */
    public synchronized void resume(int downloadId, String url) {
        Job job = jobs.get(downloadId);
        if (job != null && job.request.getStatus() == Status.PAUSED) {
            if (url != null) {
                job.request.setUrl(url);
            }
            job.resumed = true;
            submit(job);
        }
    }

    public synchronized void cancel(int downloadId) {
        Job job = jobs.remove(downloadId);
        if (job != null) {
            job.request.setStatus(Status.CANCELLED);
            disconnect(job);
            tempFile(job.request).delete();
            job.request.deliverCancelEvent();
        }
    }

    public synchronized Status getStatus(int downloadId) {
        Job job = jobs.get(downloadId);
        return job == null ? Status.UNKNOWN : job.request.getStatus();
    }

    private void submit(Job job) {
        int generation = ++job.generation;
        job.request.setStatus(Status.QUEUED);
        executor.execute(() -> run(job, generation));
    }

    private void run(Job job, int generation) {
        DownloadRequest request = job.request;
        PRDownloaderConfig config;
        synchronized (this) {
            if (stopped(job, generation)) {
                return;
            }
            request.setStatus(Status.RUNNING);
            config = this.config;
        }
        request.deliverStartEvent();
        File temp = tempFile(request);
        HttpURLConnection connection = null;
        try {
            new File(request.getDirPath()).mkdirs();
            // A new download starts over unless the config keeps partial files across runs.
            if (!job.resumed && !config.isDatabaseEnabled()) {
                temp.delete();
            }
            long downloaded = temp.length();
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(config.getConnectTimeout());
            connection.setReadTimeout(config.getReadTimeout());
            if (downloaded > 0) {
                connection.setRequestProperty("Range", "bytes=" + downloaded + "-");
            }
            synchronized (this) {
                if (stopped(job, generation)) {
                    return;
                }
                job.connection = connection;
            }
            int code = connection.getResponseCode();
            // 416 for a range from the end of the file: the partial file is already whole.
            if (code == 416 && downloaded > 0) {
                complete(job, generation, temp);
                return;
            }
            if (code >= 400) {
                fail(job, generation, true);
                return;
            }
            if (code != HttpURLConnection.HTTP_PARTIAL) {
                downloaded = 0;
            }
            long length = parseLength(connection.getHeaderField("Content-Length"));
            long total = length < 0 ? -1 : downloaded + length;
            RandomAccessFile out;
            synchronized (this) {
                if (stopped(job, generation)) {
                    return;
                }
                out = new RandomAccessFile(temp, "rw");
            }
            try (InputStream in = connection.getInputStream()) {
                out.setLength(downloaded);
                out.seek(downloaded);
                byte[] buffer = new byte[8192];
                long lastProgressAt = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloaded += read;
                    if (stopped(job, generation)) {
                        return;
                    }
                    long now = SystemClock.uptimeMillis();
                    if (now - lastProgressAt >= 500) {
                        lastProgressAt = now;
                        request.deliverProgress(new Progress(downloaded, total));
                    }
                }
            } finally {
                out.close();
            }
            request.deliverProgress(new Progress(downloaded, total));
            complete(job, generation, temp);
        } catch (IOException e) {
            fail(job, generation, false);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * True when this run must end: it is no longer current, or it was cancelled, or it was
     * paused, which is reported here.
     */
    private synchronized boolean stopped(Job job, int generation) {
        if (jobs.get(job.request.getDownloadId()) != job || job.generation != generation) {
            return true;
        }
        if (job.request.getStatus() == Status.PAUSED) {
            job.generation++;
            job.request.deliverPauseEvent();
            return true;
        }
        return job.request.getStatus() == Status.CANCELLED;
    }

    private void complete(Job job, int generation, File temp) {
        DownloadRequest request = job.request;
        synchronized (this) {
            if (stopped(job, generation)) {
                return;
            }
            File file = new File(request.getDirPath(), request.getFileName());
            file.delete();
            if (!temp.renameTo(file)) {
                fail(job, generation, false);
                return;
            }
            jobs.remove(request.getDownloadId());
            request.setStatus(Status.COMPLETED);
        }
        request.deliverSuccess();
    }

    private void fail(Job job, int generation, boolean serverError) {
        synchronized (this) {
            if (stopped(job, generation)) {
                return;
            }
            jobs.remove(job.request.getDownloadId());
            job.request.setStatus(Status.FAILED);
        }
        Error error = new Error();
        error.setServerError(serverError);
        error.setConnectionError(!serverError);
        job.request.deliverError(error);
    }

    private static void disconnect(Job job) {
        if (job.connection != null) {
            job.connection.disconnect();
        }
    }

    private static File tempFile(DownloadRequest request) {
        return new File(request.getDirPath(), request.getFileName() + ".temp");
    }

    private static long parseLength(String value) {
        try {
            return value == null ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
