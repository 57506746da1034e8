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
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.drm.UnsupportedDrmException;
import com.google.android.exoplayer2.drm.j;
import com.google.android.exoplayer2.drm.k;
import com.google.android.exoplayer2.extractor.c_2;
import com.google.android.exoplayer2.g;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.r;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.b.f;
import com.google.android.exoplayer2.source.h;
import com.google.android.exoplayer2.source.s;
import com.google.android.exoplayer2.source.smoothstreaming.d;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.e;
import com.google.android.exoplayer2.upstream.i;
import com.google.android.exoplayer2.w;
import com.google.android.exoplayer2.x;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.framework.c;
import com.google.android.gms.cast.framework.l;
import com.google.android.gms.cast.framework.n;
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
        implements AudioManager.OnAudioFocusChangeListener, g.a_2, com.google.android.exoplayer2.ui.a_2.d,
                   LoadingView {

    private static final i BANDWIDTH_METER = new i();

    PlayerEventListener eventListener;
    SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener  = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences
                sharedPreferences, String key) {
            if (key.equals("last_tracked_time")) {
                sharedPreferences.getString(key,"");
            }
        }
    };
    BroadcastReceiver callStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String callState = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if (callState != null && callState.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                pausePlayback();
            }
        }
    };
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
    private boolean needsReload;
    private int resumeWindowIndex;
    private long resumePosition;
    private w player;
    private boolean networkAvailable = true;
    private int isFree = 0;
    private boolean isResumed = false;
    private Runnable progressTracker;
    int watchCount = 0;
    int playedSeconds = 0;
    int saveInProgress = 0;
    int savedCount = 0;
    private int syncRequestCode = 1;
    String debugLog = "";
    private OtpRequester otpRequester;
    private com.google.android.exoplayer2.b.c trackSelector;
    private e.a_2 dataSourceFactory;
    private PowerManager.WakeLock wakeLock;
    private s lastTrackGroups;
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
    private boolean isSyncBlocked = false;
    private boolean isNotInPip = false;
    private TextView speedText;
    private AudioManager audioManager;
    private boolean focusLostTransient = false;
    private AudioFocusRequest audioFocusRequest;
    private AlertDialog forceStopDialog;
    private Intent syncIntent;
    private FirebaseRemoteConfig remoteConfig;
    private List<BlockedApp> blockedApps;
    private SessionManager sessionManager;
    private DataRepository appDataStore;

    private n<com.google.android.gms.cast.framework.e> castSessionListener;
    private c castContext;
    private com.google.android.gms.cast.framework.e castSession;

    private CastMessageListener castChannel;
    private MediaInfo mediaInfo;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };

    public static Intent createIntent(Context context, Video video) {
        Intent intent = new Intent(context, ActivityVideoPlayer.class);
        intent.putExtra("video", video);
        return intent;
    }

    private static MediaInfo buildMediaInfo(String title, String subTitle, int mediaType,
                                            String url, String mimeType) {
        com.google.android.gms.cast.i movieMetadata =
                new com.google.android.gms.cast.i(1);

        movieMetadata.a("com.google.android.gms.cast.metadata.TITLE", title);

        JSONObject customData = null;
        try {
            customData = new JSONObject();
            customData.put("description", subTitle);
        } catch (JSONException e) {
            Log.e("ActivityVideoPlayer", "Failed to add description to the json object", e);
        }

        // The stream type and content type are fixed; mediaType and mimeType are not used.
        return new MediaInfo.a_2(url)
                .a(1)
                .a("videos/mp4")
                .a(movieMetadata)
                .a(customData).a();
    }

    private void loadRemoteMedia(int position, boolean autoPlay){
        if (castSession == null){
            return;
        }
        com.google.android.gms.cast.framework.media.h remoteMediaClient = castSession.a();
        if (remoteMediaClient == null){
            return;
        }
        remoteMediaClient.a(new com.google.android.gms.cast.framework.media.h.a_2(){
            @Override
            public void a(){
                super.a();
            }
            @Override
            public void b(){
                super.b();
            }
            @Override
            public void c(){
                super.c();
            }
            @Override
            public void d(){
                super.d();
            }
            @Override
            public void e(){
                super.e();
            }
            @Override
            public void f(){
                super.f();
            }
        });
        remoteMediaClient.a(mediaInfo, autoPlay, position);
    }

    private void setPlaybackLocation(PlaybackLocation location) {
        playbackLocation = location;
    }

    private HttpDataSource.b createHttpDataSourceFactory(boolean useBandwidthMeter) {
        return ((AppController) getApplication())
                .buildHttpDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    private com.google.android.exoplayer2.drm.e<com.google.android.exoplayer2.drm.i> createDrmSession(UUID uuid, String keyUri,
                                                                                                      String[] headers) throws UnsupportedDrmException {
        if (com.google.android.exoplayer2.c.w.a < 18) {
            return null;
        }
        k drmCallback = new k(keyUri,
                createHttpDataSourceFactory(false));
        if (headers != null) {
            for (int i = 0; i < headers.length - 1; i += 2) {
                drmCallback.a(headers[i], headers[i + 1]);
            }
        }
        return new com.google.android.exoplayer2.drm.c<>(uuid,
                j.a(uuid), drmCallback, null, mainHandler, eventListener);
    }

    private com.google.android.exoplayer2.source.j createMediaSource(Uri uri, String extension) {

        int type = TextUtils.isEmpty(extension)? com.google.android.exoplayer2.c.w.b(uri) :
                com.google
                        .android.exoplayer2.c.w.i("." + extension);
        switch (type) {
        case 0:
            return new com.google.android.exoplayer2.source.b.c(uri, createDataSourceFactory(
                    false),
                    new f.a_2(dataSourceFactory), mainHandler, eventListener);
        case 1:
            return new d(uri, createDataSourceFactory
                    (false),
                    new com.google.android.exoplayer2.source.smoothstreaming.a_2.a_3(dataSourceFactory), mainHandler, eventListener);
        case 2:
            return new
                    com.google
                    .android.exoplayer2.source.hls.j(uri, dataSourceFactory, mainHandler, eventListener);
        case 3:
            return new h(uri, dataSourceFactory,
                    new c_2(), mainHandler,
                    eventListener);
        default:
            throw new IllegalStateException("Unsupported type: " + type);
        }
    }

    private static boolean isStopped(ApplicationInfo applicationInfo) {
        return (applicationInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0;
    }

    private static boolean isSystemApp(ApplicationInfo applicationInfo) {
        return (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.a != 0) {
            return false;
        }
        Throwable cause = e.a();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    private String requestSignedUrl(String url) {
        String signedUrl = null;
        try {
            fr.maxcom.http.e request = new fr.maxcom.http.e();
            signedUrl = request.a(url);

            Cipher c = createCipher();
            if (c != null) {
                request.a(c);
            }
            request.a();
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
        return signedUrl;
    }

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


    @Override
    public void a(ExoPlaybackException e) {
        String errorString = null;
        if (e.a == 1) {
            Exception cause = e.b();
            if (cause instanceof MediaCodecRenderer
                    .DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer
                        .DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer
                                .DecoderInitializationException) cause;

                if (decoderInitializationException.c == null) {
                    if (decoderInitializationException.getCause()
                            instanceof MediaCodecUtil.DecoderQueryException) {
                        errorString = getString(R.string
                                .error_querying_decoders);
                    } else if (decoderInitializationException.b) {
                        errorString =
                                getString(R.string.error_no_secure_decoder,
                                        decoderInitializationException.a);
                    } else {
                        errorString = getString(R.string.error_no_decoder,
                                decoderInitializationException.a);
                    }
                } else {
                    errorString =
                            getString(R.string.error_instantiating_decoder,
                                    decoderInitializationException.c);
                }
            }
        }
        if (errorString != null) {
            debugLog+="**"+errorString;
            sessionManager.saveDebugLog(debugLog);
            Toast.makeText(this, errorString, Toast.LENGTH_LONG).show();
        }
        needsReload = true;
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
    public void a(x timeline, Object manifest) {
        // Do nothing.
    }

    private void savePlaybackPosition() {
        resumeWindowIndex = player.h();
        resumePosition = player.n() ? Math.max(0L, player.l()) : -9223372036854775807L;
    }

    private void clearResumePosition() {
        resumeWindowIndex = -1;
        resumePosition = -9223372036854775807L;
    }

    private void onPlaybackError() {

    }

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

    private void startDownload() {
        videoItem = new Video(Integer.parseInt(videoId),subTopicName,videoUrl,chapterName,topicName,subjectId);
        downloadButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_close_black_24dp));
    }

    private void removeDownload() {
    }

    private void updatePlaybackState(boolean isPlaying) {
    }

    private e.a_2 createDataSourceFactory(boolean useBandwidthMeter) {
        return ((AppController) getApplication())
                .buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    private void startPlayback(String vid) {
        // Resume from the stored progress record ("videoId#seconds") if it belongs to this video.
        long lastPosition = 0L;
        String progressRecord = sessionManager.getProgressRecord();
        if (progressRecord != null) {
            String[] parts = progressRecord.split("#", -1);
            if (parts[0].equals(videoId)) {
                lastPosition = Long.valueOf(parts[1]) * 1000L;
            }
        }
        resumePosition = videoItem.getLastPosition() == null ? lastPosition
                : Long.parseLong(videoItem.getLastPosition());
        if (vid == null) {
            debugLog += "** Getting OTP";
            sessionManager.saveDebugLog(debugLog);
            String playMode;
            if (offlineUrl != null && videoItem.getDownloadStatus() == 400
                    && remoteConfig.getBoolean("offline_access")) {
                playingOffline = true;
                startPlayback(requestSignedUrl(offlineUrl));
                playMode = "playing_offline";
            } else {
                playingOffline = false;
                requestOtp();
                playMode = "playing_online";
            }
            AnalyticsHelper.logEvent("downloads", "ActivityVideoPlayer", playMode);
        } else {
            updateDownloadButtons();
            debugLog += "**Recieved OTP=" + vid;
            sessionManager.saveDebugLog(debugLog);
            Intent intent = getIntent();
            boolean needNewPlayer = player == null;
            if (needNewPlayer) {
                boolean preferExtensionDecoders = intent.getBooleanExtra("prefer_extension_decoders", false);
                UUID drmSchemeUuid = intent.hasExtra("drm_scheme_uuid")
                        ? UUID.fromString(intent.getStringExtra("drm_scheme_uuid")) : null;
                com.google.android.exoplayer2.drm.e<com.google.android.exoplayer2.drm.i> drmSessionManager = null;
                if (drmSchemeUuid != null) {
                    String drmLicenseUrl = intent.getStringExtra("drm_license_url");
                    String[] keyRequestProperties = intent.getStringArrayExtra("drm_key_request_properties");
                    try {
                        drmSessionManager = createDrmSession(drmSchemeUuid, drmLicenseUrl, keyRequestProperties);
                    } catch (UnsupportedDrmException e) {
                        showMessageRes(com.google.android.exoplayer2.c.w.a < 18
                                ? R.string.error_drm_not_supported
                                : e.a == 1 ? R.string.error_drm_unsupported_scheme
                                : R.string.error_drm_unknown);
                        return;
                    }
                }
                int extensionRendererMode = ((AppController) getApplication()).useExtensionRenderers()
                        ? (preferExtensionDecoders ? 2 : 1) : 0;
                new com.google.android.exoplayer2.f(this, drmSessionManager, extensionRendererMode);
                com.google.android.exoplayer2.b.a_2.a_3 trackSelectionFactory =
                        new com.google.android.exoplayer2.b.a_2.a_3(BANDWIDTH_METER);
                trackSelector = new com.google.android.exoplayer2.b.c(trackSelectionFactory);
                lastTrackGroups = null;
                player = com.google.android.exoplayer2.h.a(this, trackSelector);
                player.a(this);
                eventListener = new PlayerEventListener(trackSelector);
                player.a((r.b) eventListener);
                player.a((com.google.android.exoplayer2.audio.d) eventListener);
                player.a((com.google.android.exoplayer2.d.g) eventListener);
                player.b((com.google.android.exoplayer2.metadata.e) eventListener);
                final String thumbnailUrl = "https://i.vimeocdn.com/video/" + videoItem.getLessonName()
                        + "_200x150.jpg?r=pad";
                new com.bumptech.glide.request.g().e();
                // Load the artwork off the main thread and apply it on the player view.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Bitmap bitmap = (Bitmap) com.bumptech.glide.c_2.a(ActivityVideoPlayer.this).f()
                                    .a(thumbnailUrl).a(playerView.getWidth(), playerView.getHeight()).get();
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
                if (isResumed) {
                    requestAudioFocus();
                }
            }
            if (needNewPlayer || needsReload) {
                intent.getAction();
                String[] uriStrings = {vid};
                Uri[] uris = new Uri[uriStrings.length];
                for (int i = 0; i < uriStrings.length; i++) {
                    uris[i] = Uri.parse(uriStrings[i]);
                }
                String[] extensions = intent.getStringArrayExtra("extension_list");
                if (extensions == null) {
                    extensions = new String[uriStrings.length];
                }
                com.google.android.exoplayer2.source.j[] mediaSources =
                        new com.google.android.exoplayer2.source.j[uris.length];
                for (int i = 0; i < uris.length; i++) {
                    mediaSources[i] = createMediaSource(uris[i], extensions[i]);
                }
                com.google.android.exoplayer2.source.j mediaSource = mediaSources.length == 1 ? mediaSources[0]
                        : new com.google.android.exoplayer2.source.e(mediaSources);
                boolean haveResumePosition = resumeWindowIndex != -1;
                if (haveResumePosition) {
                    player.a(resumeWindowIndex, resumePosition);
                }
                player.a(mediaSource, !haveResumePosition, false);
                needsReload = false;
                updatePlaybackState(true);
            }
        }
    }

    private void showMessageRes(int messageRes) {
        showToast(getString(messageRes));
    }

    public void saveProgress() {
        if (player != null) {
            if(player.b() && (player.l() / 1000) > 0){
                watchCount++;
                playedSeconds++;
            }
            if (playedSeconds >= 10 || player.k() == player.l()) {
                if (saveInProgress == 0) {
                    if(isSyncBlocked){
                        return;
                    }
                    saveInProgress = 1;
                    savedCount = playedSeconds;
                    playedSeconds = 0;
                    sessionManager.saveProgressRecord(videoId + "#" + (player.l() / 1000) + "#" + videoItem.getDownloadStatus() + "#" + videoItem.getTitle() + "#" + videoItem.getLessonName() +"#"+videoItem.getVideoPath()+"#"+videoItem.getDescription()+"#"+videoItem.getSubTopicId()+"#"+videoItem.getChapterName());
                    Map<String, String> statsQuery = new HashMap<>();
                    statsQuery.put("dbcount", String.valueOf(savedCount));
                    statsQuery.put("oc_sub_join_id", subjectId);
                    statsQuery.put("member_id", sessionManager
                            .getMemberId());
                    statsQuery.put("oc_sub_topic_id",
                            subTopicId);
                    statsQuery.put("lastplay", String
                            .valueOf(player.l() / 1000));
                    statsQuery.put("SessionId",
                            sessionManager.getSessionId());

                    LocalDataSource.getInstance(this).savePlaybackStats((HashMap) statsQuery, new DataCallbacks.OnSaveResult() {
                        @Override
                        public void onResult(boolean result) {
                            saveInProgress = 0;
                                syncIntent = new Intent();
                                if (castSession != null && castSession.a()!=null && castSession.a().o()) {
                                    syncIntent.putExtra("is_cast","100");
                                }
                                SyncDownload.enqueueWork(ActivityVideoPlayer.this,SyncDownload.class,syncRequestCode,syncIntent);
                        }
                    });
                }
            }
        }
    }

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

    private void pausePlayback() {
        if (player != null) {
            player.a(false);
            if (castSession != null && castSession.a()!=null) {
                castSession.a().b();
            }
        }
        if(!focusLostTransient) {
            audioManager.abandonAudioFocus(this);
        }
    }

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

    private void setupCastListeners(){
        castSessionListener = new n() {
            @Override
            public void a(l session) {
                onSessionStarting((com.google.android.gms.cast.framework.e) session);
            }

            @Override
            public void a(l session, boolean b) {
                onSessionResumed((com.google.android.gms.cast.framework.e) session, b);
            }

            @Override
            public void a(l session, int i) {
                onSessionStartFailed((com.google.android.gms.cast.framework.e) session, i);
            }

            @Override
            public void a(l session, String s) {
                onSessionStarted((com.google.android.gms.cast.framework.e) session, s);
            }

            @Override
            public void b(l session) {
                onSessionEnding((com.google.android.gms.cast.framework.e) session);
            }

            @Override
            public void b(l session, int i) {
                onSessionEnded((com.google.android.gms.cast.framework.e) session, i);
            }

            @Override
            public void b(l session, String s) {
                onSessionResuming((com.google.android.gms.cast.framework.e) session, s);
            }

            @Override
            public void c(l session, int i) {
                onSessionResumeFailed((com.google.android.gms.cast.framework.e) session, i);
            }

            @Override
            public void d(l session, int i) {
                onSessionSuspended((com.google.android.gms.cast.framework.e) session, i);
            }

            public void onSessionStarting(com.google.android.gms.cast.framework.e castSession) {
                Log.d("ActivityVideoPlayer", "onSessionStarting: ");
            }

            public void onSessionResumed(com.google.android.gms.cast.framework.e castSession, boolean wasSuspended) {
                onApplicationConnected(castSession);
                Log.d("ActivityVideoPlayer", "onSessionResumed: ");
            }

            public void onSessionEnded(com.google.android.gms.cast.framework.e castSession, int error) {
                onApplicationDisconnected();
                Log.d("ActivityVideoPlayer", "onSessionEnded: ");
            }

            public void onSessionStarted(com.google.android.gms.cast.framework.e castSession, String sessionId) {
                onApplicationConnected(castSession);
                Log.d("ActivityVideoPlayer", "onSessionStarted: ");
            }

            public void onSessionResuming(com.google.android.gms.cast.framework.e castSession, String sessionId) {
                Log.d("ActivityVideoPlayer", "onSessionResuming: ");
            }

            public void onSessionResumeFailed(com.google.android.gms.cast.framework.e castSession, int error) {
                onApplicationDisconnected();
                Log.d("ActivityVideoPlayer", "onSessionResumeFailed: ");
            }

            public void onSessionEnding(com.google.android.gms.cast.framework.e castSession) {
                Log.d("ActivityVideoPlayer", "onSessionEnding: ");
            }

            public void onSessionSuspended(com.google.android.gms.cast.framework.e castSession, int error) {
                Log.d("ActivityVideoPlayer", "onSessionSuspended: ");
            }

            public void onSessionStartFailed(com.google.android.gms.cast.framework.e castSession, int error) {
                onApplicationDisconnected();
                Log.d("ActivityVideoPlayer", "onSessionStartFailed: ");
            }

            private void onApplicationConnected(com.google.android.gms.cast.framework.e castSession) {
                ActivityVideoPlayer.this.castSession = castSession;
                speedText.setVisibility(View.GONE);
                if(mediaInfo!=null){
                    if (playbackState == PlaybackState.PLAYING) {
                        pausePlayback();
                        loadRemoteMedia((int) player.l(), true);
                        return;
                    } else {
                        playbackState = PlaybackState.IDLE;
                        setPlaybackLocation(PlaybackLocation.REMOTE);
                    }
                }
                invalidateOptionsMenu();
                Log.d("ActivityVideoPlayer", "onApplicationConnected: ");
            }

            private void onApplicationDisconnected(){
                setPlaybackLocation(PlaybackLocation.LOCAL);
                playbackState = PlaybackState.IDLE;
                playbackLocation = PlaybackLocation.LOCAL;
                invalidateOptionsMenu();
                Log.d("ActivityVideoPlayer", "onApplicationDisconnected: ");
            }
        };
    }

    private void sendCastMessage(String message) {
        if (castChannel != null) {
            try {
                castSession.a(castChannel.getNamespace(), message)
                        .a(new com.google.android.gms.common.api.i<Status>() {
                            @Override
                            public void a(Status result) {
                                if (!result.c()) {
                                    Log.e("ActivityVideoPlayer", "Sending message failed");
                                }
                            }
                        });
            } catch (Exception e) {
                Log.e("ActivityVideoPlayer", "Exception while sending message", e);
            }
        }
    }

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
                    player.a(playWhenReady);
                    if(castSession!=null) {
                        player.a(0.0F);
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
        if(castSession!=null && castSession.a()!=null) {
            if (castSession.a().p()) {
                castSession.a().d();
            }
        }
    }

    private void releasePlayer() {
        if (player != null) {
            playWhenReady = player.b();
            savePlaybackPosition();
            player.f();
            player = null;
            trackSelector = null;
            eventListener = null;
        }
    }

    @Override
    public void b(boolean istrue) {

    }

    @Override
    public void a(boolean b) {

    }

    @Override
    public void k_() {

    }

    @Override
    public void d_(int i) {

    }

    @Override
    public void c_(int i) {

    }

    @Override
    public void a(com.google.android.exoplayer2.q q) {

    }

    @Override
    public void a(s trackGroups, com.google.android.exoplayer2.b.g trackSelections) {
        updatePlaybackState(true);
        if (trackGroups != lastTrackGroups) {
            com.google.android.exoplayer2.b.e.a_2 mappedTrackInfo = trackSelector
                    .a();
            if (mappedTrackInfo != null) {

                if (mappedTrackInfo.c(2) == 1) {
                    showMessageRes(R.string.error_unsupported_video);
                }
                if (mappedTrackInfo.c(1) == 1) {
                    showMessageRes(R.string.error_unsupported_audio);
                }
            }
            lastTrackGroups = trackGroups;
        }
    }

    @Override
    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showProgress(boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void a(boolean playWhenReady, int playbackstate) {
        if (playWhenReady && playbackstate == 3) {
            showProgress(false);
        } else if (!playWhenReady) {
            pausePlayback();
        }
    }

    @Override
    public void onOtpReceived(String vid) {
        String[] splited = vid.split("#",-1);
        String id = splited[0];
        String quality = "sd";
        if(splited[1]!=null){
            if(splited[1].equals("1")){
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
        loadRemoteMedia((int) player.l(),true);
    }

    private void startSyncDownload(){
        syncIntent = new Intent();
        SyncDownload.enqueueWork(this,SyncDownload.class,syncRequestCode,syncIntent);
    }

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

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        bringToFront(this);
    }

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
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setFlags(WindowManager.LayoutParams
                .FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setupCastListeners();

        startCastHeartbeat();

        castContext = c.a(this);
        castSession =
                castContext.b().b();

        castChannel = new CastMessageListener();

        try {
            if (castSession != null) {
                castSession.a(castChannel.getNamespace(), castChannel);
            }
        } catch (IOException e) {
            e.printStackTrace();}

        setContentView(R.layout.activity_video_player);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        IntentFilter callFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        callFilter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        registerReceiver(callStateReceiver, callFilter);
        fr.maxcom.a.a_2.a(getApplicationContext());
        remoteConfig = FirebaseRemoteConfig.getInstance();

        PowerManager powerManager = (PowerManager)
                getSystemService(POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager
                .SCREEN_DIM_WAKE_LOCK, "My Tag");
        wakeLock.acquire();
        sessionManager = SessionManager.getInstance(this);
        appDataStore = RepositoryFactory.createLocalRepository();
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
        }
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
        speedText = (TextView) playerView.findViewById(R.id.cci_exo_speed);
        speedText.setText(playerView.getPlayer() != null ? playerView.getPlayer().e().b + "x" : "1.0x");

        speedText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

                        com.google.android.exoplayer2.q playbackParameters =
                                new com.google.android.exoplayer2.q(speed, player.e().c);
                        player.a(playbackParameters);
                        speedText.setText(String.valueOf(speed)+"x");
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        playerView.setControlDispatcher(new com.google.android.exoplayer2.ui.a_2.b() {
            @Override
            public boolean a(r player, boolean playWhenReady) {
                if(playWhenReady) {
                    requestAudioFocus();
                } else {
                    pausePlayback();
                }
                return false;
            }

            @Override
            public boolean a(r player, int windowIndex) {
                return false;
            }

            @Override
            public boolean a(r player, int windowIndex, long positionMs) {
                player.a(positionMs);
                if(castSession!=null && castSession.a()!=null) {
                    castSession.a().a(positionMs);
                }
                return false;
            }

            @Override
            public boolean b(r player, boolean playWhenReady) {
                return false;
            }
        });
        otpRequester = new OtpRequester(RepositoryFactory.createRepository(), this);

            IntentFilter filter = new IntentFilter("NetworkAvailableOrNot");
            LocalBroadcastManager.getInstance(this).registerReceiver(new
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
        final Handler handler = new Handler();
        progressTracker = new Runnable() {
            @Override
            public void run() {
                try {
                    if(isResumed) {
                        if (isFree != 1) {
                            saveProgress();
                        }
                    long offlineTime = AppUtils.minutesBetween(AppUtils
                            .getOfflineSince(ActivityVideoPlayer.this), AppUtils.currentTimestamp());
                    AppUtils.minutesBetween(AppUtils
                                .getLastTrackedTime(ActivityVideoPlayer.this),
                            AppUtils.currentTimestamp());
                    if (offlineTime > 0) {
                        // 1440 minutes = one day of offline viewing
                        if (offlineTime >= (1440)) {
                            AppUtils.setOfflineAccess(ActivityVideoPlayer.this, false);
                            if ((isResumed && limitDialog == null) || (limitDialog != null && !limitDialog.isShowing())) {
                                alertBuilder = new AlertDialog
                                        .Builder(ActivityVideoPlayer.this);
                                alertBuilder.setCancelable(false);
                                if (AppUtils.isNetworkAvailable(ActivityVideoPlayer.this)) {
                                    alertBuilder.setMessage("Offline viewing limit exceeded");
                                    alertBuilder.setPositiveButton("Resync",
                                             new DialogInterface.OnClickListener() {
                                                 @Override
                                                 public void onClick(DialogInterface
                                                                             dialog, int which) {
                                                    LocalDataSource.getInstance(ActivityVideoPlayer.this).loadUnsyncedPlaybackStats(new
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
                pausePlayback();
                }
            }
                        AppUtils.saveTimestamp(ActivityVideoPlayer
                .this, "last_tracked_time");
                    } else {
                        AppUtils.setOfflineAccess(ActivityVideoPlayer.this,false);
                    }
                    }

                } finally {
                    handler.postDelayed(progressTracker, 1000);
                }
            }
        };
        handler.post(progressTracker);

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

    @Override
    protected void onDestroy() {
        if(wakeLock!=null){wakeLock.release();}
        unregisterReceiver(callStateReceiver);
        super.onDestroy();
    }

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
        }

        releasePlayer();
        startPlayback(null);
    }

    @Override
    public void onPause() {
        super.onPause();
        isResumed = false;
        boolean isInPictureInPictureMode = true;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            if (isInPictureInPictureMode()) {
                isInPictureInPictureMode = false;
            }
        }
        if (isInPictureInPictureMode) {
            pausePlayback();

            getSharedPreferences("sp_global", Context.MODE_PRIVATE)
                    .unregisterOnSharedPreferenceChangeListener(prefChangeListener);
            if (com.google.android.exoplayer2.c.w.a <= 23) {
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

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        PermissionHelper.handlePermissionResult(this, requestCode, permissions, grantResults, new PermissionHelper
                .PermissionCallback() {
            @Override
            public void onGranted() {
                startDownload();
            }

            @Override
            public void onDenied() {
                Toast.makeText(ActivityVideoPlayer.this, "Permission denied", Toast.LENGTH_LONG).show();
            }
        });
    }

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
        if (com.google.android.exoplayer2.c.w.a <= 23 || playerView == null) {
            startPlayback(videoUrl);
        }
        isResumed = true;
        playWhenReady = true;

        castContext.b().a(castSessionListener, com.google.android.gms.cast.framework.e.class);
        if(castSession!=null && castSession.f()){
            setPlaybackLocation(PlaybackLocation.REMOTE);
        }else {
            setPlaybackLocation(PlaybackLocation.LOCAL);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (com.google.android.exoplayer2.c.w.a > 23) {
            startPlayback(videoUrl);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(limitDialog != null){
            limitDialog.dismiss();
            limitDialog = null;
        }
        if (com.google.android.exoplayer2.c.w.a > 23) {
            releasePlayer();
        }
        if(castSession!=null && castSession.a()!=null) {
            castSession.a().c();
        }
    }

    @Override
    public void c(int visibility) {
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

    public enum PlaybackState {PLAYING, PAUSED, BUFFERING, IDLE};
    public enum PlaybackLocation {LOCAL, REMOTE};
}
