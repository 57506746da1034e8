/*
 * Drives a native streaming media player from Java. For online playback it fetches metadata and,
 * when needed, per-resolution fragment timing, downloads numbered video fragments into an
 * in-memory cache, and waits until enough data is cached before the native layer plays. For
 * offline playback it points the native player at a local file and seeks by a proportional byte
 * offset. Downloads, readiness checks and listener callbacks all run through one Handler:
 * bufferPoller refills the cache through queueFragments, FragmentTask polls until the needed
 * fragments are cached and then runs its action, and positionPoller reports progress.
 * Initialization must finish before startPlayer, seekTo or getBufferedPosition touch the fragment
 * tables: first metadata, then points data when the metadata carries no fragmentCount.
 */
package com.ralronia.aegis.player;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import com.ralronia.aegis.player.cache.FragmentCache;
import com.ralronia.aegis.player.cache.InMemoryFragmentCache;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Manages loading, initialization, rendering, and sync with surface for the native Android
 * NDK media player.
 */
public final class VdoPlayerOld implements PlayerControls {

    static {
        // Loads the JNI library when the class is initialized, so every native method declared
        // below is bound before any instance exists.
        System.loadLibrary("native-media-jni");
    }

    private InitListener initListener;
    private PlaybackListener playbackListener;
    private VdoPlayerFragment.ThumbnailListener thumbnailListener;
    /**
     * A single shared client; fetchMetaData adds the signed Cookie header to it, so every later
     * fragment and points request carries those cookies.
     */
    private AsyncHttpClient httpClient = new AsyncHttpClient();
    private PlayerView playerView;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the player; all posted tasks, pollers and buffering callbacks run on that thread.
     */
    Handler handler = new Handler(); // for FragmentTask (download) and UI updates
    /**
     * The current readiness check. seekTo, restart, startPlayer and the play click replace it. Its
     * run method reposts whatever this field holds, so an older task that is still waiting
     * reschedules the newer one, not itself.
     */
    FragmentTask fragmentTask;
    private String otp;
    private String videoId = null, videoHash = null;
    private String cookiePolicy, cookieKeyPairId, cookieSignature;
    private String cdnHost;
    /**
     * sink is the candidate output built from the SurfaceHolder. activeSink is set once that sink
     * has handed its surface to the native layer, and FragmentTask actions check activeSink before
     * touching the player.
     */
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private SurfaceSink surfaceSink;
    private VideoSink sink, activeSink;
    private boolean isPlaying = false;
    private boolean isOffline = false;
    /**
     * Byte length of the offline file. It stays 0 until initialize validates a file, and offline
     * seekTo refuses to seek while it is 0.
     */
    private long localFileSize = 0;
    private String filePath = "";
    /**
     * Byte offset passed to the native offline player each time loadOffline or restart creates it.
     */
    private long fileOffset = 0;
    /**
     * First fragment index from which queueFragments probes for already-cached fragments; seekTo
     * moves it to the seek fragment.
     */
    private int queueBase;
    /**
     * fragmentPointer and fragmentByteOffset are the current read position, as a fragment index
     * and a byte within that fragment. readFragment never evicts fragmentPointer or the fragment
     * after it.
     */
    private int fragmentPointer = 0;
    private int fragmentByteOffset = 0;
    private SparseArray<Integer> fragmentCounts; // total fragments per resolution
    /**
     * Per resolution, the start time in seconds of each fragment. It is filled only from points
     * data.
     */
    private SparseArray<double[]> fragmentTimes;
    /**
     * Per resolution, a byte margin for each fragment, taken from points data. seekTo uses the
     * seek fragment's entry as the offset that starts playback.
     */
    private SparseArray<int[]> fragmentMargins;
    /**
     * Created only after the fragment counts are known, so every method that touches it must run
     * after initialization.
     */
    private FragmentCache fragmentCache;
    /**
     * Sized to the selected resolution's fragment count; queueFragments stores selectedResolution
     * at each fragment index it requests.
     */
    private int[] fragmentResolutions;
    private JSONArray mobileResolutions;
    /**
     * setBuffering and startPlayer compare against it so the same onBuffering value is not posted
     * twice in a row.
     */
    private boolean buffering = false; // true while buffering is being reported
    /**
     * Offline seek targets are rounded down to a multiple of this many bytes.
     */
    private final int bytesPerPacket = 1880;
    /**
     * Delay before FragmentTask checks the cache again while fragments are missing.
     */
    private final int fragmentWaitDelay = 300; // ms
    /**
     * Cap on how many consecutive cached fragments queueFragments probes past queueBase; it also
     * narrows readFragment's retention window.
     */
    private final int maxParallelRequests = 4;
    private final int pollIntervalMs = 200; // interval for polling position and buffered position
    /**
     * bufferPoller queues more downloads while fewer than this many fragments are cached.
     * readFragment keeps at most minBufferFragments - maxParallelRequests fragments past the one
     * being read, which is 6 here.
     */
    private final int minBufferFragments = 10;
    private final int maxRetries = 5; // failed requests of one fragment before a load error
    /**
     * cacheOffset is the next fragment index queueFragments requests. It advances by each batch
     * size, and readFragment resets it to a fragment that is missing. streamOffset has the same
     * role in queueFragments' seeking branch.
     */
    private int cacheOffset, streamOffset;
    /**
     * True only after points data is parsed. seekTo, getBufferedPosition and FragmentTask choose
     * between time-table logic and duration-fraction logic with it.
     */
    private boolean pointsReady = false;
    /**
     * Keys of the form "resolution_fragment" for fragments that have been requested but are not
     * yet cached. inFlightCount moves up or down with each add or remove that changes the list.
     */
    private ArrayList<String> inFlightKeys = new ArrayList<>();
    private int inFlightCount = 0;
    /**
     * Keys of the fragments stored in fragmentCache. readFragment evicts through this list, and
     * bufferPoller compares cachedCount with minBufferFragments.
     */
    private ArrayList<String> cachedKeys = new ArrayList<>();
    private int cachedCount = 0;
    /**
     * Serves as the key into the fragment tables and as the resolution segment of fragment URLs.
     * 100 applies until metadata selects a value.
     */
    private int selectedResolution = 100,
            defaultResolution = 100;
    /**
     * In milliseconds. Online it is the metadata seconds × 1000; offline it comes from the
     * database row.
     */
    private int videoDuration;
    private boolean playingBeforeRestore = false;
    /**
     * Set while a seek's FragmentTask waits for data, and cleared when its action runs with
     * engineReady true.
     */
    private boolean seekPending = false;
    private boolean engineReady = false;
    private Context context;
    private VdoPlayerFragment.VideoParams videoParams;
    private boolean thumbnailShown = false;
    /**
     * Random for each player instance and written into every error report, so reports from one
     * session can be grouped.
     */
    private final UUID sessionId;
    /**
     * Its isSeeking always returns false, so queueFragments always takes its normal-playback
     * branch.
     */
    private StreamState streamState = new StreamState();

    /**
     * Handles of running fragment downloads keyed like inFlightKeys, so cancelStaleRequests can
     * cancel them when a seek happens.
     */
    private Map<String, RequestHandle> ongoingRequests = Collections.synchronizedMap(new HashMap<String, RequestHandle>());
    private String localPath;

    /**
     * Fragment index and byte offset last passed to setDiscontinuityPoint; both stay -1 until that
     * happens.
     */
    private int discontinuityFp = -1, discontinuityFbp = -1;

    private final String cdnBaseUrl = "https://cdn.example/";
    private final String posterBaseUrl = "https://cdn.example/getData/poster?o=";

    /**
     * When playerView is null the field stays unset, and initialize then reports an initialization
     * failure.
     */
    protected VdoPlayerOld(Context ctx, VdoPlayerFragment.VideoParams params, PlayerView playerView) {
        httpClient.setLoggingEnabled(false);

        if (playerView != null) this.playerView = playerView;
        this.context = ctx;
        this.videoParams = params;
        sessionId = UUID.randomUUID();
    }

