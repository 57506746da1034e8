/*
 * Plays one lesson video full screen with ExoPlayer. The source is either a downloaded file,
 * decrypted as it is read through a loopback HTTP server, or an online stream whose URL is built
 * from a token fetched by OtpRequester. startPlayback is the hub. Called with null it picks a
 * source, and called with a URL it builds the player if needed, prepares a media source and seeks
 * to a resume position taken from the saved progress record. A one-second progressTracker loop
 * saves watch progress, queues SyncDownload work and enforces the offline viewing limit with a
 * blocking dialog. Lifecycle callbacks create and release the player, and audio focus, ringing
 * calls, network broadcasts and Google Cast sessions pause, resume or move playback.
 */
package com.selbera.coaching.view.activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.PopupMenu;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.drm.FrameworkMediaDrm;
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.AdaptiveMediaSourceEventListener;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.Session;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.common.api.Status;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selbera.coaching.AnalyticsHelper;
import com.selbera.coaching.AppController;
import com.selbera.coaching.AppUtils;
import com.selbera.coaching.PermissionHelper;
import com.selbera.coaching.R;
import com.selbera.coaching.RepositoryFactory;
import com.selbera.coaching.SessionManager;
import com.selbera.coaching.Data.Source.DataRepository;
import com.selbera.coaching.cast.CastMessageListener;
import com.selbera.coaching.model.BlockedApp;
import com.selbera.coaching.presenter.OtpRequester;
import com.selbera.coaching.videodownload.Video;
import com.selbera.coaching.videodownload.data.DataCallbacks;
import com.selbera.coaching.videodownload.data.LocalDataSource;
import com.selbera.coaching.videodownload.data.SyncDownload;
import com.selbera.coaching.view.LoadingView;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutionException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityVideoPlayer extends CoachingBaseActivity
        implements AudioManager.OnAudioFocusChangeListener, ExoPlayer.EventListener, com.google.android.exoplayer2.ui.PlaybackControlView.VisibilityListener,
                   LoadingView {

    /**
     * Shared by every instance of the screen. It is passed to the default data source factory and
     * to the adaptive track selection factory, so throughput measured while loading media feeds
     * quality selection.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    /**
     * Replaced with each new player in startPlayback and set to null in releasePlayer. Media
     * sources built in createMediaSource report to whichever instance is current at that moment.
     */
    PlayerEventListener eventListener;
    /**
     * Registered on the "sp_global" preferences in onResume and unregistered in onPause. It reacts
     * only to the "last_tracked_time" key.
     */
    SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener  = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences
                sharedPreferences, String key) {
            if (key.equals("last_tracked_time")) {
                sharedPreferences.getString(key,"");
            }
        }
    };
    /**
     * Registered in onCreate with a filter for both connectivity changes and phone state changes.
     * Only a phone state extra equal to ringing pauses playback. Intents without that extra fail
     * the null check and are ignored.
     */
    BroadcastReceiver callStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (callState != null && callState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                pausePlayback();
            }
        }
    };
    /**
     * Set by onPlayerStateChanged and by the cast handlers. onApplicationConnected reads PLAYING
     * to decide whether to hand the current position over to the cast device.
     */
    private PlaybackState playbackState;
    private PlaybackLocation playbackLocation;
    private SimpleExoPlayerView playerView;
    private String offlineUrl;
    private ProgressBar progressBar;
    private String videoUrl;
    private String videoId;
    private String subjectId;
    private String subTopicId;
    private String chapterName;
    private String topicName;
    /**
     * Set by onPlayerError so that the next startPlayback call rebuilds and re-prepares the media
     * source, even though the player object still exists. It is cleared right after prepare.
     */
    private boolean needsReload;
    /**
     * -1 means there is no resume position. As an int field it starts at 0, so the first prepare
     * after launch seeks to resumePosition in window 0.
     */
    private int resumeWindowIndex;
    private long resumePosition;
    private SimpleExoPlayer player;
    private boolean networkAvailable = true;
    /**
     * 1 for free or downloaded videos. The progress loop skips saveProgress when it is 1, and
     * requestOtp sends the value as the "free" parameter.
     */
    private int isFree = 0;
    /**
     * True from the end of onResume until onPause. It gates focus requests on player creation,
     * network-triggered restarts and all work in the progress loop.
     */
    private boolean isResumed = false;
    private Runnable progressTracker;
    /**
     * Counters used by saveProgress. playedSeconds counts one-second ticks spent playing since the
     * last save, and savedCount holds the value sent as "dbcount" in the last stats row.
     * saveInProgress is 1 while a local save is pending, so later ticks cannot start a second one.
     */
    int watchCount = 0;
    int playedSeconds = 0;
    int saveInProgress = 0;
    int savedCount = 0;
    private int syncRequestCode = 1;
    /**
     * Grows for the life of the activity. Every append is followed by saving the whole string
     * through SessionManager, so the stored log is replaced each time rather than appended to.
     */
    String debugLog = "";
    private OtpRequester otpRequester;
    private com.google.android.exoplayer2.trackselection.DefaultTrackSelector trackSelector;
    private DataSource.Factory dataSourceFactory;
    private PowerManager.WakeLock wakeLock;
    private TrackGroupArray lastTrackGroups;
    private boolean playWhenReady;
    private Handler mainHandler;
    boolean serviceBound = false;
    private Handler heartbeatHandler;
    private Runnable heartbeatRunnable;
    private boolean isDownloaded = false;
    private boolean isDownloadable = false;
    private boolean isOfflineAvailable = false;
    private Button downloadButton;
    private ProgressBar downloadProgress;
    private TextView offlineLabel;
    private boolean fromDownloadItem = false;
    private Video videoItem;
    private String subTopicName;
    private boolean playingOffline = false;
    private AlertDialog.Builder alertBuilder;
    private AlertDialog limitDialog;
    /**
     * When true, saveProgress returns before writing even after the ten-second threshold is
     * reached. playedSeconds keeps counting meanwhile.
     */
    private boolean isSyncBlocked = false;
    private boolean isNotInPip = false;
    private TextView speedText;
    private AudioManager audioManager;
    /**
     * True after a transient focus loss. It stops pausePlayback from abandoning focus, so a later
     * AUDIOFOCUS_GAIN can call requestAudioFocus and resume playback.
     */
    private boolean focusLostTransient = false;
    private AudioFocusRequest audioFocusRequest;
    private AlertDialog forceStopDialog;
    private Intent syncIntent;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Checked in onResume against the installed packages. While it is null the check is skipped.
     */
    private List<BlockedApp> blockedApps;
    private SessionManager sessionManager;
    private DataRepository appDataStore;

    private SessionManagerListener<com.google.android.gms.cast.framework.CastSession> castSessionListener;
    private CastContext castContext;
    private com.google.android.gms.cast.framework.CastSession castSession;

    private CastMessageListener castChannel;
    private MediaInfo mediaInfo;
    private BroadcastReceiver networkReceiver;

    /**
     * Only the disconnect callback does anything: it clears serviceBound.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    /**
     * A Video extra makes onCreate and onNewIntent take the downloaded-item path. That path reads
     * the offline file path and ids from the parcel and derives isFree from isDownloaded.
     */
    public static Intent createIntent(Context context, Video video) {
        Intent intent = new Intent(context, ActivityVideoPlayer.class);
        intent.putExtra("video", video);
        return intent;
    }

    /**
     * The title goes into the cast metadata and the subtitle goes into custom data under
     * "description". If the JSON put fails, the error is logged and the empty JSON object is still
     * attached.
     */
    private static MediaInfo buildMediaInfo(String title, String subTitle, int mediaType,
                                            String url, String mimeType) {
        com.google.android.gms.cast.MediaMetadata movieMetadata =
                new com.google.android.gms.cast.MediaMetadata(1);

        movieMetadata.putString("com.google.android.gms.cast.metadata.TITLE", title);

        JSONObject customData = null;
        try {
            customData = new JSONObject();
            customData.put("description", subTitle);
        } catch (JSONException e) {
            Log.e("ActivityVideoPlayer", "Failed to add description to the json object", e);
        }

        // The stream type and content type are fixed; mediaType and mimeType are not used.
        return new MediaInfo.Builder(url)
                .setStreamType(1)
                .setContentType("videos/mp4")
                .setMetadata(movieMetadata)
                .setCustomData(customData).build();
    }

    /**
     * Does nothing when there is no cast session or no remote media client. Otherwise it loads
     * mediaInfo on the receiver at position, in milliseconds, with the given autoplay flag.
     * mediaInfo must already be built; onOtpReceived builds it before calling here. Each call
     * registers another callback whose methods only defer to the defaults.
     */
    private void loadRemoteMedia(int position, boolean autoPlay){
        if (castSession == null){
            return;
        }
        com.google.android.gms.cast.framework.media.RemoteMediaClient remoteMediaClient = castSession.getRemoteMediaClient();
        if (remoteMediaClient == null){
            return;
        }
        remoteMediaClient.registerCallback(new com.google.android.gms.cast.framework.media.RemoteMediaClient.Callback(){
            @Override
            public void onStatusUpdated(){
                super.onStatusUpdated();
            }
            @Override
            public void onMetadataUpdated(){
                super.onMetadataUpdated();
            }
            @Override
            public void onQueueStatusUpdated(){
                super.onQueueStatusUpdated();
            }
            @Override
            public void onPreloadStatusUpdated(){
                super.onPreloadStatusUpdated();
            }
            @Override
            public void onSendingRemoteMediaRequest(){
                super.onSendingRemoteMediaRequest();
            }
            @Override
            public void onAdBreakStatusUpdated(){
                super.onAdBreakStatusUpdated();
            }
        });
        remoteMediaClient.load(mediaInfo, autoPlay, position);
    }

    private void setPlaybackLocation(PlaybackLocation location) {
        playbackLocation = location;
    }

    /**
     * With false no bandwidth meter is passed, so requests made through this factory, such as DRM
     * license calls here, are kept out of the throughput estimate.
     */
    private HttpDataSource.Factory createHttpDataSourceFactory(boolean useBandwidthMeter) {
        return ((AppController) getApplication())
                .buildHttpDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    /**
     * Framework DRM needs API 18, so below that it returns null and the player is built without a
     * DRM session manager. Headers are read as name/value pairs: ["A","1","B"] runs the loop only
     * for i = 0, so A=1 is set and the unpaired trailing entry is dropped. An
     * UnsupportedDrmException from FrameworkMediaDrm.newInstance goes up to startPlayback, which
     * shows a message.
     */
    private com.google.android.exoplayer2.drm.DrmSessionManager<com.google.android.exoplayer2.drm.FrameworkMediaCrypto> createDrmSession(UUID uuid, String keyUri,
                                                                                                      String[] headers) throws UnsupportedDrmException {
        if (com.google.android.exoplayer2.util.Util.SDK_INT < 18) {
            return null;
        }
        HttpMediaDrmCallback drmCallback = new HttpMediaDrmCallback(keyUri,
                createHttpDataSourceFactory(false));
        if (headers != null) {
            for (int i = 0; i < headers.length - 1; i += 2) {
                drmCallback.setKeyRequestProperty(headers[i], headers[i + 1]);
            }
        }
        return new com.google.android.exoplayer2.drm.DefaultDrmSessionManager<>(uuid,
                FrameworkMediaDrm.newInstance(uuid), drmCallback, null, mainHandler, eventListener);
    }

    /**
     * With no extension the content type is inferred from the URI itself. With one, it is inferred
     * from a dummy name such as ".mpd", and "mp4" gives TYPE_OTHER and an ExtractorMediaSource.
     * DASH and SmoothStreaming manifests load through a factory without the bandwidth meter, while
     * their chunks use the shared metered dataSourceFactory. Any other type throws
     * IllegalStateException.
     */
    private com.google.android.exoplayer2.source.MediaSource createMediaSource(Uri uri, String extension) {

        int type = TextUtils.isEmpty(extension)? com.google.android.exoplayer2.util.Util.inferContentType(uri) :
                com.google
                        .android.exoplayer2.util.Util.inferContentType("." + extension);
        switch (type) {
        case C.TYPE_DASH:
            return new com.google.android.exoplayer2.source.dash.DashMediaSource(uri, createDataSourceFactory(
                    false),
                    new DefaultDashChunkSource.Factory(dataSourceFactory), mainHandler, eventListener);
        case C.TYPE_SS:
            return new SsMediaSource(uri, createDataSourceFactory
                    (false),
                    new com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource.Factory(dataSourceFactory), mainHandler, eventListener);
        case C.TYPE_HLS:
            return new
                    com.google
                    .android.exoplayer2.source.hls.HlsMediaSource(uri, dataSourceFactory, mainHandler, eventListener);
        case C.TYPE_OTHER:
            return new ExtractorMediaSource(uri, dataSourceFactory,
                    new DefaultExtractorsFactory(), mainHandler,
                    eventListener);
        default:
            throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    /**
     * True for packages in the stopped state; isAppInstalled ignores these.
     */
    private static boolean isStopped(ApplicationInfo applicationInfo) {
        return (applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0;
    }

    private static boolean isSystemApp(ApplicationInfo applicationInfo) {
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Only source errors qualify. The whole cause chain is walked, so a BehindLiveWindowException
     * wrapped at any depth still counts.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    /**
     * Starts a single-request loopback HTTP server for the file at path and returns the URL the
     * player should open. The cipher from createCipher is applied to the bytes as they are served.
     * If building the server or getURL throws, null is returned and startPlayback shows an error.
     * A later failure while creating the cipher or starting is logged, but the URL is still
     * returned.
     */
    private String serveDecrypted(String path) {
        String localUrl = null;
        try {
            fr.maxcom.http.LocalSingleHttpServer server = new fr.maxcom.http.LocalSingleHttpServer();
            localUrl = server.getURL(path);

            Cipher c = createCipher();
            if (c != null) {
                server.setCipher(c);
            }
            server.start();
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return localUrl;
    }

    /**
     * In CTR mode the cipher XORs the data with a keystream made from key and IV, so the same
     * ENCRYPT_MODE setup turns the stored ciphertext back into plaintext. This only works if key
     * and IV match the ones used when the file was written. An override that returns null makes
     * serveDecrypted serve the file unchanged.
     */
    protected Cipher createCipher() throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        /**
         * Encryption and decryption have to be symmetric
         */
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");

        byte[] key = "1234567890123456".getBytes();

        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");

        byte[] iv = new byte[16];
        AlgorithmParameterSpec params = new IvParameterSpec(iv);

        cipher.init(Cipher.ENCRYPT_MODE, secretKey, params);

        return cipher;
    }

    /**
     * Returns a two-slot array of {Boolean found, String package}. Slot 0 stays null when nothing
     * matches, and when several apps match, the last one in the list wins. Elements are cast to
     * BlockedApp; any exception, such as a ClassCastException, is logged and the result found so
     * far is returned.
     */
    private <T> Object[] findInstalledBlockedApp(final Context context, final List<T> apps) {
        Object[] blockedApp = new Object[2];
        try {
            for (BlockedApp i : (List<BlockedApp>) apps) {
                String packageName = i.getPackageName();
                if (isAppInstalled(context, packageName)) {
                    blockedApp[0] = true;
                    blockedApp[1] = packageName;
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return blockedApp;
    }

    /**
     * From Gingerbread on it opens the standard app details screen for the package URI. Older
     * builds address the Settings component directly, and the extra key depends on whether the
     * build is exactly Froyo.
     */
    public static void openAppSettings(final Context context,
                                       final String packageName) {
        Intent i = new Intent();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.setData(Uri.fromParts("package", packageName, null));
        } else {
            final String appPkgName = (Build.VERSION.SDK_INT == Build
                    .VERSION_CODES.FROYO ? "pkg" :
                    "com.android.settings.ApplicationPkgName");
            i.setAction(Intent.ACTION_VIEW);
            i.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            i.putExtra(appPkgName, packageName);
        }
        context.startActivity(i);
    }

    private void showToast(String message) {
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Pauses first so nothing plays behind the dialog. The dialog cannot be cancelled, so the user
     * must either open the recorder's settings page or close the player. It is kept in
     * forceStopDialog so that onPause can dismiss it.
     */
    private void showForceStopDialog(final Context context,
                                     final String packageName) {
        pausePlayback();
        AlertDialog.Builder alertDialogBuilder =
                new AlertDialog
                        .Builder(context);
        alertDialogBuilder.setTitle("Force stop recorder");
        alertDialogBuilder
                .setMessage("Please stop recorder ");
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Continue",
                new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick(DialogInterface
                                                dialog, int id) {
                        openAppSettings(context,
                                packageName);
                    }
                });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface
                        .OnClickListener() {
                    @Override
                    public void onClick
                            (DialogInterface dialog,
                             int id) {
                        finish();
                    }
                });
        forceStopDialog = alertDialogBuilder
                        .create();
        forceStopDialog.show();
    }


    /**
     * Only decoder initialization failures get a user message. With no decoder name, a failed
     * decoder query, a missing secure decoder or a missing decoder for the MIME type each have
     * their own string. A named decoder that failed gives the instantiation message. needsReload
     * is set for every error.
     */
    @Override
    public void onPlayerError(ExoPlaybackException e) {
        String errorString = null;
        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = e.getRendererException();
            if (cause instanceof MediaCodecRenderer
                    .DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer
                        .DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer
                                .DecoderInitializationException) cause;

                if (decoderInitializationException.decoderName == null) {
                    if (decoderInitializationException.getCause()
                            instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = getString(R.string
                                .error_querying_decoders);
                    } else if (decoderInitializationException.secureDecoderRequired) {
                        errorString =
                                getString(R.string.error_no_secure_decoder,
                                        decoderInitializationException.mimeType);
                    } else {
                        errorString = getString(R.string.error_no_decoder,
                                decoderInitializationException.mimeType);
                    }
                } else {
                    errorString =
                            getString(R.string.error_instantiating_decoder,
                                    decoderInitializationException.decoderName);
                }
            }
        }
        if (errorString != null) {
            debugLog+="**"+errorString;
            sessionManager.saveDebugLog(debugLog);
            Toast.makeText(this, errorString, Toast.LENGTH_LONG).show();
        }
        needsReload = true;
        // Falling behind a live window clears the resume point and restarts the same URL, so the
        // source is rebuilt at its default position. Any other error stores the current position
        // so a later reload resumes from there.
        if (isBehindLiveWindow(e)) {
            clearResumePosition();
            startPlayback(videoUrl);
        } else {
            savePlaybackPosition();
            updatePlaybackState(true);
            onPlaybackError();
        }
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
        // Do nothing.
    }

    /**
     * A window that is not yet seekable stores C.TIME_UNSET. A later seekTo with that value starts
     * at the window's default position instead of a stale offset.
     */
    private void savePlaybackPosition() {
        resumeWindowIndex = player.getCurrentWindowIndex();
        resumePosition = player.isCurrentWindowSeekable() ? Math.max(0L, player.getCurrentPosition()) : C.TIME_UNSET;
    }

    /**
     * With -1, startPlayback skips the seek and prepares with the position reset.
     */
    private void clearResumePosition() {
        resumeWindowIndex = -1;
        resumePosition = C.TIME_UNSET;
    }

    private void onPlaybackError() {

    }

    /**
     * The download button is hidden unless the video is downloadable. When shown, it displays a
     * close icon for a downloaded video and a download icon otherwise. The offline label follows
     * isOfflineAvailable alone.
     */
    private void updateDownloadButtons() {
        if(!isDownloadable) {
            downloadButton.setVisibility(View.GONE);
        } else {
            if(isDownloaded){
                downloadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_close_black_24dp));
            }else {
                downloadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_file_download_black_24dp));
            }
            downloadButton.setVisibility(View.VISIBLE);
        }
        if(isOfflineAvailable) {
            offlineLabel.setVisibility(View.VISIBLE);
        } else {
            offlineLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the Video record from the current fields and switches the button to the close icon.
     * Integer.parseInt throws NumberFormatException if videoId is not numeric.
     */
    private void startDownload() {
        videoItem = new Video(Integer.parseInt(videoId),subTopicName,videoUrl,chapterName,topicName,subjectId);
        downloadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_close_black_24dp));
    }

    private void removeDownload() {
    }

    private void updatePlaybackState(boolean isPlaying) {
    }

    /**
     * Called with true in onCreate for the shared dataSourceFactory, and with false for DASH and
     * SmoothStreaming manifest loading.
     */
    private DataSource.Factory createDataSourceFactory(boolean useBandwidthMeter) {
        return ((AppController) getApplication())
                .buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    /**
     * Has two modes. With a null url it picks a source: either a local decrypting server, which
     * calls back in here with its URL, or a token request answered through onOtpReceived. With a
     * url it creates the player when none exists and prepares a media source when the player is
     * new or needsReload is set. With a url, an existing player and no reload pending, it only
     * refreshes the download buttons.
     */
    private void startPlayback(String url) {
        // Resume from the stored progress record ("videoId#seconds") if it belongs to this video.
        long lastPosition = 0L;
        String progressRecord = sessionManager.getProgressRecord();
        if (progressRecord != null) {
            // The -1 limit keeps trailing empty fields. When the first field matches videoId, a
            // second field must be present. For example, the record "42#95#..." with videoId "42"
            // gives lastPosition = 95 * 1000 = 95000 ms.
            String[] parts = progressRecord.split("#", -1);
            if (parts[0].equals(videoId)) {
                lastPosition = Long.valueOf(parts[1]) * 1000L;
            }
        }
        // A position stored on the Video itself takes priority and is parsed as milliseconds as it
        // stands, while the progress record's seconds are multiplied by 1000.
        resumePosition = videoItem.getLastPosition() == null ? lastPosition
                : Long.parseLong(videoItem.getLastPosition());
        if (url == null) {
            debugLog += "** Getting OTP";
            sessionManager.saveDebugLog(debugLog);
            String playMode;
            // Offline play needs a file path, download status 400 and the remote config flag
            // "offline_access" all at once. If any is missing, a stream token is requested.
            if (offlineUrl != null && videoItem.getDownloadStatus() == 400
                    && remoteConfig.getBoolean("offline_access")) {
                playingOffline = true;
                String localUrl = serveDecrypted(offlineUrl);
                if (localUrl != null) {
                    // The recursive call receives a URL and so enters the player-building branch.
                    startPlayback(localUrl);
                } else {
                    showError("Error Playing this video. Contact support if problem persists.");
                }
                playMode = "playing_offline";
            } else {
                playingOffline = false;
                requestOtp();
                playMode = "playing_online";
            }
            // The chosen mode is logged even when the local server returned null and only an error
            // was shown.
            AnalyticsHelper.logEvent("downloads", "ActivityVideoPlayer", playMode);
        } else {
            updateDownloadButtons();
            debugLog += "**Recieved OTP=" + url;
            sessionManager.saveDebugLog(debugLog);
            Intent intent = getIntent();
            // The player is created once and reused. releasePlayer sets it to null, so the next
            // call with a URL builds a new one.
            boolean needNewPlayer = player == null;
            if (needNewPlayer) {
                boolean preferExtensionDecoders = intent.getBooleanExtra("prefer_extension_decoders", false);
                // DRM is optional and driven by intent extras. If the DRM session cannot be
                // created, a message is shown and the method returns without creating a player.
                UUID drmSchemeUuid = intent.hasExtra("drm_scheme_uuid")
                        ? UUID.fromString(intent.getStringExtra("drm_scheme_uuid")) : null;
                com.google.android.exoplayer2.drm.DrmSessionManager<com.google.android.exoplayer2.drm.FrameworkMediaCrypto> drmSessionManager = null;
                if (drmSchemeUuid != null) {
                    String drmLicenseUrl = intent.getStringExtra("drm_license_url");
                    String[] keyRequestProperties = intent.getStringArrayExtra("drm_key_request_properties");
                    try {
                        drmSessionManager = createDrmSession(drmSchemeUuid, drmLicenseUrl, keyRequestProperties);
                    } catch (UnsupportedDrmException e) {
                        showMessageRes(com.google.android.exoplayer2.util.Util.SDK_INT < 18
                                ? R.string.error_drm_not_supported
                                : e.reason == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME ? R.string.error_drm_unsupported_scheme
                                : R.string.error_drm_unknown);
                        return;
                    }
                }
                int extensionRendererMode = ((AppController) getApplication()).useExtensionRenderers()
                        ? (preferExtensionDecoders ? 2 : 1) : 0;
                new com.google.android.exoplayer2.DefaultRenderersFactory(this, drmSessionManager, extensionRendererMode);
                com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory trackSelectionFactory =
                        new com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
                trackSelector = new com.google.android.exoplayer2.trackselection.DefaultTrackSelector(trackSelectionFactory);
                lastTrackGroups = null;
                player = com.google.android.exoplayer2.ExoPlayerFactory.newSimpleInstance(this, trackSelector);
                player.addListener(this);
                eventListener = new PlayerEventListener(trackSelector);
                player.addListener(eventListener);
                player.setAudioDebugListener(eventListener);
                player.setVideoDebugListener(eventListener);
                player.addMetadataOutput(eventListener);
                // The artwork path is built from the lesson name on an external thumbnail host.
                // Glide's submit().get() blocks, so the load runs on its own thread and the bitmap
                // is posted back to the view's thread. The requested size is the view's size at
                // that moment. An interrupted or failed load leaves the default artwork unchanged.
                final String thumbnailUrl = "https://i.vimeocdn.com/video/" + videoItem.getLessonName()
                        + "_200x150.jpg?r=pad";
                new com.bumptech.glide.request.RequestOptions().centerCrop();
                // Load the artwork off the main thread and apply it on the player view.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Bitmap bitmap = com.bumptech.glide.Glide.with(ActivityVideoPlayer.this).asBitmap()
                                    .load(thumbnailUrl).submit(playerView.getWidth(), playerView.getHeight()).get();
                            playerView.post(new Runnable() {
                                @Override
                                public void run() {
                                    playerView.setDefaultArtwork(bitmap);
                                }
                            });
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        } catch (ExecutionException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
                playerView.setPlayer(player);
                // Focus is requested here only when the screen is resumed. onStart and onResume
                // call startPlayback before isResumed becomes true, so their calls skip this.
                if (isResumed) {
                    requestAudioFocus();
                }
            }
            // The media source is rebuilt only for a new player or after an error. Otherwise the
            // current prepared source keeps playing.
            if (needNewPlayer || needsReload) {
                intent.getAction();
                String[] uriStrings = {url};
                Uri[] uris = new Uri[uriStrings.length];
                for (int i = 0; i < uriStrings.length; i++) {
                    uris[i] = Uri.parse(uriStrings[i]);
                }
                // Without an "extension_list" extra the array holds nulls, so every type is
                // inferred from its URI.
                String[] extensions = intent.getStringArrayExtra("extension_list");
                if (extensions == null) {
                    extensions = new String[uriStrings.length];
                }
                com.google.android.exoplayer2.source.MediaSource[] mediaSources =
                        new com.google.android.exoplayer2.source.MediaSource[uris.length];
                for (int i = 0; i < uris.length; i++) {
                    mediaSources[i] = createMediaSource(uris[i], extensions[i]);
                }
                // With the single URL used here there is exactly one source. The concatenating
                // source applies only to multiple URLs.
                com.google.android.exoplayer2.source.MediaSource mediaSource = mediaSources.length == 1 ? mediaSources[0]
                        : new com.google.android.exoplayer2.source.ConcatenatingMediaSource(mediaSources);
                // A seek before prepare, combined with resetPosition = false, keeps the resume
                // point. Without a resume point, prepare resets to the start. resetState is false
                // in both cases.
                boolean haveResumePosition = resumeWindowIndex != -1;
                if (haveResumePosition) {
                    player.seekTo(resumeWindowIndex, resumePosition);
                }
                player.prepare(mediaSource, !haveResumePosition, false);
                needsReload = false;
                updatePlaybackState(true);
            }
        }
    }

    private void showMessageRes(int messageRes) {
        showToast(getString(messageRes));
    }

    /**
     * Called once a second by the progress tracker for non-free videos. A tick counts only while
     * playWhenReady is set and the position is at least one second. A save happens after ten
     * counted ticks, or when the position equals the duration exactly. For example, ten ticks
     * ending at 95 s store the record "videoId#95#status#title#...", queue a stats row with
     * dbcount=10 and lastplay=95, and reset playedSeconds to 0.
     */
    public void saveProgress() {
        if (player != null) {
            if(player.getPlayWhenReady() && (player.getCurrentPosition() / 1000) > 0){
                watchCount++;
                playedSeconds++;
            }
            if (playedSeconds >= 10 || player.getDuration() == player.getCurrentPosition()) {
                if (saveInProgress == 0) {
                    if(isSyncBlocked){
                        return;
                    }
                    saveInProgress = 1;
                    savedCount = playedSeconds;
                    playedSeconds = 0;
                    // startPlayback reads the first two fields of this record (video id and
                    // seconds) to resume. The remaining fields describe the video.
                    sessionManager.saveProgressRecord(videoId + "#" + (player.getCurrentPosition() / 1000) + "#" + videoItem.getDownloadStatus() + "#" + videoItem.getTitle() + "#" + videoItem.getLessonName() +"#"+videoItem.getVideoPath()+"#"+videoItem.getDescription()+"#"+videoItem.getSubTopicId()+"#"+videoItem.getChapterName());
                    Map<String, String> statsQuery = new HashMap<>();
                    statsQuery.put("dbcount", String.valueOf(savedCount));
                    statsQuery.put("oc_sub_join_id", subjectId);
                    statsQuery.put("member_id", sessionManager
                            .getMemberId());
                    statsQuery.put("oc_sub_topic_id",
                            subTopicId);
                    statsQuery.put("lastplay", String
                            .valueOf(player.getCurrentPosition() / 1000));
                    statsQuery.put("SessionId",
                            sessionManager.getSessionId());

                    // When the local save finishes, whatever its result, saveInProgress is cleared
                    // and a SyncDownload job is queued. The intent is marked with "is_cast" when
                    // the cast receiver is currently playing.
                    LocalDataSource.getInstance(this).savePlaybackStats((HashMap) statsQuery, new DataCallbacks.OnSaveResult() {
                        @Override
                        public void onResult(boolean result) {
                            saveInProgress = 0;
                                syncIntent = new Intent();
                                if (castSession != null && castSession.getRemoteMediaClient()!=null && castSession.getRemoteMediaClient().isPlaying()) {
                                    syncIntent.putExtra("is_cast","100");
                                }
                                SyncDownload.enqueueWork(ActivityVideoPlayer.this,SyncDownload.class,syncRequestCode,syncIntent);
                        }
                    });
                }
            }
        }
    }

    /**
     * Sends the member, ids and free flag to the token service. OtpRequester was built with this
     * screen as its view, and its onOtpReceived turns a reply into a stream URL.
     */
    public void requestOtp() {
        Map<String, String> query = new HashMap<>();
        query.put("member_id", sessionManager.getMemberId());
        query.put("ccmid", sessionManager.getCcmId());
        query.put("oc_sub_join_id", subjectId);
        query.put("filename", videoId);
        query.put("free", String.valueOf(isFree));
        debugLog += "**VI:" + videoId;
        debugLog += "**SJI:" + subjectId;
        sessionManager.saveDebugLog(debugLog);
        Log.d("ActivityVideoPlayer", "getVimeoOTP: " + query.toString());
        otpRequester.request(query);
    }

    /**
     * Pauses the local player and, when connected, the cast receiver. Focus is kept after a
     * transient loss so playback can resume on regain, and abandoned otherwise.
     */
    private void pausePlayback() {
        if (player != null) {
            player.setPlayWhenReady(false);
            if (castSession != null && castSession.getRemoteMediaClient()!=null) {
                castSession.getRemoteMediaClient().pause();
            }
        }
        if(!focusLostTransient) {
            audioManager.abandonAudioFocus(this);
        }
    }

    /**
     * Runs once immediately, then reschedules itself every 5000 ms on the thread that created the
     * Handler (the main thread, from onCreate). It sends a message only while a cast session is
     * known. onDestroy removes the pending run.
     */
    private void startCastHeartbeat(){
        heartbeatHandler = new Handler();
        heartbeatRunnable = new Runnable(){
            @Override
            public void run(){
                if (castSession != null) {
                    String message = "{\"customEvent\":\"hello\"}";
                    sendCastMessage(message);
                }
                heartbeatHandler.postDelayed(heartbeatRunnable, 5*1000);
            }
        };
        heartbeatRunnable.run();
    }

    /**
     * Adapts the generic Session callbacks to CastSession overloads. The listener is added in
     * onResume and removed in onPause, so session events arrive only while the screen is resumed.
     * A start, a resume or an end updates the shared castSession and playback location.
     */
    private void setupCastListeners(){
        castSessionListener = new SessionManagerListener() {
            @Override
            public void onSessionStarting(Session session) {
                onSessionStarting((com.google.android.gms.cast.framework.CastSession) session);
            }

            @Override
            public void onSessionResumed(Session session, boolean b) {
                onSessionResumed((com.google.android.gms.cast.framework.CastSession) session, b);
            }

            @Override
            public void onSessionStartFailed(Session session, int i) {
                onSessionStartFailed((com.google.android.gms.cast.framework.CastSession) session, i);
            }

            @Override
            public void onSessionStarted(Session session, String s) {
                onSessionStarted((com.google.android.gms.cast.framework.CastSession) session, s);
            }

            @Override
            public void onSessionEnding(Session session) {
                onSessionEnding((com.google.android.gms.cast.framework.CastSession) session);
            }

            @Override
            public void onSessionEnded(Session session, int i) {
                onSessionEnded((com.google.android.gms.cast.framework.CastSession) session, i);
            }

            @Override
            public void onSessionResuming(Session session, String s) {
                onSessionResuming((com.google.android.gms.cast.framework.CastSession) session, s);
            }

            @Override
            public void onSessionResumeFailed(Session session, int i) {
                onSessionResumeFailed((com.google.android.gms.cast.framework.CastSession) session, i);
            }

            @Override
            public void onSessionSuspended(Session session, int i) {
                onSessionSuspended((com.google.android.gms.cast.framework.CastSession) session, i);
            }

            public void onSessionStarting(com.google.android.gms.cast.framework.CastSession castSession) {
                Log.d("ActivityVideoPlayer", "onSessionStarting: ");
            }

            public void onSessionResumed(com.google.android.gms.cast.framework.CastSession castSession, boolean wasSuspended) {
                onApplicationConnected(castSession);
                Log.d("ActivityVideoPlayer", "onSessionResumed: ");
            }

            public void onSessionEnded(com.google.android.gms.cast.framework.CastSession castSession, int error) {
                onApplicationDisconnected();
                Log.d("ActivityVideoPlayer", "onSessionEnded: ");
            }

            public void onSessionStarted(com.google.android.gms.cast.framework.CastSession castSession, String sessionId) {
                onApplicationConnected(castSession);
                Log.d("ActivityVideoPlayer", "onSessionStarted: ");
            }

            public void onSessionResuming(com.google.android.gms.cast.framework.CastSession castSession, String sessionId) {
                Log.d("ActivityVideoPlayer", "onSessionResuming: ");
            }

            public void onSessionResumeFailed(com.google.android.gms.cast.framework.CastSession castSession, int error) {
                onApplicationDisconnected();
                Log.d("ActivityVideoPlayer", "onSessionResumeFailed: ");
            }

            public void onSessionEnding(com.google.android.gms.cast.framework.CastSession castSession) {
                Log.d("ActivityVideoPlayer", "onSessionEnding: ");
            }

            public void onSessionSuspended(com.google.android.gms.cast.framework.CastSession castSession, int error) {
                Log.d("ActivityVideoPlayer", "onSessionSuspended: ");
            }

            public void onSessionStartFailed(com.google.android.gms.cast.framework.CastSession castSession, int error) {
                onApplicationDisconnected();
                Log.d("ActivityVideoPlayer", "onSessionStartFailed: ");
            }

            // Stores the session for later seeks, heartbeats, focus handling and volume, and hides
            // the speed control. If media is known and the local player is playing, it pauses
            // locally and loads the receiver at the current local position with autoplay. It then
            // returns before refreshing the options menu.
            private void onApplicationConnected(com.google.android.gms.cast.framework.CastSession castSession) {
                ActivityVideoPlayer.this.castSession = castSession;
                speedText.setVisibility(View.GONE);
                if(mediaInfo!=null){
                    if (playbackState == PlaybackState.PLAYING) {
                        pausePlayback();
                        loadRemoteMedia((int) player.getCurrentPosition(), true);
                        return;
                    } else {
                        playbackState = PlaybackState.IDLE;
                        setPlaybackLocation(PlaybackLocation.REMOTE);
                    }
                }
                invalidateOptionsMenu();
                Log.d("ActivityVideoPlayer", "onApplicationConnected: ");
            }

            // Returns playback to local and idle and refreshes the options menu.
            private void onApplicationDisconnected(){
                setPlaybackLocation(PlaybackLocation.LOCAL);
                playbackState = PlaybackState.IDLE;
                playbackLocation = PlaybackLocation.LOCAL;
                invalidateOptionsMenu();
                Log.d("ActivityVideoPlayer", "onApplicationDisconnected: ");
            }
        };
    }

    /**
     * Requires the message channel from onCreate. Failures in sending, and unsuccessful results,
     * are logged rather than thrown.
     */
    private void sendCastMessage(String message) {
        if (castChannel != null) {
            try {
                castSession.sendMessage(castChannel.getNamespace(), message)
                        .setResultCallback(new com.google.android.gms.common.api.ResultCallback<Status>() {
                            @Override
                            public void onResult(Status result) {
                                if (!result.isSuccess()) {
                                    Log.e("ActivityVideoPlayer", "Sending message failed");
                                }
                            }
                        });
            } catch (Exception e) {
                Log.e("ActivityVideoPlayer", "Exception while sending message", e);
            }
        }
    }

    /**
     * On API 26 and above delayed gain is accepted. A delayed result falls to the default case and
     * does nothing until onAudioFocusChange reports a gain. When focus is granted, the stored
     * playWhenReady field, not any caller's argument, is applied. The local player is muted while
     * a cast session exists so only the receiver plays sound. A paused receiver is resumed
     * whatever the focus result.
     */
    private void requestAudioFocus(){
        int result;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            audioFocusRequest = new AudioFocusRequest.Builder
                    (AudioManager.AUDIOFOCUS_GAIN)
                    .setAcceptsDelayedFocusGain(true)
                    .setOnAudioFocusChangeListener(this)
                    .build();
            result = audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            result = audioManager.requestAudioFocus
                    (this, AudioManager
                            .STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
        switch (result) {
            case AudioManager.AUDIOFOCUS_REQUEST_GRANTED:
                if (player != null) {
                    player.setPlayWhenReady(playWhenReady);
                    if(castSession!=null) {
                        player.setVolume(0.0F);
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_REQUEST_FAILED:
                Toast.makeText(this, "Failed to gain audio focus",Toast
                        .LENGTH_LONG).show();
                break;
            default:
                break;
        }
        if(castSession!=null && castSession.getRemoteMediaClient()!=null) {
            if (castSession.getRemoteMediaClient().isPaused()) {
                castSession.getRemoteMediaClient().play();
            }
        }
    }

    /**
     * Keeps playWhenReady and the resume position before releasing, so the next startPlayback
     * restores both. The track selector and event listener are dropped together with the player.
     */
    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.getPlayWhenReady();
            savePlaybackPosition();
            player.release();
            player = null;
            trackSelector = null;
            eventListener = null;
        }
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onPositionDiscontinuity(int i) {

    }

    @Override
    public void onRepeatModeChanged(int i) {

    }

    @Override
    public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters playbackParameters) {

    }

    /**
     * The checks run only when a new track group array arrives, so each source's warnings appear
     * once. lastTrackGroups is reset to null whenever a new player is created.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.TrackSelectionArray trackSelections) {
        updatePlaybackState(true);
        if (trackGroups != lastTrackGroups) {
            com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector
                    .getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {

                if (mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_VIDEO) == 1) {
                    showMessageRes(R.string.error_unsupported_video);
                }
                if (mappedTrackInfo.getTrackTypeRendererSupport(1) == 1) {
                    showMessageRes(R.string.error_unsupported_audio);
                }
            }
            lastTrackGroups = trackGroups;
        }
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setLoading(boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The spinner is hidden once the player is ready with playWhenReady set. Any state with
     * playWhenReady cleared marks the screen paused and runs pausePlayback, which also pauses the
     * receiver and may abandon focus. Buffering while playWhenReady is set changes nothing here.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackstate) {
        if (playWhenReady && playbackstate == Player.STATE_READY) {
            setLoading(false);
            playbackState = PlaybackState.PLAYING;
        } else if (!playWhenReady) {
            playbackState = PlaybackState.PAUSED;
            pausePlayback();
        }
    }

    /**
     * The reply has the form "token#flag", and flag "1" selects HD while anything else gives SD.
     * For example, "abc#1" with videoId 42 gives a URL ending in "42.hd.mp4?s=abc". A reply
     * without "#" throws when parts[1] is read. After local playback starts, the cast media
     * description is built and loaded on the receiver if a session exists.
     */
    @Override
    public void onOtpReceived(String reply) {
        String[] parts = reply.split("#",-1);
        String id = parts[0];
        String quality = "sd";
        if(parts[1]!=null){
            if(parts[1].equals("1")){
                quality = "hd";
            }
        }
        // Only the masked form goes into the debug log.
        String masked = id.replace("a","!");
        masked = masked.replace("e","@");
        masked = masked.replace("i","#");
        debugLog += "**=>:"+masked;
        sessionManager.saveDebugLog(debugLog);
        videoUrl = "https://player.vimeo.com/external/"+videoId+"."+quality+".mp4?s="+id;
        startPlayback(videoUrl);

        mediaInfo = buildMediaInfo(videoItem.getTitle(), "", 0, videoUrl, "application/x-mpegurl");
        loadRemoteMedia((int) player.getCurrentPosition(),true);
    }

    /**
     * Queues the same SyncDownload work as saveProgress under the same request code, without the
     * cast flag.
     */
    private void startSyncDownload(){
        syncIntent = new Intent();
        SyncDownload.enqueueWork(this,SyncDownload.class,syncRequestCode,syncIntent);
    }

    /**
     * A permanent loss clears the transient flag before pausing, so pausePlayback also abandons
     * focus. Transient and duck losses both pause rather than lower the volume, and remember the
     * loss. A gain requests focus again only after a transient loss, which restarts playback.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if(focusLostTransient) {
                    requestAudioFocus();
                }
                focusLostTransient = false;
            break;
            case AudioManager.AUDIOFOCUS_LOSS:
                audioManager.abandonAudioFocus(this);
                focusLostTransient = false;
                pausePlayback();
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                focusLostTransient = true;
                pausePlayback();
                break;

            default:
                break;
        }
    }

    /**
     * Scans every installed application. A package counts only if it is neither stopped nor a
     * system app. Any exception is logged and the result is false.
     */
    public boolean isAppInstalled(final Context context, final String packageName) {
        boolean installed = false;
        try {
            List<ApplicationInfo> packages =
                    getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo info : packages) {
                if (info.packageName.equals(packageName) && !isStopped(info) && !isSystemApp(info)) {
                    installed = true;
                }
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        return installed;
    }

    /**
     * After the default back handling finishes this screen, the app's launcher task is brought to
     * the front.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
        bringToFront(this);
    }

    /**
     * Works only on Lollipop and above. The first app task whose base intent has the launcher
     * category is moved to the front, and if none matches nothing happens.
     */
    public void bringToFront(Context context){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> tasks = activityManager.getAppTasks();
            for (ActivityManager.AppTask task: tasks) {
                Intent baseIntent = task.getTaskInfo().baseIntent;
                Set<String> categories = baseIntent.getCategories();
                if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                    task.moveToFront();
                    return;
                }
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen stays on while this window is visible. FLAG_SECURE keeps the window's content
        // out of screenshots and screen recordings and off non-secure displays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams
                .FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // The listener must exist before onResume registers it with the cast session manager.
        setupCastListeners();

        // The heartbeat starts before the current cast session is read, so its first immediate
        // tick sends nothing.
        startCastHeartbeat();

        castContext = CastContext.getSharedInstance(this);
        castSession =
                castContext.getSessionManager().getCurrentCastSession();

        castChannel = new CastMessageListener();

        // Message callbacks are attached only to a session that already exists at creation.
        try {
            if (castSession != null) {
                castSession.setMessageReceivedCallbacks(castChannel.getNamespace(), castChannel);
            }
        } catch (IOException e) {
            e.printStackTrace();}

        setContentView(R.layout.activity_video_player);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        IntentFilter callFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        callFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(callStateReceiver, callFilter);
        // Licensing for the media library is set up before serveDecrypted can start its local
        // server.
        fr.maxcom.libmedia.Licensing.allow(getApplicationContext());
        remoteConfig = FirebaseRemoteConfig.getInstance();

        PowerManager powerManager = (PowerManager)
                getSystemService(POWER_SERVICE);
        // The wake lock is acquired without a timeout and held until onDestroy releases it.
        wakeLock = powerManager.newWakeLock(PowerManager
                .SCREEN_DIM_WAKE_LOCK, "My Tag");
        wakeLock.acquire();
        sessionManager = SessionManager.getInstance(this);
        appDataStore = RepositoryFactory.createLocalRepository();
        // Two launch forms are supported. One is a Video parcel for a downloaded item. The other
        // is separate extras, where getExtras must be non-null and videoId must parse as an int.
        if (getIntent().hasExtra("video")) {
            videoItem = getIntent().getParcelableExtra("video");
            offlineUrl = videoItem.getVideoPath();
            videoId = String.valueOf(videoItem.getVideoId());
            subjectId = videoItem.getDescription();
            fromDownloadItem = true;
            subTopicId = videoItem.getSubTopicId();
            isFree = videoItem.isDownloaded() ? 1 : 0;
        } else {
            videoId = getIntent().getExtras().getString("videoId");
            subjectId = getIntent().getExtras().getString("subject");
            subTopicId = getIntent().getExtras().getString("subTopicId");
            chapterName = getIntent().getExtras().getString("chapterName");
            topicName = getIntent().getExtras().getString("topicName");
            subTopicName = getIntent().getExtras().getString("subTopicName");
            isFree = getIntent().getExtras().getBoolean("free") ? 1 : 0;
            videoItem = new Video(Integer.parseInt(videoId), subTopicName, null, chapterName, topicName, subjectId);
        }
        // Starts true so the first focus grant starts playback. onResume sets it true again.
        playWhenReady = true;
        dataSourceFactory = createDataSourceFactory(true);
        mainHandler = new Handler();
        downloadButton = (Button) findViewById(R.id.btn_download);
        offlineLabel = (TextView) findViewById(R.id.tv_view_offline);
        downloadProgress = (ProgressBar) findViewById(R.id.progress_download);
        progressBar = (ProgressBar) findViewById(R.id.progress);
        playerView = (SimpleExoPlayerView) findViewById(R.id.video);
        playerView.setControllerVisibilityListener(ActivityVideoPlayer.this);
        playerView.requestFocus();
        // The speed control lives inside the player view's controller layout. At this point no
        // player is attached, so the text is "1.0x".
        speedText = (TextView) playerView.findViewById(R.id.cci_exo_speed);
        speedText.setText(playerView.getPlayer() != null ? playerView.getPlayer().getPlaybackParameters().speed + "x" : "1.0x");

        speedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen item sets the speed while the current pitch is kept. An unmatched
                // item keeps 1. For example, item "three" sets 1.5 and shows "1.5x".
                final PopupMenu popupMenu = new PopupMenu(
                        ActivityVideoPlayer.this,
                        speedText);
                popupMenu.getMenuInflater().inflate(R.menu.menu_vid_speed,
                        popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        float speed = 1;

                        switch (item.getItemId()) {
                            case R.id.one:
                                speed = 1;
                                break;
                            case R.id.two:
                                speed = 1.25f;
                                break;
                            case R.id.three:
                                speed = 1.5f;
                                break;
                            case R.id.four:
                                speed = 2f;
                                break;
                        }

                        com.google.android.exoplayer2.PlaybackParameters playbackParameters =
                                new com.google.android.exoplayer2.PlaybackParameters(speed, player.getPlaybackParameters().pitch);
                        player.setPlaybackParameters(playbackParameters);
                        speedText.setText(String.valueOf(speed)+"x");
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // Play requests go through requestAudioFocus, which applies playWhenReady only once focus
        // is granted. Pause requests go through pausePlayback. Seeks use only the position, since
        // there is a single window, and are mirrored to the receiver when connected.
        playerView.setControlDispatcher(new com.google.android.exoplayer2.ui.PlaybackControlView.ControlDispatcher() {
            @Override
            public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
                if(playWhenReady) {
                    requestAudioFocus();
                } else {
                    pausePlayback();
                }
                return false;
            }

            @Override
            public boolean dispatchSetRepeatMode(Player player, int windowIndex) {
                return false;
            }

            @Override
            public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
                player.seekTo(positionMs);
                if(castSession!=null && castSession.getRemoteMediaClient()!=null) {
                    castSession.getRemoteMediaClient().seek(positionMs);
                }
                return false;
            }

            @Override
            public boolean dispatchSetShuffleModeEnabled(Player player, boolean playWhenReady) {
                return false;
            }
        });
        otpRequester = new OtpRequester(RepositoryFactory.createRepository(), this);

            IntentFilter filter = new IntentFilter("NetworkAvailableOrNot");
            // Listens for a local "NetworkAvailableOrNot" broadcast; onDestroy unregisters it.
            // When the network comes back while resumed, a sync job is queued. A downloaded item
            // with status 400 restarts with its file path. Otherwise the availability is recorded,
            // and when connected and resumed playback restarts with the current videoUrl.
            LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver = new
                   BroadcastReceiver() {
                        @Override
                        public void onReceive(Context context, Intent intent) {
                            boolean isNetworkAvailable = intent
                            .getBooleanExtra("isNetworkAvailableOrNot",
                                    false);
                            String networkStatus = "";
                            if (isNetworkAvailable) {
                                networkStatus = "connected";
                            } else {
                                networkStatus = "disconnected";
                            }
                            if (isNetworkAvailable && isResumed) {
                                    startSyncDownload();
                            }

                            if (offlineUrl != null && videoItem.getDownloadStatus() == 400) {
                                videoUrl = offlineUrl;
                                startPlayback(videoUrl);
                            } else if (!isNetworkAvailable) {
                                networkAvailable = false;
                            } else {
                                networkAvailable = true;
                                if (isResumed) {
                                    startPlayback(videoUrl);
                                }
                            }
                            debugLog+="**"+networkStatus;
                            sessionManager.saveDebugLog(debugLog);
                        }
                    }, filter);
        // The tracker runs on mainHandler, so every tick shares the main thread with the other
        // callbacks and needs no locking.
        final Handler handler = mainHandler;
        progressTracker = new Runnable() {
            @Override
            public void run() {
                try {
                    // All work depends on isResumed, but the finally block reschedules regardless.
                    // The loop keeps ticking in the background until onDestroy removes it.
                    if(isResumed) {
                        if (isFree != 1) {
                            saveProgress();
                        }
                    // offlineTime is the number of minutes since the stored offline-since
                    // timestamp. The last-tracked-time difference is computed but not used.
                    long offlineTime = AppUtils.minutesBetween(AppUtils
                            .getOfflineSince(ActivityVideoPlayer.this), AppUtils.currentTimestamp());
                    AppUtils.minutesBetween(AppUtils
                                .getLastTrackedTime(ActivityVideoPlayer.this),
                            AppUtils.currentTimestamp());
                    if (offlineTime > 0) {
                        // 1440 minutes = one day of offline viewing
                        if (offlineTime >= (1440)) {
                            // Past the limit, offline access is switched off. The dialog is built
                            // when resumed and none exists yet, or when an existing one is not
                            // showing. onStop dismisses it and sets it to null so it can be built
                            // again.
                            AppUtils.setOfflineAccess(ActivityVideoPlayer.this, false);
                            if ((isResumed && limitDialog == null) || (limitDialog != null && !limitDialog.isShowing())) {
                                alertBuilder = new AlertDialog
                                        .Builder(ActivityVideoPlayer.this);
                                alertBuilder.setCancelable(false);
                                // With a connection, "Resync" loads pending stats rows. Only when
                                // none remain is the offline state cleared and playback resumed
                                // through requestAudioFocus. Without a connection, the button
                                // opens the local subjects screen and closes the player.
                                if (AppUtils.isNetworkAvailable(ActivityVideoPlayer.this)) {
                                    alertBuilder.setMessage("Offline viewing limit exceeded");
                                    alertBuilder.setPositiveButton("Resync",
                                             new DialogInterface.OnClickListener() {
                                                 @Override
                                                 public void onClick(DialogInterface
                                                                             dialog, int which) {
                                                    LocalDataSource.getInstance(ActivityVideoPlayer.this).loadPendingPlaybackStats(new
                                                            DataCallbacks
                                          .OnPlaybackStatsLoaded() {
                                          @Override
                                          public void onLoaded(ArrayList<HashMap> stats) {
                                            if (stats.size() == 0) {
                                                AppUtils.clearOfflineState(ActivityVideoPlayer
                                                      .this);
                                                requestAudioFocus();
                                            }
                                     }
                                 });
                            }
                        });
                } else {
                    alertBuilder.setMessage("Offline viewing limit exceeded");
                    alertBuilder.setPositiveButton("Connect to internet",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface
                                                            dialog, int which) {
                                    startActivity(ActivityLocalSubjects.createIntent(ActivityVideoPlayer.this));
                                    finish();
                                }
                            });
                }

                limitDialog = alertBuilder.create();
                limitDialog.show();
                // Pausing after showing the dialog keeps the video stopped behind it.
                pausePlayback();
                }
            }
                        // Each tick with a positive offline time also records the current time
                        // under "last_tracked_time".
                        AppUtils.saveTimestamp(ActivityVideoPlayer
                .this, "last_tracked_time");
                    } else {
                        // An offline time of zero or less switches offline access off.
                        AppUtils.setOfflineAccess(ActivityVideoPlayer.this,false);
                    }
                    }

                } finally {
                    // Placed in finally so a tick that throws still schedules the next one 1000 ms
                    // later.
                    handler.postDelayed(progressTracker, 1000);
                }
            }
        };
        handler.post(progressTracker);

        // For a video not yet downloaded, storage permission is requested. When the helper returns
        // 1 the download starts at once; otherwise onRequestPermissionsResult starts it on grant.
        // A downloaded video goes to removeDownload.
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!isDownloaded) {
                    int perm = PermissionHelper.requestPermission(ActivityVideoPlayer
                                    .this,Manifest
                            .permission.WRITE_EXTERNAL_STORAGE);
                    if (perm == 1) {
                        startDownload();
                    }
                } else {
                    removeDownload();
                }
            }
        });

    }

    /**
     * Releases the wake lock and unregisters both receivers. It also removes the heartbeat and
     * progress runnables, which would otherwise keep rescheduling themselves after the screen is
     * gone.
     */
    @Override
    protected void onDestroy() {
        if(wakeLock!=null){wakeLock.release();}
        unregisterReceiver(callStateReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        heartbeatHandler.removeCallbacks(heartbeatRunnable);
        mainHandler.removeCallbacks(progressTracker);
        super.onDestroy();
    }

    /**
     * Reads the new video the same way onCreate does, then releases the current player, keeping
     * its position and play flag. It restarts with a null URL so the new video picks offline or
     * token-based playback. resumePosition is recomputed inside startPlayback.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("video")) {
            videoItem = intent.getParcelableExtra("video");
            offlineUrl = videoItem.getVideoPath();
            videoId = String.valueOf(videoItem.getVideoId());
            subjectId = videoItem.getDescription();
            fromDownloadItem = true;
            subTopicId = videoItem.getSubTopicId();
            isFree = videoItem.isDownloaded() ? 1 : 0;
        } else {
            videoId = intent.getExtras().getString("videoId");
            subjectId = intent.getExtras().getString("subject");
            subTopicId = intent.getExtras().getString("subTopicId");
            chapterName = intent.getExtras().getString("chapterName");
            topicName = intent.getExtras().getString("topicName");
            subTopicName = intent.getExtras().getString("subTopicName");
            isFree = intent.getExtras().getBoolean("free") ? 1 : 0;
            videoItem = new Video(Integer.parseInt(videoId), subTopicName, null, chapterName, topicName, subjectId);
        }

        releasePlayer();
        startPlayback(null);
    }

    /**
     * The cast listener is removed on every pause. In picture-in-picture mode playback continues.
     * Otherwise playback pauses, the preference listener is removed and the force-stop dialog is
     * dismissed.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        castContext.getSessionManager().removeSessionManagerListener(castSessionListener, com.google.android.gms.cast.framework.CastSession.class);
        boolean notInPictureInPicture = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            if (isInPictureInPictureMode()) {
                notInPictureInPicture = false;
            }
        }
        if (notInPictureInPicture) {
            pausePlayback();

            getSharedPreferences("sp_global", Context.MODE_PRIVATE)
                    .unregisterOnSharedPreferenceChangeListener(prefChangeListener);
            // Up to API 23 the player is released here and rebuilt in onResume. Above that, onStop
            // and onStart do this instead.
            if (com.google.android.exoplayer2.util.Util.SDK_INT <= 23) {
                releasePlayer();
            }
            if(forceStopDialog!=null) {
                forceStopDialog.dismiss();
            }
        }
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode);
        isNotInPip = !isInPictureInPictureMode;
    }

    /**
     * Passes the result to PermissionHelper. A grant starts the download and a denial shows a
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        PermissionHelper.handlePermissionResult(this, requestCode, permissions, grantResults, new PermissionHelper
                .PermissionCallback() {
            @Override
            public void onPermissionGranted() {
                startDownload();
            }

            @Override
            public void onPermissionDenied() {
                Toast.makeText(ActivityVideoPlayer.this, "Permission denied", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * The blocked-app check runs first, so its dialog pauses playback before anything resumes. On
     * API 23 and below, startPlayback runs with the current videoUrl, which is null on first
     * launch and triggers source selection. isResumed is set only after that call, so a player
     * created here does not request focus itself.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (blockedApps != null) {
            Object[] blocked = findInstalledBlockedApp(this, blockedApps);
            if (blocked[0] != null && (Boolean) blocked[0]) {
                showForceStopDialog(this, (String) blocked[1]);
            }
        }
        getSharedPreferences("sp_global", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(prefChangeListener);
        if (com.google.android.exoplayer2.util.Util.SDK_INT <= 23 || playerView == null) {
            startPlayback(videoUrl);
        }
        isResumed = true;
        playWhenReady = true;

        // The cast listener is registered again, and the location is set from whether the current
        // session is connected.
        castContext.getSessionManager().addSessionManagerListener(castSessionListener, com.google.android.gms.cast.framework.CastSession.class);
        if(castSession!=null && castSession.isConnected()){
            setPlaybackLocation(PlaybackLocation.REMOTE);
        }else {
            setPlaybackLocation(PlaybackLocation.LOCAL);
        }
    }

    /**
     * Above API 23 the player is built in onStart. This runs before onResume sets isResumed, so no
     * focus request happens during creation.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (com.google.android.exoplayer2.util.Util.SDK_INT > 23) {
            startPlayback(videoUrl);
        }
    }

    /**
     * The limit dialog is dismissed and set to null so the tracker can recreate it later. Above
     * API 23 the player is released here. Any cast playback is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        if(limitDialog != null){
            limitDialog.dismiss();
            limitDialog = null;
        }
        if (com.google.android.exoplayer2.util.Util.SDK_INT > 23) {
            releasePlayer();
        }
        if(castSession!=null && castSession.getRemoteMediaClient()!=null) {
            castSession.getRemoteMediaClient().stop();
        }
    }

    /**
     * While the controls show, the window stays fullscreen in sticky immersive mode. When they
     * hide, the low-profile flag is added. Before Jelly Bean the visible flag is set.
     */
    @Override
    public void onVisibilityChange(int visibility) {
        Log.d("ActivityVideoPlayer", "onVisibilityChange: "+ (visibility ==
                View.VISIBLE ?
                "Visible" : "Gone"));
        if(visibility == View.VISIBLE){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                | View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        } else {
            this.getWindow().getDecorView().setSystemUiVisibility(Build
                    .VERSION.SDK_INT >=
                    Build.VERSION_CODES.JELLY_BEAN ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LOW_PROFILE :
                    View.SYSTEM_UI_FLAG_VISIBLE);
        }
    }

    /**
     * Enters picture-in-picture on API 24 and above only when the "pip" remote config flag is on,
     * the session is active and the device supports the feature. Any exception is logged.
     */
    @Override
    public void onUserLeaveHint(){
          try {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && remoteConfig.getBoolean("pip")
              && SessionManager.getInstance(this).isActive()
              && getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) {
            enterPictureInPictureMode();
          }
          } catch (Exception e){
              Crashlytics.logException(e);
          }
    }

    /**
     * Writes the player's state changes and errors into the debug log, as the screen does with its
     * own steps. Built with the track selector and registered as the player, renderer, metadata,
     * media-source and DRM listener; the screen itself handles the errors.
     */
    private class PlayerEventListener implements Player.EventListener, AudioRendererEventListener,
            VideoRendererEventListener, MetadataOutput, AdaptiveMediaSourceEventListener,
            ExtractorMediaSource.EventListener, DefaultDrmSessionManager.EventListener {
        /**
         * The same selector the player uses. onTracksChanged reads its mapped track info.
         */
        private final MappingTrackSelector trackSelector;

        PlayerEventListener(MappingTrackSelector trackSelector) {
            this.trackSelector = trackSelector;
        }

        /**
         * Uses the same "**" separator as the screen's own entries and saves the whole log on
         * every event.
         */
        private void log(String event) {
            debugLog += "**" + event;
            sessionManager.saveDebugLog(debugLog);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            log("state:" + playWhenReady + "," + playbackState);
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            log("playerError:" + e.type);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                log("videoSupport:" + mappedTrackInfo.getTrackTypeRendererSupport(C.TRACK_TYPE_VIDEO));
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        @Override
        public void onSeekProcessed() {
        }
    }

    /**
     * PlaybackState is set from player and cast events; PlaybackLocation records whether playback
     * is local or on a cast receiver.
     */
    public enum PlaybackState {PLAYING, PAUSED, BUFFERING, IDLE};
    public enum PlaybackLocation {LOCAL, REMOTE};
}