    private native static boolean createStreamingMediaPlayer();

    private static native boolean createOfflineStreamingMediaPlayer(String localPath, long fileOffset);

    private static native void rewindStreamingMediaPlayer();

    private static native void shutdown();

    private static native void setSurface(Surface view);

    private static native void setPlayingStreamingMediaPlayer(boolean play);

    /**
     * Read by getCurrentPosition and handed to listeners as milliseconds.
     */
    private static native int getPosition();

    /**
     * Offline seekTo passes a byte offset into the file here.
     */
    private static native int setPosition(long position);

    private static native void setDiscontinuity();

    private native void createEngine(String otp, boolean isOffline);

    /**
     * Builds the key used by every bookkeeping list, e.g. resolution 480 and fragment 12 give
     * "480_12". readFragment splits the same format on "_".
     */
    private String cacheKey(int resolution, int fragmentPointer) {
        return String.valueOf(resolution) + "_" + String.valueOf(fragmentPointer);
    }

    /**
     * Issues one asynchronous GET for a fragment and registers its handle under the fragment key,
     * so a seek can cancel it. Retries reuse the same url, each with the retries value one higher.
     */
    private void downloadFragment(final int resolution, String url, final int fragment, final int retries) {
        logInfo("VdoPlayerOld", "startVdoDownload for " + fragment + " beginning with url " + url);
        checkAssert(cdnHost != null, "HOST NAME NULL", new Throwable());
        RequestHandle handle = httpClient.get(url, null, new BinaryHttpResponseHandler() {

            public long bytesDone = 0;

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                bytesDone = bytesWritten;
            }

            @Override
            public String[] getAllowedContentTypes() {
                return new String[]{".*"}; //allows 302 redirect
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                // On success the key moves from the in-flight list to the cached list, and the
                // body is stored in fragmentCache. An exception is logged and swallowed; if the
                // cache write throws, the key is never added to cachedKeys.
                try {
                    synchronized (VdoPlayerOld.this) {
                        if (inFlightKeys.remove(cacheKey(resolution, fragment)))
                            inFlightCount--;
                        ongoingRequests.remove(cacheKey(resolution, fragment));
                    }
                    fragmentCache.put(resolution, fragment, body);
                    cachedCount++;
                    synchronized (VdoPlayerOld.this) {
                        cachedKeys.add(cacheKey(resolution, fragment));
                    }
                    logInfo("VdoPlayerOld", "Confirming length at " + resolution + "_" + fragment + " : " + fragmentCache.byteSize(resolution, fragment));
                    logCacheState();
                } catch (Exception e) {
                    logInfo("VdoPlayerOld", "startVdoDownload success: " + Log.getStackTraceString(e));
                }
            }

            // A 403 ends retries and reports a load error. Any other status requests the same url
            // again, up to maxRetries times, and then reports a load error too.
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorBytes, java.lang.Throwable error) {
                if (statusCode == 403) {
                    logInfo("VdoPlayerOld", "ALERT!! Data download failed! Status is " + "403");
                    checkAssert(false, "fragment call 403", new Throwable());
                    if (playbackListener != null) playbackListener.onLoadError();
                    return;
                }
                logInfo("VdoPlayerOld", "ALERT! ALERT!! Data download failed! Status is " + String.valueOf(statusCode) + "  RETRYING");
                if (retries >= maxRetries) {
                    if (playbackListener != null) playbackListener.onLoadError();
                    return;
                }
                // Retry count example: the first call has retries 0. After the call with retries 5
                // fails, onLoadError is reported, so at most six requests go out for one fragment.
                downloadFragment(resolution, url, fragment, retries + 1);
            }
        });
        // Replaces any earlier handle for the same key, such as the one from the previous attempt.
        ongoingRequests.put(cacheKey(resolution, fragment), handle);
    }

    protected void setThumbnailListener(VdoPlayerFragment.ThumbnailListener listener) {
        this.thumbnailListener = listener;
    }

    /**
     * Notifies the init listener first, then posts an error report through the handler.
     */
    private void reportInitFailure(String description, Throwable e) {
        if (this.initListener != null) this.initListener.onInitializationFailure(description);
        this.postErrorLog("Initialization failure: " + description, e);
    }

    /**
     * A null url falls back to the poster endpoint built from the otp. Any exception from the
     * listener, including a null thumbnailListener, is logged and leaves thumbnailShown false.
     */
    private void showThumbnail(String thumbUrl) {
        if (thumbUrl == null) {
            thumbUrl = posterBaseUrl + otp;
        }
        logInfo("VdoPlayerOld", "thumbUrl = " + thumbUrl);
        try {
            thumbnailListener.loadThumbnail(thumbUrl);
            thumbnailShown = true;
        } catch (Exception e) {
            logInfo("VdoPlayerOld", "thumbnail exception: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Initializes this player instance.
     *
     * @param listener the listener to get callback on initialization success or failure events
     */
    protected void initialize(final InitListener listener) {
        // A null listener keeps whichever listener was set earlier.
        if (listener != null) this.initListener = listener;

        if (this.playerView == null) {
            reportInitFailure("VdoPlayerView instance must be provided for playback", new Throwable("InitFailure"));
            return;
        }

        if (this.videoParams.offline) {
            // offline mode
            File file = new File(this.videoParams.filePath);
            if (!file.exists() || !file.isFile()) {
                // invalid file
                reportInitFailure("Not a valid file", new Throwable("InitFailure"));
                return;
            }
            this.filePath = this.videoParams.filePath;
            // Stored so offline seekTo can turn a time into a byte offset.
            this.localFileSize = file.length();

            loadOffline(this.videoParams.filePath);
        } else {
            // online mode
            fetchMetaData(this.videoParams.otp);
        }
    }

    /**
     * Loads again with a new otp once the player exists. It rebinds the surface, then either
     * reloads the offline file or starts fragment streaming, and reports success at once without
     * waiting for data.
     */
    protected void load(final InitListener listener, final String otp) {
        this.initListener = listener;
        initSurface();
        initSurfaceHolder();
        this.otp = otp;

        if (this.isOffline) {
            loadOffline(this.filePath);
            createEngine(otp, true);
        } else {
            startPlayer();
            createEngine(otp, false);
        }

        if (initListener != null) initListener.onInitializationSuccess(this, true);
    }

    @Override
    public void setPlaybackListener(PlaybackListener playbackListener) {
        this.playbackListener = playbackListener;
        // Starts the position poller. It then reschedules itself every pollIntervalMs until
        // release or detach removes it.
        handler.postDelayed(positionPoller, pollIntervalMs);
    }

    @Override
    public boolean isEngineReady() {
        return engineReady;
    }

    @Override
    public boolean isActive() {
        // Also counts as active while a FragmentTask is holding playback to resume when data
        // arrives, e.g. during a seek that paused a playing video.
        return isPlaying || (fragmentTask != null && fragmentTask.pendingResume);
    }

    protected void setPlayingBeforeRestore(Boolean playing) {
        logInfo("VdoPlayerOld", "playingBeforeRestore set to true");
        playingBeforeRestore = playing;
    }

    /**
     * Fetches base64-encoded JSON metadata for the otp, stores the signed cookies for later
     * requests and picks a resolution. It then initializes directly when the metadata has a
     * fragmentCount, or fetches points data first; initialization success is reported only on
     * those later paths.
     */
    protected void fetchMetaData(final String otp) {
        initSurface();
        initSurfaceHolder();
        this.otp = otp;
        httpClient.get("https://cdn.example/getData/meta/?p=m&o=" + otp, null, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                logInfo("VdoPlayerOld", "Meta data downloaded");
                // Only Set-Cookie headers of the form "CloudFront-<name>=value" contribute. The
                // value stops at the first whitespace or ';', which drops attributes such as Path.
                for (int i = 0; i < headers.length; i++) {
                    if (headers[i].getName().equals("Set-Cookie")) {
                        logInfo("VdoPlayerOld", String.format("HEADER %d = %s %s", i + 1, headers[i].getName(), headers[i].getValue()));

                        Pattern pattern = Pattern.compile("(^CloudFront-[a-zA-Z\\-]+)=([^\\s\\;]*).*");
                        Matcher matcher = pattern.matcher(headers[i].getValue());
                        if (matcher.matches()) {
                            if (matcher.group(1).equals("CloudFront-Policy")) {
                                cookiePolicy = matcher.group(2);
                            }
                            if (matcher.group(1).equals("CloudFront-Key-Pair-Id")) {
                                cookieKeyPairId = matcher.group(2);
                            }
                            if (matcher.group(1).equals("CloudFront-Signature")) {
                                cookieSignature = matcher.group(2);
                            }
                        }
                    }
                }

                // The three values are joined into a single Cookie header that the shared client
                // sends with every later request.
                String cookieString = "CloudFront-Key-Pair-Id=" + cookieKeyPairId;
                cookieString = cookieString + "; CloudFront-Policy=" + cookiePolicy;
                cookieString = cookieString + "; CloudFront-Signature=" + cookieSignature;

                httpClient.addHeader("Cookie", cookieString);

                logInfo("VdoPlayerOld", "cookieString: " + cookieString);

                // The response body is base64 text; the decoded bytes become a String in the
                // platform default charset.
                byte[] jsonData = Base64.decode(response, Base64.DEFAULT);
                String jsonString = new String(jsonData);

                logInfo("VdoPlayerOld", "Meta data: " + jsonString);

                JSONObject jObject;
                try {
                    jObject = new JSONObject(jsonString);
                    mobileResolutions = jObject.getJSONArray("mobileReso");
                    // Metadata gives seconds as a string, e.g. "125" becomes 125000 ms.
                    videoDuration = Integer.parseInt(jObject.getString("duration")) * 1000; // in ms
                    if (jObject.has("poster"))
                        showThumbnail(jObject.getString("poster"));
                    else
                        showThumbnail(null);

                    // Defaults to the first listed resolution.
                    selectedResolution = mobileResolutions.getInt(0);

                    if (jObject.has("forcedBitrate")) {
                        logInfo("VdoPlayerOld", "forcedBitrate detected");
                        int targetResolution = Integer.parseInt(jObject.getString("forcedBitrate"));
                        // Picks the listed resolution nearest the forced value, with the earlier
                        // entry winning ties. Example with [240, 480, 720] and 500: start at 240
                        // (distance 260); 480 (distance 20) replaces it; 720 (distance 220) does
                        // not. The result is 480, and a forced value of 0 keeps the first entry.
                        if (targetResolution != 0) {
                            for (int i = 0; i < mobileResolutions.length(); i++) {
                                int mobileReso = mobileResolutions.getInt(i);
                                if (Math.abs(mobileReso - targetResolution) < Math.abs(selectedResolution
                                        - targetResolution)) {
                                    selectedResolution = mobileReso;
                                }
                            }
                        }
                    } else {
                        logInfo("VdoPlayerOld", "forcedBitrate not found");
                    }
                    // Records the choice; queueFragments would download defaultResolution only in
                    // its seeking branch.
                    defaultResolution = selectedResolution;

                    logInfo("VdoPlayerOld", "Selected mobile resolution: " + selectedResolution);
                    videoHash = jObject.getString("hash");
                    videoId = jObject.getString("id");
                    // Host used for fragment and points URLs; downloads log an assert message when
                    // it is null.
                    cdnHost = jObject.getString("cf");
                } catch (JSONException e) {
                    reportInitFailure("Error parsing meta data", e);
                    logInfo("VdoPlayerOld", "JSON Exception. jsonString = " + jsonString);
                    logInfo("VdoPlayerOld", "Exception: " + Log.getStackTraceString(e));
                    checkAssert(false, "error parsing " + jsonString, e);
                    return;
                }

                // Recreated here, so counts from an earlier metadata load are discarded.
                fragmentCounts = new SparseArray<>();

                // Without a fragmentCount in metadata, the counts, times and margins for every
                // listed resolution come from points data, which also sets pointsReady.
                if (!jObject.has("fragmentCount")) {
                    /*
                    Start fetching the points data.
                     */
                    fetchPointsData();
                } else {
                    try {
                        // On this path only the selected resolution has a count and pointsReady
                        // stays false, so seeks use the duration fraction.
                        fragmentCounts.put(selectedResolution, jObject.getInt("fragmentCount"));

                        // The cache must exist before startPlayer, because queueFragments probes
                        // it.
                        fragmentCache = new InMemoryFragmentCache();
                        fragmentResolutions = new int[fragmentCounts.get
                                (selectedResolution)];

                        /*
                        create the engine and start the player
                         */
                        createEngine(otp, false);
                        // Success is reported before startPlayer starts queueing downloads.
                        if (initListener != null) initListener.onInitializationSuccess(VdoPlayerOld.this, true);
                        startPlayer();
                    } catch (JSONException e) {
                        reportInitFailure("Error parsing meta data", e);
                        logInfo("VdoPlayerOld", "JSON Exception. jsonString = " + jsonString);
                        logInfo("VdoPlayerOld", "Exception: " + Log.getStackTraceString(e));
                        checkAssert(false, "error parsing " + jsonString, e);

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                reportInitFailure("Error getting meta data", new Throwable("InitFailure"));
                logInfo("VdoPlayerOld", "Metadata failed: Status code: " + statusCode + " " + errorResponse);

            }
        });
    }

    @Override
    public int getCurrentPosition() {
        return getPosition();
    }

    @Override
    public void seekTo(int timeInMillis) {
        final int margin;
        final int seekOffset;
        final int seekFragment;
        if (isOffline) {
            // 0 means initialize never validated a file.
            if (this.localFileSize == 0) {
                logInfo("VdoPlayerOld", "seek method called without offline init");
                return;
            }

            // When videoDuration is 0, e.g. after a failed database lookup, every non-negative
            // target returns here.
            if (timeInMillis >= this.videoDuration) {
                logWarn("VdoPlayerOld", "Seek target beyond maximum duration of video.");
                return;
            }
            // For example, a 100000 ms video of 10000000 bytes and a 25000 ms target give 0.25 ×
            // 10000000 = 2500000.
            long seekTarget = (long) (((double) timeInMillis / this.videoDuration) * this.localFileSize);
            // Continuing the example, 2500000 % 1880 = 1480, so the seek lands at 2498520.
            seekTarget = seekTarget - (seekTarget % bytesPerPacket); // align to packet boundary
            logWarn("VdoPlayerOld", "J: seek method called correctly " + seekTarget + " of " + this.localFileSize);
            // The byte offset goes to the native layer first; the rewind then makes the player
            // continue from it.
            setPosition(seekTarget);
            rewindStreamingMediaPlayer();
            if (playbackListener != null) playbackListener.onSeekTo(timeInMillis);

            return;
        }

        if (pointsReady) {
            logWarn("VdoPlayerOld", "seek target: " + timeInMillis + " current fp: " + fragmentPointer + " current fbp: " + fragmentByteOffset);
            int seekFragmentPointer = -1;

            double timeToSeek = -1;

            final int res = selectedResolution;
            // fragCount bounds the scan so it never reads past the last fragment time.
            int fragCount = fragmentCounts.get(res);

            // last fragment whose start time is not after the target
            while (true) {
                timeToSeek = timeInMillis / 1000.0; //convert time to seconds
                int next = seekFragmentPointer + 1;
                // With times [0, 4, 8, 12] and a 9000 ms target, entries 0, 1 and 2 pass this test
                // and entry 3 (12 > 9.0) fails, so seekFragmentPointer stays at 2.
                if (!(timeToSeek - fragmentTimes.get(res)[next] >= 0)) {
                    break;
                }
                seekFragmentPointer = next;
                if (next == fragCount - 1) {
                    break;
                }
            }

            // Steps back one fragment from the match, so the example's 2 becomes 1. A target
            // before the first fragment time leaves -1, which is clamped to 0.
            if (seekFragmentPointer > 0) {
                --seekFragmentPointer;
            } else if (seekFragmentPointer < 0) {
                logInfo("VdoPlayerOld", "ALERT! target fragment < 0");
                seekFragmentPointer = 0;
            }
            logInfo("VdoPlayerOld", "seek target fragment = " + seekFragmentPointer);

            double leftTime = timeToSeek - fragmentTimes.get(res)[seekFragmentPointer];
            double leftBytes = res / 8.0 * 1024 * leftTime; // bytes = kbps / 8 * 1024 * sec
            int leftByteMark = (int) leftBytes;
            logInfo("VdoPlayerOld", "seek leftByteMark = " + leftByteMark);

            int marksum = 0;
            if (seekFragmentPointer > 0)
                marksum += fragmentMargins.get(res)[seekFragmentPointer - 1] * (-1);

            int i = -1;
            do {
                ++i;
            } while (marksum + i * bytesPerPacket <= leftByteMark);

            // The chosen fragment's margin becomes the start offset; FragmentTask later turns it
            // into a byte position counted back from the fragment's end.
            margin = fragmentMargins.get(res)[seekFragmentPointer];
            seekOffset = margin;

            logInfo("VdoPlayerOld", "seek target fbp = " + seekOffset);
            seekFragment = seekFragmentPointer;

        } else {    //so if points not ready, just set seekFragment = fraction done

            int totalFragmentCount = fragmentCounts.get(selectedResolution);

            // without the fragment times, approximate the fragment by the fraction of the duration
            double timeFraction = (double) timeInMillis / videoDuration;

            // For example, a 100000 ms video with 40 fragments and a 50000 ms target gives 0.5 ×
            // 40 = 20.
            int targetFragment = (int) (timeFraction * totalFragmentCount);
            logWarn("VdoPlayerOld", "seek target: " + timeInMillis + " current fp: " + fragmentPointer +
                    " future fragmentPointer to seek to: " + targetFragment);

            // Only a fraction above 1 exceeds the count. A target equal to the duration gives
            // exactly the count, which the next assignment maps to the last fragment.
            if (targetFragment > fragmentCounts.get(selectedResolution)) {
                logWarn("VdoPlayerOld", "Seek target beyond maximum duration of video.");
                return;
            }

            // Without margins, playback starts at the beginning of the target fragment.
            margin = 0;
            seekOffset = margin;
            seekFragment = targetFragment != fragmentCounts.get(selectedResolution) ? targetFragment : targetFragment - 1; // prevent ArrayIndexOutOfBounds

        }
        // From here on, queueFragments probes for cached fragments starting at the seek fragment.
        queueBase = seekFragment;

        logWarn("VdoPlayerOld", "fragmentPointer = " + fragmentPointer + " mSelectedReso = " + selectedResolution + " fragmentCount = " + fragmentCounts.get(selectedResolution) + " timeInMillis = " + timeInMillis + " vdo_duration = " + videoDuration);

        logWarn("VdoPlayerOld", "Loading icon appears here. nope");

        // cancel outstanding downloads
        cancelStaleRequests();

        synchronized (this) {
            // Drops a pending recheck of the previous task so that two tasks do not poll at once.
            if (fragmentTask != null) handler.removeCallbacks(fragmentTask);
            fragmentTask = new FragmentTask(new Runnable() {
                @Override
                public void run() {
                    if (activeSink == null) return;
                    logWarn("VdoPlayerOld", "Rewind is resuming the playback.");
                    if (engineReady) {
                        fragmentPointer = seekFragment;
                        // With points, the offset is the cached fragment size minus the margin,
                        // e.g. 200000 bytes with margin 30000 gives 170000. Without points the
                        // margin is 0, so the offset is 0.
                        fragmentByteOffset = pointsReady ? fragmentCache.byteSize(selectedResolution, fragmentPointer) - margin : margin;
                        seekPending = false;

                        if (recreatePlayer()) {
                            logInfo("VdoPlayerOld", "player recreated after seek");
                        } else {
                            logInfo("VdoPlayerOld", "failed to restart after seek");
                            postErrorLog("failed to restart after seek", new Throwable("SEEK END"));
                            return;
                        }
                    } else {
                        // When the engine is not ready, the same fragment and offset go to the
                        // native layer as a discontinuity point and the player is not recreated.
                        setDiscontinuityPoint(seekFragment, pointsReady ? fragmentCache.byteSize(selectedResolution, seekFragment) - margin : margin);
                    }

                    // continue playback
                    resume();
                    if (playbackListener != null) playbackListener.onSeekTo(getCurrentPosition()); // force immediate notification after seek
                }
            }, seekFragment, seekOffset, true);

            // Set before pausing so the task resumes playback once the data is ready.
            if (isPlaying) {
                // temporarily suspend playback during seek ...
                fragmentTask.pendingResume = true;
                pause(); // pause playback immediately
            }

            seekPending = true;
            // Runs synchronously on the caller's thread. If the data is already cached, the action
            // and the resume finish before seekTo returns.
            fragmentTask.run();
        }
    }

    /**
     * Reads per-resolution fragment counts, start times and margins. It then completes online
     * initialization the same way the fragmentCount path does, but with pointsReady true.
     */
    private void fetchPointsData() {

        // Built from cdnHost and videoHash, so it must run after metadata parsing has set them.
        final String url = String.format("https://%s/data/%s/a3/points.vtd", cdnHost, videoHash);

        logInfo("URL", url);

        httpClient.get(url, null, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String jsonString) {

                logInfo("VdoPlayerOld", "points data: " + jsonString);

                try {

                    JSONObject jObject = new JSONObject(jsonString);
                    fragmentTimes = new SparseArray<>();
                    fragmentMargins = new SparseArray<>();

                    StringBuilder report = new StringBuilder();
                    for (int i = 0; i < mobileResolutions.length(); i++) {

                        int res = mobileResolutions.getInt(i);
                        // Every resolution listed in mobileReso needs an entry here; a missing one
                        // throws JSONException and fails initialization.
                        int count = jObject.getJSONObject(String.valueOf(res)).getInt("fragmentCount");
                        fragmentCounts.put(res, count);

                        report.append(res).append(" : ").append(count).append(", ");

                        JSONArray times = jObject.getJSONObject(String.valueOf(res)).getJSONArray("times");
                        double[] timeValues = new double[times.length()];
                        for (int j = 0; j < times.length(); j++) {
                            // optDouble yields NaN for an entry that is not a number instead of
                            // throwing; optInt below yields 0.
                            timeValues[j] = times.optDouble(j);
                        }
                        fragmentTimes.put(res, timeValues);

                        logInfo("VdoPlayerOld", "times: " + Arrays.toString(timeValues));

                        JSONArray margins = jObject.getJSONObject(String.valueOf(res)).getJSONArray("margins");
                        int[] marginValues = new int[margins.length()];
                        for (int j = 0; j < margins.length(); j++) {
                            marginValues[j] = margins.optInt(j);
                        }
                        fragmentMargins.put(res, marginValues);

                        logInfo("VdoPlayerOld", "margins: " + Arrays.toString(marginValues));
                    }

                    logInfo("VdoPlayerOld", "fragmentCount obtained from points.vtd = " + report.toString());

                    pointsReady = true;

                    fragmentCache = new InMemoryFragmentCache();
                    fragmentResolutions = new int[fragmentCounts.get
                            (selectedResolution)];

                    /*
                    create the engine and start the player
                     */
                    createEngine(otp, false);
                    if (initListener != null)
                        initListener.onInitializationSuccess(VdoPlayerOld.this, true);
                    startPlayer();

                } catch (JSONException e) {
                    reportInitFailure("Error parsing points data", e);
                    logInfo("VdoPlayerOld", "JSON Exception. jsonString = " + jsonString);
                    logInfo("VdoPlayerOld", "Exception: " + Log.getStackTraceString(e));
                    checkAssert(false, "error parsing " + jsonString, e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                reportInitFailure("Error getting points data", new Throwable("InitFailure"));
                logInfo("VdoPlayerOld", "POINTS.VTD NOT OBTAINED " + statusCode + " " + errorResponse);
            }
        });
    }

    private void initSurface() {

        // playerView must be non-null here, which initialize checks for the first load.
        surfaceView = this.playerView.surfaceView;

    }

    private void initSurfaceHolder() {

        surfaceHolder = surfaceView.getHolder();
        // The callback only logs surface lifecycle events; it does not rebind the sink.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() { // callback interface

            @Override
            public void surfaceChanged(SurfaceHolder holder,
                                       int format,
                                       int width,
                                       int height) {
                logInfo("VdoPlayerOld", "surfaceChanged format=" + format + ", width=" + width + ", height=" + height);
            }

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                logInfo("VdoPlayerOld", "surfaceCreated");
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                logInfo("VdoPlayerOld", "surfaceDestroyed");
            }
        });

        // The sink is created once and reused across load, loadOffline and fetchMetaData calls.
        if (surfaceSink == null)
            surfaceSink = new SurfaceSink(surfaceHolder);
        sink = surfaceSink;

    }

    /**
     * Returns the start time of the first uncached fragment at or after the read position, or the
     * full duration once every remaining fragment is cached. Example: fragmentPointer 5, fragments
     * 5 to 7 cached and times[8] = 32.0 give 32000 ms. It returns 0 until points data exist.
     */
    @Override
    public int getBufferedPosition() {
        if (!pointsReady) return 0;

        int f;
        int res = selectedResolution;

        synchronized (this) {
            // Starts one below so the do-while tests fragmentPointer itself first.
            f = fragmentPointer - 1;
            do {
                ++f;
            } while (fragmentCache.contains(res, f));
        }
        int bufferedPosition;
        if (f >= fragmentCounts.get(res)) {
            bufferedPosition = videoDuration;
        } else {
            double[] times = fragmentTimes.get(selectedResolution);

            bufferedPosition = (int) (times[f] * 1000); // get time of current fragment, converts it into ms
        }
        return bufferedPosition;
    }

    /**
     * Sets up offline playback in order: bind the surface, mark the player offline, read the
     * duration from the database, create the engine in offline mode, bind the sink, then create
     * the native file player and report success. If no sink exists, it returns without reporting
     * anything.
     */
    protected void loadOffline(String localPath) {

        logInfo("VdoPlayerOld", "create offline player");

        initSurface();
        initSurfaceHolder();

        isOffline = true;

        this.videoId = this.videoParams.videoId;
        logInfo("VdoPlayerOld", "before reading from DB: videoId = " + this.videoId + " , vdo duration = " + videoDuration);

        // A failed lookup leaves videoDuration unchanged, which is 0 for a new player.
        loadOfflineDuration();

        logInfo("VdoPlayerOld", "after reading from DB: videoId = " + this.videoId + " , vdo duration = " + videoDuration);

        createEngine(null, true);

        this.localPath = localPath;

        logInfo("VdoPlayerOld", "local path: " + localPath);

        // The surface is bound only on the first call; later calls reuse activeSink.
        if (activeSink == null) {
            if (sink != null) {
                sink.bindSurface();
                activeSink = sink;
            } else return;
        }
        if (this.localPath != null) {
            createOfflineStreamingMediaPlayer(this.localPath, this.fileOffset);
        }
        if (initListener != null)
            initListener.onInitializationSuccess(VdoPlayerOld.this, true);

    }

    /**
     * Looks up the duration for this videoId in the offlineVdos table. It returns false if the
     * database cannot be opened, no row matches or the column cannot be read, and once the query
     * has run, each path closes both cursor and database.
     */
    private boolean loadOfflineDuration() {

        CacheDatabase cacheDbOpenHelper = new CacheDatabase(this.context);
        SQLiteDatabase cacheDb;
        try {
            cacheDb = cacheDbOpenHelper.getReadableDatabase();
        } catch (Exception e) {
            logInfo("VdoPlayerOld", "Error! Could not open database. Exception: " + Log.getStackTraceString(e));
            return false;
        }
        // In SQLite, LIKE with no wildcard characters matches ASCII text case-insensitively.
        Cursor cacheCursor = cacheDb.query("offlineVdos", new String[]{"downloadStatus", "duration"},
                "videoId LIKE ?", new String[]{String.valueOf(this.videoId)}, null, null, null);
        if (cacheCursor.moveToFirst()) {
            try {
                // Only the first matching row is read.
                this.videoDuration = cacheCursor.getInt(cacheCursor.getColumnIndex("duration"));
            } catch (Exception e) { // fail gracefully; video duration will be incorrect in this case
                logInfo("VdoPlayerOld", "Error! Reading from cursor failed. Exception: " + Log.getStackTraceString(e));
                cacheCursor.close();
                cacheDb.close();
                return false;
            }
        } else {
            logInfo("VdoPlayerOld", "Error! Returned cursor is empty. Video duration and other data could not be obtained");
            cacheCursor.close();
            cacheDb.close();
            return false;
        }
        cacheCursor.close();
        cacheDb.close();
        return true;
    }

    /**
     * Recreates the online engine and the native streaming player together; engineReady is cleared
     * on success.
     */
    private boolean recreatePlayer() {
        createEngine(otp, false);
        if (createStreamingMediaPlayer()) {
            engineReady = false;
            logWarn("VdoPlayerOld", "player recreated successfully");
            return true;
        } else {
            logWarn("VdoPlayerOld", "player recreation FAILED");
            return false;
        }
    }

    @Override
    public int getDuration() {
        return videoDuration;
    }

    @Override
    public void pause() {

        // A call while already paused does nothing and notifies no one.
        if (!isPlaying) return;

        if (playbackListener != null) playbackListener.onPaused();

        logInfo("VdoPlayerOld", "Pausing playback");
        setPlayingStreamingMediaPlayer(false);
        isPlaying = false;

        if (playbackListener != null) playbackListener.onPaused();
        logInfo("VdoPlayerOld", "mIsPlayingStreaming " + isPlaying);


    }

    @Override
    public void resume() {

        if (thumbnailShown || isOffline) {
            try {
                thumbnailListener.hideThumbnail(true);
                thumbnailShown = false;
            } catch (Exception e) {
                logInfo("VdoPlayerOld", Log.getStackTraceString(e));
            }

        }
        if (isPlaying) return;

        if (playbackListener != null) playbackListener.onPlaying();

        logInfo("VdoPlayerOld", "Resuming playback");
        setPlayingStreamingMediaPlayer(true);
        isPlaying = true;

        if (playbackListener != null) playbackListener.onPlaying();
    }

    @Override
    public void restart() {

        boolean resumeAfter = this.engineReady;
        // Cleared first so the resume at the end starts native playback instead of returning
        // early.
        this.isPlaying = false;
        if (this.isOffline) {
            createEngine(null, true);
            createOfflineStreamingMediaPlayer(this.localPath, this.fileOffset);
        } else {
            if (fragmentTask != null) handler.removeCallbacks(fragmentTask);
            fragmentTask = new FragmentTask(new Runnable() {
                @Override
                public void run() {
                    logInfo("VdoPlayerOld", "done preparing after restart");
                    if (recreatePlayer()) {
                        fragmentPointer = 0;
                        fragmentByteOffset = 0;
                        resume(); // start from first frame
                    } else {
                        postErrorLog("failed to restart", new Throwable("RESTART FAILED"));
                    }
                }
            }, 0, 0, false);
            fragmentTask.run();
        }
    }

    /**
     * Release resources held by the native player. The player instance should not be used after
     * a call to this method.
     */
    @Override
    public void release() {
        // Pausing before shutdown stops native playback first. released silences positionPoller
        // callbacks, and the scheduled task and pollers are removed.
        pause();
        shutdown();
        handler.removeCallbacks(fragmentTask);
        handler.removeCallbacks(bufferPoller);
        handler.removeCallbacks(positionPoller);

        // positionPoller checks this flag before each listener callback.
        this.released = true;

        // prepare for garbage collection
        this.initListener = null;
        this.playbackListener = null;
        this.context = null;
    }

    /**
     * Unlike release, it neither pauses nor shuts down the native player and leaves released
     * false; it only drops the listeners and the view and stops the scheduled tasks.
     */
    protected void detach() {
        this.initListener = null;
        this.playbackListener = null;
        this.playerView = null;
        handler.removeCallbacks(fragmentTask);
        handler.removeCallbacks(bufferPoller);
        handler.removeCallbacks(positionPoller);
    }

    /**
     * Starts online streaming. It queues the first downloads, binds the sink, posts a FragmentTask
     * at the current fragment that creates the native streaming player once data is cached, and
     * starts bufferPoller. fragmentCounts and fragmentCache must already exist.
     */
    protected void startPlayer() {
        logInfo("VdoPlayerOld", "create player");
        // Called first so downloads are already running when the FragmentTask first checks the
        // cache.
        queueFragments();

        sink.bindSurface();
        activeSink = sink;
        fragmentTask = new FragmentTask(new Runnable() {
            @Override
            public void run() {
                if (activeSink == null && sink == null) return;
                boolean succ = createStreamingMediaPlayer();
                logInfo("VdoPlayerOld", "Player created? " + (succ ? "created" : "not created"));
            }
        }, fragmentPointer, 0, false);
        handler.post(fragmentTask);
        handler.postDelayed(bufferPoller, pollIntervalMs);
        // A buffering state left from a previous run is reported as ended and cleared.
        if (playbackListener != null && buffering) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    {
                        Looper mL = Looper.getMainLooper();
                        Thread c = Thread.currentThread();
                        boolean same = mL.getThread() == c;
                        logInfo("VdoPlayerOld", "onBuffering, " + ((same) ? ("MAIN") : ("ALERT. DIFFERENT")) + " THREAD");
                    }
                    try {
                        playbackListener.onBuffering(false);
                    } catch (NullPointerException e) {
                        logWarn("VdoPlayerOld", "ERROR!! Playback listener was null.");
                    }
                }
            });
            buffering = false;
        }

    }

    // reports buffering state changes to the playback listener through the handler
    private void setBuffering(boolean shouldBuffer) {
        // With no listener, nothing is posted and the buffering flag keeps its value.
        if (this.playbackListener == null) return;
        final boolean doBuffer;
        if (shouldBuffer) {
            // Repeated calls with the same value post nothing; only a change posts one callback.
            if (buffering) return; // already buffering
            doBuffer = true;
            // post in handler
            handler.post(new Runnable() { // prevent race conditions
                @Override
                public void run() {
                    Looper mL = Looper.getMainLooper();
                    Thread c = Thread.currentThread();
                    boolean same = mL.getThread() == c;
                    logInfo("VdoPlayerOld", "onBuffering, " + ((same) ? ("MAIN") : ("ALERT. DIFFERENT")) + " THREAD");
                    try {
                        playbackListener.onBuffering(true);
                    } catch (NullPointerException e) {
                        logWarn("VdoPlayerOld", "ERROR!! Playback listener was null.");
                    }
                }
            });
        } else {
            if (!buffering) return; // already not buffering
            doBuffer = false;
            // post in handler
            handler.post(new Runnable() { // prevent race conditions
                @Override
                public void run() {
                    Looper mL = Looper.getMainLooper();
                    Thread c = Thread.currentThread();
                    boolean same = mL.getThread() == c;
                    logInfo("VdoPlayerOld", "onBuffering, " + ((same) ? ("MAIN") : ("ALERT. DIFFERENT")) + " THREAD");
                    try {
                        playbackListener.onBuffering(false);
                    } catch (NullPointerException e) {
                        logWarn("VdoPlayerOld", "ERROR!! Playback listener was null.");
                    }
                }
            });
        }
        buffering = doBuffer;
    }

    /**
     * Adds the bytes after futureFbp in futureFp to each following cached fragment in full,
     * stopping at the first empty one or at the end of the video, then compares the sum with
     * byteCount. Example: sizes 60000 and 50000 with futureFbp 10000 give 50000 + 50000 = 100000 >
     * 94000, so true. An empty first fragment returns false at once, and an exact match also
     * returns false.
     */
    private boolean hasEnoughBytes(int byteCount, int futureFp, int futureFbp) {
        if (getFragmentSize(futureFp) == 0) return false;

        int availableBytes = getFragmentSize(futureFp) - futureFbp;
        int f = 1;
        while (availableBytes < byteCount) {
            if (getFragmentSize(futureFp + f) != 0) {
                if (futureFp + f < fragmentCounts.get(selectedResolution)) {
                    availableBytes += getFragmentSize(futureFp + f);
                    ++f;
                } else {
                    break;
                }
            } else {
                break;
            }
        }
        return availableBytes > byteCount;
    }

    private void setDiscontinuityPoint(int fp, int fbp) {
        logInfo("VdoPlayerOld", "setting discFp = " + fp + ", discFbp = " + fbp);
        // The fields are set before the native call.
        discontinuityFp = fp;
        discontinuityFbp = fbp;
        setDiscontinuity();
    }

    private boolean released = false;

    /**
     * Posts an error report from the handler thread as form fields v1 and v2. The report holds the
     * session id, device make, model and SDK level, video id, player counters, the message and the
     * start of the stack trace; the server's reply is only logged.
     */
    private void postErrorLog(final String errorMessage, final Throwable e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                final String exception = e.getClass().getSimpleName();
                String playerState = "";
                playerState += String.format("selectedReso = %d, fp = %d, fbp = %d, ffp = %d, offset = %d\n", selectedResolution,
                        fragmentPointer, fragmentByteOffset, queueBase, cacheOffset);
                playerState += String.format("cacheLength = %d, cacheList.size = %d, streamlength = %d, streamList.size = %d, handleMap.size = %d\n", cachedCount, cachedKeys.size(), inFlightCount, inFlightKeys.size(), ongoingRequests.size());

                StringBuilder builder = new StringBuilder();
                builder.append("UNIQUE SESSION ID = ").append(sessionId).append("\n----------\n");
                String manufacturer = Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.SDK_INT;
                builder.append("DEVICE INFO\n").append(manufacturer).append("\n----------\n");
                builder.append("VIDEO_ID = ").append(videoId).append("\n----------\n");
                builder.append("PLAYER STATE\n").append(playerState).append("\n----------\n");
                builder.append("ERROR MESSAGE\n").append(errorMessage).append("\n----------\n");
                String stackTrace = Log.getStackTraceString(e);
                // Keeps at most the first 500 characters; shorter traces pass unchanged.
                stackTrace = stackTrace.substring(0, Math.min(500, stackTrace.length()));
                builder.append("STACK TRACE\n").append(stackTrace).append("\n----------\n");

                RequestParams params = new RequestParams();
                params.put("v1", "SDK_ERROR_LOG_" + exception);
                params.put("v2", builder.toString());
                httpClient.post("https://logs.example/site/postEmailiuy45897/", params, new TextHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String response) {
                        logInfo("VdoPlayerOld", "Error log posted successfully. status: " + statusCode + " " + response);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String errorResponse, java.lang.Throwable throwable) {
                        logInfo("VdoPlayerOld", "Posting error log failed. status: " + statusCode + " " + errorResponse);
                    }
                });
            }
        });
    }

    /**
     * Only passes the message to logInfo and never throws, so execution always continues after a
     * failed condition.
     */
    private static void checkAssert(boolean condition, String message, Throwable e) {
        if (condition) return;

        // log when condition fails
        logInfo("ASSERT", message);

    }

    /**
     * Returns fragment f of the selected resolution from the cache after evicting cached fragments
     * outside a window around f. If f is neither cached nor downloading, it evicts everything but
     * f and the read fragments, resets cacheOffset to f so the next queueFragments requests it,
     * and returns an empty array. An index past the last fragment also returns an empty array.
     */
    private byte[] readFragment(final int f) {

        if (f >= fragmentCounts.get(selectedResolution)) {
            logWarn("VdoPlayerOld", "WHY WILL YOU DO THIS TO ME???");
            return new byte[]{};
        }
        synchronized (this) {
            // Synchronized because download callbacks add to cachedKeys from their own thread.
            for (Iterator<String> iterator = cachedKeys.iterator(); iterator.hasNext(); ) {
                String next = iterator.next();
                if (next.startsWith(String.valueOf(selectedResolution))) {
                    int fragmentCounter = Integer.valueOf(next.split("_")[1]);
                    // fragmentPointer and the fragment after it are never evicted here.
                    if (fragmentCounter != fragmentPointer && fragmentCounter != fragmentPointer + 1) {
                        // Keeps fragments above f and below cacheOffset, and fragments from f to f
                        // + 6. Example with f = 20 and cacheOffset 24: 20 to 26 stay, and anything
                        // below 20 goes unless it is a read fragment.
                        if ((fragmentCounter < cacheOffset && fragmentCounter > f) ||
                                (fragmentCounter <= f + minBufferFragments - maxParallelRequests && fragmentCounter >= f)) {
                            //retain
                        } else {
                            //recycle
                            fragmentCache.remove(selectedResolution, fragmentCounter);
                            iterator.remove();
                            cachedCount--;
                        }
                    }
                }
            }
        }
        logCacheState();

        if (!fragmentCache.contains(selectedResolution, f) && !inFlightKeys.contains(cacheKey(selectedResolution, f))) {
            logWarn("VdoPlayerOld", "Bytes not found " + f + "; ongoing streams: " + inFlightCount);
            logCacheState();
            synchronized (this) {
                for (Iterator<String> iterator = cachedKeys.iterator(); iterator.hasNext(); ) {
                    String next = iterator.next();
                    if (next.startsWith(String.valueOf(selectedResolution))) {
                        int fragmentCounter = Integer.valueOf(next.split("_")[1]);
                        if (fragmentCounter != fragmentPointer && fragmentCounter != fragmentPointer + 1) {
                            // In this fallback, every cached fragment except f and the two read
                            // fragments is dropped.
                            if (fragmentCounter > f || fragmentCounter < f) {
                                //recycle
                                fragmentCache.remove(selectedResolution, fragmentCounter);
                                iterator.remove();
                                cachedCount--;
                            }
                        }
                    }
                }
            }
            logCacheState();
            if (cacheOffset != f) {
                logWarn("VdoPlayerOld", "Taking drastic action, setting offset to " + f);
            }
            // The next queueFragments call starts requesting at f.
            cacheOffset = f;
            return new byte[]{};
        }
        return fragmentCache.get(selectedResolution, f);

    }

    /**
     * Returns 0 past the last fragment, or when the cache lookup throws NullPointerException for a
     * missing fragment; callers treat 0 as not available.
     */
    private int getFragmentSize(int f) {
        if (f >= fragmentCounts.get(selectedResolution)) return 0;
        else try {
            return fragmentCache.byteSize(selectedResolution, f);
        } catch (NullPointerException e) {
            logInfo("VdoPlayerOld", "fragment " + String.valueOf(f) + " not available");
            return 0;
        }
    }

    /**
     * The play button toggles playback through a FragmentTask. Online, the toggle waits for cached
     * data; offline, onReady is posted directly with no cache check.
     */
    private View.OnClickListener playClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (!isPlaying) {
                prepareStream();
            }

            fragmentTask = new FragmentTask(new Runnable() {
                @Override
                public void run() {
                    logInfo("VdoPlayerOld", "sssdjfhsjkdhfjksd");
                    togglePlayback();
                }
            }, fragmentPointer, 0, false);

            if (isOffline) {
                handler.post(fragmentTask.onReady);
            } else {
                handler.post(fragmentTask);
                // Shows a toast when nothing is cached yet; the toggle still waits inside the
                // FragmentTask.
                if (cachedCount < 1)
                    Toast.makeText(context, "Not enough buffer..", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Polls on the handler until the fragment at fragmentIndex, and enough bytes after
     * fragmentOffset, are cached. It then runs onReady, reports that buffering ended and resumes
     * playback if it paused it. While it waits, it pauses playback, asks readFragment for missing
     * fragments and reposts itself every fragmentWaitDelay ms.
     */
    private class FragmentTask implements Runnable {

        /**
         * Set when this task or seekTo paused playback, so the ready path resumes it.
         */
        public boolean pendingResume = false;

        private int fragmentIndex, fragmentOffset;
        private Runnable onReady;
        /**
         * When true, fragmentOffset is a margin counted back from the fragment's end, not a byte
         * offset from its start.
         */
        private boolean fromSeek;

        public FragmentTask(Runnable runnable, int fragmentIndex, int fragmentOffset, boolean fromSeek) {
            this.fragmentIndex = fragmentIndex;
            this.fragmentOffset = fragmentOffset;
            this.fromSeek = fromSeek;
            onReady = runnable;
        }

        /*
         * Runs onReady once enough data is cached; otherwise requests the missing fragments and retries later.
         */
        @Override
        public void run() {
            try {

                // An index equal to the count means the end of the stream; it returns without
                // running onReady and without rescheduling.
                if (fragmentIndex == fragmentCounts.get(selectedResolution)) {
                    logWarn("VdoPlayerOld", "END OF THE STREAM");
                    return;
                }

                boolean fragmentUnavailable = !fragmentCache.contains(selectedResolution, fragmentIndex);
                boolean nextFragmentUnavailable;
                {
                    // The last fragment has no successor, so the task never waits for one there.
                    boolean canExist = fragmentIndex + 1 != fragmentCounts.get(selectedResolution);
                    // For a seek with points, passing size - margin as the offset leaves only the
                    // margin bytes available. For example, size 200000 and margin 30000 give
                    // offset 170000 and 30000 available, so the following fragments must supply
                    // the rest of the 94000. A negative difference, as with an uncached size of 0,
                    // counts as not enough.
                    boolean enoughBytesAhead =
                            fromSeek && pointsReady ?
                                    (getFragmentSize(fragmentIndex) - fragmentOffset >= 0 && hasEnoughBytes(94000, fragmentIndex, getFragmentSize(fragmentIndex) - fragmentOffset))
                                    :
                                    hasEnoughBytes(94000, fragmentIndex, fragmentOffset);
                    nextFragmentUnavailable = canExist && !enoughBytesAhead &&
                            !fragmentCache.contains(selectedResolution, fragmentIndex + 1);

                }

                // The task waits if the fragment is missing, or if the next fragment exists, the
                // bytes ahead are short and the next fragment is not cached.
                if (fragmentUnavailable || nextFragmentUnavailable) {
                    logInfo("VdoPlayerOld", "waiting for next. fromSeek = " + fromSeek
                            + ", fp = " + fragmentPointer + ", fbp = " + fragmentByteOffset + ", fFp = " + fragmentIndex
                            + ", fFbpOrM = " + fragmentOffset + ", fl[ffp] = " +
                            fragmentCache.byteSize(selectedResolution, fragmentIndex));
                    setBuffering(true);

                    if (isPlaying) {
                        pendingResume = true;
                        pause(); // pause playback immediately
                    }


                    if (!fragmentCache.contains(selectedResolution, fragmentIndex)) {
                        logInfo("VdoPlayerOld", "waiting for " + fragmentIndex + " fragment pointer location is null...  early bird catches boolean");
                        // When nothing is downloading fragmentIndex, this resets cacheOffset to it
                        // so the next queueFragments call requests it.
                        readFragment(fragmentIndex);    // try fetching

                    } else if (!fromSeek && fragmentIndex + 2 <= fragmentCounts.get(selectedResolution)) {
                        if (!fragmentCache.contains(selectedResolution, fragmentIndex + 1)) {
                            logWarn("VdoPlayerOld", "next fp not available; getting bytes");
                            readFragment(fragmentIndex + 1);
                        }
                    }
                    if (fragmentTask != null) handler.removeCallbacks(fragmentTask);
                    // Reposts through the field, so a task that replaced this one is the one that
                    // runs next.
                    handler.postDelayed(fragmentTask, fragmentWaitDelay);

                    return;
                }

                // onReady runs before buffering ends and playback resumes, so a player it creates
                // or recreates is in place when resume starts playback.
                onReady.run();
                setBuffering(false);
                if (pendingResume) resume();
                pendingResume = false;
            } catch (Exception e) {
                logInfo("VdoPlayerOld", "Runnable Exception: " + Log.getStackTraceString(e));
            }
        }
    }

    private class StreamState {

        protected int baseOffset;

        boolean isSeeking() {
            return false;
        }

    }

    private void prepareStream() {
    }

    private void togglePlayback() {

        // play/pause the clicked
        if (isPlaying) {
            pause();
        } else {
            resume();
        }
    }

    /**
     * Requests the next batch of fragments starting at cacheOffset. It counts consecutive cached
     * fragments from queueBase, up to maxParallelRequests, and issues probeLength - inFlightCount
     * + 1 requests, capped by the fragments left. Example: 2 cached, 1 in flight, cacheOffset 10
     * of 40 gives c = min(2, 30) = 2, so fragments 10 and 11 are requested and cacheOffset becomes
     * 12.
     */
    private void queueFragments() {
        boolean bufferingSeek = streamState.isSeeking();
        int offset = bufferingSeek ? streamOffset : cacheOffset;
        int probeLength = 0;
        int downloadReso = bufferingSeek ? defaultResolution : selectedResolution;

        try {
            int base = bufferingSeek ? streamState.baseOffset : queueBase;
            while (true) {
                // Stops at the end of the video, at the first uncached fragment, or after
                // maxParallelRequests.
                if ((probeLength + base >= fragmentCounts.get(downloadReso))
                        || (!fragmentCache.contains(downloadReso, probeLength + base))
                        || probeLength >= maxParallelRequests)
                    break;
                ++probeLength;
            }
        } catch (Exception e) {
            logInfo("VdoPlayerOld", "Error in queueHttp: " + Log.getStackTraceString(e));
            return;
        }

        // With nothing cached and nothing in flight this gives 1, so one request goes out. When
        // inFlightCount exceeds probeLength, c is 0 or less and nothing is requested.
        int c = Math.min(probeLength - inFlightCount + 1, fragmentCounts.get(downloadReso) - offset);

        if (c <= 0) return;

        try {
            logInfo("VdoPlayerOld", "Calling for more... " + "c = " + c + "; cacheLength: " + cachedCount + "; streamLength: " + inFlightCount + "; downloadReso: " + downloadReso + "; fragmentCount: " + fragmentCounts.get(downloadReso) + "; offset_: " + offset);
            // Advanced before the requests, so the next call continues after this batch even if
            // some of it fails.
            if (bufferingSeek) streamOffset += c;
            else cacheOffset += c;
            for (int i = 0; i < c; i++) {

                String url;
                checkAssert(cdnHost != null, "HOST NAME NULL", new Throwable());

                // The otp prefix selects between a nested-directory URL layout and a dotted one.
                if (otp.startsWith("20160313")) {
                    url = String.format("https://%s/data/%s/a3/%d/_%d.ts", cdnHost,
                            videoHash, downloadReso, offset + i);
                } else {
                    url = String.format("https://%s/data/%s.%d.a3/_%d.ts", cdnHost,
                            videoHash, downloadReso, offset + i);
                }

                int fragment = offset + i; // index of this fragment in the stream

                logInfo("VdoPlayerOld", "trying for " + downloadReso + " : " + fragment);
                synchronized (this) {
                    // Marked in flight before the request is made, so a quick response finds the
                    // key to remove.
                    if (this.inFlightKeys.add(cacheKey(downloadReso, fragment))) ++inFlightCount;
                }
                downloadFragment(downloadReso, url, fragment, 0);
                // fragmentResolutions is sized to the fragment count of the selected resolution,
                // so fragment must stay below it.
                fragmentResolutions[fragment] = selectedResolution;
            }

            logCacheState();
        } catch (Exception e) {
            logInfo("VdoPlayerOld", "queue http Exception: " + Log.getStackTraceString(e));
        }
    }

    /**
     * Every pollIntervalMs it reports the position while playing and the buffered position
     * whenever it changes. It keeps rescheduling even with no listener, until release or detach
     * removes it.
     */
    private Runnable positionPoller = new Runnable() {

        private int lastPosition = 0;
        private int lastBuffered = 0;

        @Override
        public void run() {
            if (playbackListener != null) {
                try {
                    int position = getCurrentPosition();
                    int buffered = getBufferedPosition();
                    // A position is sent only when it differs from the last poll, so an unchanged
                    // position is not repeated.
                    if (isPlaying && !released && position != lastPosition) playbackListener.onProgress(getCurrentPosition());
                    if (!released && buffered != lastBuffered) playbackListener.onBufferUpdate(buffered);
                    lastPosition = position;
                    lastBuffered = buffered;
                } catch (Exception e) {
                    logInfo("VdoPlayerOld", Log.getStackTraceString(e));
                }
            }
            handler.postDelayed(positionPoller, pollIntervalMs);
        }
    };

    /**
     * While cachedCount is below minBufferFragments, it tops up downloads every pollIntervalMs;
     * startPlayer starts it.
     */
    private Runnable bufferPoller = new Runnable() {
        @Override
        public void run() {
            if (cachedCount < minBufferFragments) queueFragments();
            handler.postDelayed(bufferPoller, pollIntervalMs);
        }
    };

    /**
     * Both logging helpers have empty bodies, so log and assert messages produce no output.
     */
    private static void logInfo(String tag, String message) {
    }

    private static void logWarn(String tag, String message) {
    }

    /**
     * Cancels every running fragment download. Only requests whose cancel succeeds leave
     * ongoingRequests and the in-flight list; those that already finished stay until their own
     * callback removes them.
     */
    private void cancelStaleRequests() {
        synchronized (this) {
            for (Iterator<String> iterator = ongoingRequests.keySet().iterator(); iterator.hasNext(); ) {
                String key = iterator.next();
                if (ongoingRequests.get(key).cancel(true)) {
                    iterator.remove();
                    if (inFlightKeys.remove(key)) --inFlightCount;
                    logInfo("VdoPlayerOld", "CANCELLED " + key);
                }
            }
        }
        logCacheState();
    }

    /**
     * Builds text listings of cached, in-flight and requested keys for the log, reading the shared
     * lists under the instance lock.
     */
    private void logCacheState() {

        String cachedItems = "";
        String streamingItems = "";

        String requestItems = "";

        synchronized (this) {
            for (String a : cachedKeys) {
                cachedItems += ", " + a;
            }
        }
        logInfo("VdoPlayerOld", "Cached " + cachedCount + " items: " + cachedItems);

        fragmentCache.clear();

        synchronized (this) {
            for (String a : inFlightKeys) {
                streamingItems += a + ", ";
            }

            for (String a : ongoingRequests.keySet()) {
                requestItems += a + ", ";
            }
        }

        logInfo("VdoPlayerOld", "Streaming " + inFlightCount + " through this instance of total " + inFlightKeys.size() + "; All streaming items: " +
                streamingItems + "; offset = " + cacheOffset);
        logInfo("VdoPlayerOld", "ongoing requests: " + requestItems);
    }

    /**
     * Hands the SurfaceHolder's current Surface to the native player through setSurface.
     */
    static class SurfaceSink extends VideoSink {

        private final SurfaceHolder holder;

        SurfaceSink(SurfaceHolder holder) {
            this.holder = holder;
        }

        @Override
        void bindSurface() {
            Surface surface = holder.getSurface();
            if (surface == null) {
                logInfo("VdoPlayerOld", "Surface NULL!!!");
            }
            if (!surface.isValid()) {
                logWarn("VdoPlayerOld", "Surface INVALID!!! " + Log.getStackTraceString(new Exception()));
            }
            setSurface(surface);
            surface.release();
        }

    }

    /**
     * Output target that bindSurface connects to the native layer before a player is created;
     * startPlayer and loadOffline call it.
     */
    abstract static class VideoSink {

        abstract void bindSurface();

    }
}
