/*
 * Plays a protected video. It asks the repository for a one-time playback OTP, using the member's
 * session ids and the video identifiers from the intent, and passes that OTP to the embedded
 * VdoPlayerFragment. Once the player initializes, a MediaController and a buffering spinner are
 * wired to it. A one-second ticker started in onCreate reports watched seconds for non-free videos
 * through syncVideoPlaybackStats, using counters shared between the ticker and the sync callback.
 * A failure at the OTP or player stage opens an error dialog: retry starts again from loadOtp and
 * cancel closes the activity.
 */
package com.selbera.coaching.view.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.selbera.coaching.Data.Source.DataRepository;
import com.selbera.coaching.Data.Source.DataSource;
import com.selbera.coaching.ErrorDialogFragment;
import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.R;
import com.selbera.coaching.RepositoryFactory;
import com.selbera.coaching.SessionManager;
import com.ralronia.aegis.player.VdoPlayerFragment;
import com.ralronia.aegis.player.MediaPlayerControlAdapter;
import com.ralronia.aegis.player.PlayerControls;

import java.util.HashMap;
import java.util.Map;

public class ActivityVdoVCipher extends CoachingBaseActivity implements PlayerControls.InitListener {

    private static final String TAG = "ActivityVdoVCipher";

    /**
     * Self-rescheduling task created in onCreate; it is a field so the Runnable can post itself
     * again by name.
     */
    Runnable progressTicker = null;
    /**
     * Looked up inside loadOtp, so it stays null until loadOtp has run; loadVideo and
     * updateOrientation both depend on that.
     */
    private VdoPlayerFragment playerFragment;
    /**
     * OTP returned by the repository; loadVideo treats null as a failure and shows the error
     * dialog.
     */
    private String otp;
    private MediaController mediaController;
    private ProgressDialog progressDialog;
    private ProgressBar progressBar;
    private MediaPlayerControlAdapter mediaPlayer;
    private TextView titleView;
    /**
     * Set only in onInitializationSuccess; until then the ticker passes null to reportProgress,
     * which then does nothing.
     */
    private PlayerControls player;
    private com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
    private DataRepository dataSource;
    private String videoId;
    private String subject;
    private String subTopicId;
    private String subTopicName;
    private String chapterName;
    private String topicName;
    private SessionManager sessionManager;
    /**
     * 1 for a free video and 0 otherwise, derived from the boolean "free" extra; it is sent with
     * the OTP request and, when 1, stops progress reporting.
     */
    private int freeFlag;

    /**
     * Copies every extra from the given bundle; onCreate reads keys such as videoId, subject,
     * subTopicId, the three names and free.
     */
    public static Intent createIntent(Context context, Bundle b) {
        Intent intent = new Intent(context, ActivityVdoVCipher.class);
        intent.putExtras(b);
        return intent;
    }

    /**
     * Each call opens a new loading dialog and sends a fresh OTP request. On success the callback
     * stores the OTP and continues to loadVideo; on error it closes the dialog and shows a
     * retryable error. Retry calls this again, so it can run several times for one activity.
     */
    private void loadOtp(String videoId) {

        showLoading();
        playerFragment = (VdoPlayerFragment) getFragmentManager().findFragmentById(R.id.online_vdo_player_fragment);
        // freeFlag is sent as the string "1" or "0".
        HashMap<String, String> params = new HashMap();
        params.put("member_id", sessionManager.getMemberId());
        params.put("ccmid", sessionManager.getCcmId());
        params.put("oc_sub_join_id", subject);
        params.put("filename", videoId);
        params.put("free", String.valueOf(freeFlag));
        Log.d(TAG, "getVideoCipherOTP: " + videoId);
        dataSource.requestPlaybackOtp(params, new DataSource.PlaybackOtpCallback() {
            @Override
            public void onError(ErrorMapper.ErrorMessage errorMessage) {
                hideLoading();
                showErrorDialog("Failed to play the video");
            }

            @Override
            public void onMessage(String message) {
                otp = message;
                Log.d(TAG, "----:onGotOtp:----");

                loadVideo();
                Log.d(TAG, "onGotOtp");
            }
        });
    }

    /**
     * Changes the spinner on the UI thread, so it can be called from any thread; INVISIBLE rather
     * than GONE keeps its layout slot.
     */
    private void setBufferingIndicator(final boolean shouldShow) {

        runOnUiThread(new Runnable() {
            public void run() {
                if (shouldShow) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.bringToFront();
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                    progressBar.requestLayout();
                }
            }
        });
    }

    /**
     * Runs once the fragment accepts the OTP. It closes the loading dialog and keeps the controls
     * so the ticker can start reporting. It attaches playerListener and bridges the fragment to
     * the MediaController through MediaPlayerControlAdapter, then forces landscape and shows the
     * title briefly.
     */
    @Override
    public void onInitializationSuccess(PlayerControls playerControls, boolean b) {
        hideLoading();
        Log.v(TAG, "onInitializationSuccess");
        player = playerControls;
        playerControls.setPlaybackListener(playerListener);
        Log.v(TAG, "player duration = " + player.getDuration());
        mediaPlayer = new MediaPlayerControlAdapter(playerFragment);
        mediaController.setMediaPlayer(mediaPlayer);

        playerFragment.setMediaController(mediaController);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        showControls();
    }

    @Override
    public void onInitializationFailure(String s) {
        hideLoading();
        showErrorDialog("Failed to play the video");
    }

    /**
     * Only buffering changes are acted on, by toggling the spinner; every other playback event is
     * accepted and ignored.
     */
    private PlayerControls.PlaybackListener playerListener = new PlayerControls.PlaybackListener() {

        @Override
        public void onLoadError() {

        }

        @Override
        public void onBuffering(boolean b) {
            String bufferStatus = b ? "buffering started" : "buffering stopped";
            Log.v(TAG, bufferStatus);
            setBufferingIndicator(b);
        }


        @Override
        public void onPaused() {
        }

        @Override
        public void onPlaying() {

        }


        @Override
        public void onSeekTo(int i) {

        }


        @Override
        public void onProgress(int i) {

        }

        @Override
        public void onBufferUpdate(int i) {

        }
    };

    /**
     * Shows the shared error dialog with fixed code "2". Cancelling finishes the activity, and
     * retry requests a new OTP for the same videoId.
     */
    private void showErrorDialog(String errorText) {
        Bundle args = new Bundle();
        args.putString("dCode", "2");
        args.putString("error", errorText);
        args.putBoolean("isDefault", true);
        ErrorDialogFragment alertDialog = ErrorDialogFragment.newInstance(args);
        alertDialog.setAlertListener(new ErrorDialogFragment.AlertListener() {
            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onRetry() {
                loadOtp(videoId);
            }
        });
        alertDialog.show(getSupportFragmentManager(), "videoError");
    }

    /**
     * Below API 16 this does nothing. Enabling hides the status and navigation bars and lays
     * content out as if they were gone; disabling keeps only the stable-layout flag.
     */
    private void setImmersiveMode(boolean enable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (enable) // enter immersive mode
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
            else // exit immersive mode and return to normal mode
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /**
     * Enters immersive mode and, if the title is hidden, shows it for 3000 ms. When the title is
     * already visible, no new hide timer is posted.
     */
    private void showControls() {

        setImmersiveMode(true);

        if (titleView.getVisibility() == View.GONE) {
            titleView.setVisibility(View.VISIBLE);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    titleView.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }

    /**
     * Builds VideoParams from the OTP and starts fragment initialization with this activity as
     * listener; the result arrives in onInitializationSuccess or onInitializationFailure. A null
     * OTP closes the loading dialog and shows the error dialog with empty text.
     */
    private void loadVideo() {
        if (otp != null) {
            VdoPlayerFragment.VideoParams videoParams = new VdoPlayerFragment.VideoParams(otp, false, null, null);
            playerFragment.setVideoParams(videoParams);
            playerFragment.initialize(otp, this);
        } else {
            hideLoading();
            showErrorDialog("");
        }
    }

    /**
     * Needs playerFragment to be set, which is why onCreate calls loadOtp first. Both orientations
     * hide the action bar and return to immersive mode, and the fragment view's existing layout
     * params are changed in place to fill the parent.
     */
    private void updateOrientation() {

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playerFragment.getView().getLayoutParams();

        String msg;

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            msg = "going to landscape";
        } else {
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }
            msg = "going back from landscape";
        }

        Log.v(TAG, msg);

        setImmersiveMode(true);

        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    /**
     * Re-applies the full-screen layout each time the system reports a configuration change to
     * this activity.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Log.v(TAG, "config change callback");
        updateOrientation();
    }

    /**
     * Creates a new dialog on every call and overwrites the field, so hideLoading only dismisses
     * the most recent one.
     */
    private void showLoading() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.show();
    }

    private void hideLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Counters shared by the ticker and the sync callback. watchCount holds seconds the server has
     * not yet acknowledged, reportedCount is the value sent with the pending request, and
     * reportInProgress is 1 while a request is outstanding.
     */
    int playedCount = 0;
    int watchCount = 0;
    int reportInProgress = 0;
    int reportedCount = 0;

    /**
     * Called once a second by the ticker. Each tick while the player reports active adds one to
     * watchCount. Once it exceeds 10, or the position equals the duration, one sync request is
     * sent if none is pending.
     */
    public void reportProgress(PlayerControls playerControls) {

        if (playerControls != null) {

            if (playerControls.isActive()) {
                playedCount++;
                watchCount++;
            }


            // Example: watchCount reaches 11 on the eleventh active tick, so the report goes out
            // with dbcount 11 and reportedCount set to 11.
            if (watchCount > 10 || playerControls.getDuration() == playerControls.getCurrentPosition()) {

                // The flag prevents overlapping requests: later ticks keep counting but do not
                // send until the callback clears it.
                if (reportInProgress == 0) {
                    reportInProgress = 1;
                    reportedCount = watchCount;

                    final Map<String, String> statsParams = new HashMap();
                    statsParams.put("dbcount", String.valueOf(watchCount));
                    statsParams.put("oc_sub_join_id", subject);
                    statsParams.put("member_id", sessionManager.getMemberId());
                    statsParams.put("oc_sub_topic_id", subTopicId);
                    // Integer division by 1000, so a position of 65400 is sent as 65.
                    statsParams.put("lastplay", String.valueOf(playerControls.getCurrentPosition() / 1000));
                    statsParams.put("SessionId", sessionManager.getSessionId());


                    dataSource.syncVideoPlaybackStats((HashMap<String, String>) statsParams, new DataSource.SyncCallback() {
                        @Override
                        public void onError(ErrorMapper.ErrorMessage errorMessage) {

                            // A failed sync only clears the flag. watchCount is kept, so the next
                            // tick over the threshold sends the whole total again.
                            reportInProgress = 0;
                        }

                        @Override
                        public void onMessage(String message) {

                            // Reply "0" leaves watchCount as it is. Reply "1" subtracts only what
                            // was sent, so ticks counted during the request survive: with 11 sent
                            // and 13 counted by the time of the reply, watchCount becomes 2. Any
                            // other reply also just clears the flag.
                            if (message.equals("0")) {

                            } else if (message.equals("1")) {

                                watchCount = (watchCount - reportedCount);

                            }
                            reportInProgress = 0;
                        }
                    });

                }

            }
        }
    }

    /**
     * Reads the video and topic extras, shows the title, requests the OTP, starts the progress
     * ticker and logs an analytics event named after TAG.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_enrolled);
        ButterKnife.bind(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Toolbar appBar = (Toolbar) findViewById(R.id.appBar);
        setSupportActionBar(appBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        sessionManager = SessionManager.getInstance(this);
        // An ACTION_VIEW intent skips reading the extras, which leaves videoId, subject and the
        // names null and freeFlag 0; loadOtp still runs with those values.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction())) {
            Log.d(TAG, "onCreate: browser");
        } else {
            videoId = getIntent().getExtras().getString("videoId");
            subject = getIntent().getExtras().getString("subject");
            subTopicId = getIntent().getExtras().getString("subTopicId");
            chapterName = getIntent().getExtras().getString("chapterName");
            topicName = getIntent().getExtras().getString("topicName");
            subTopicName = getIntent().getExtras().getString("subTopicName");
            freeFlag = getIntent().getExtras().getBoolean("free") ? 1 : 0;
            Log.d(TAG, "onCreate: " + subject + "/" + videoId + "/" + freeFlag);
        }
        dataSource = RepositoryFactory.createRepository();

        titleView = (TextView) findViewById(R.id.videoTitle);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        titleView.setText(chapterName + "/" + topicName + "/" + subTopicName);
        mediaController = new MediaController(this);

        // Restores an OTP saved by onSaveInstanceState; loadOtp below still requests a new one.
        if (savedInstanceState != null) {
            otp = savedInstanceState.getString("otp");
        }

        // Must run before updateOrientation, which reads the playerFragment assigned inside
        // loadOtp.
        loadOtp(videoId);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        updateOrientation();
        Handler handler = new Handler();
        // The first run is immediate and later runs follow every 1000 ms. The finally block
        // re-posts even when reportProgress throws, and posting stops once the activity is
        // destroyed. Free videos keep ticking without reporting.
        progressTicker = new Runnable() {
            @Override
            public void run() {
                try {
                    if (freeFlag != 1) {
                        reportProgress(player);
                    }
                } finally {
                    if (!isDestroyed()) handler.postDelayed(progressTicker, 1000);
                }
            }
        };
        handler.post(progressTicker);
        // While the MediaController is attached, the title shows and the navigation bar stays
        // visible so the controls can be used. When it detaches, the title hides and immersive
        // mode returns.
        mediaController.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                titleView.setVisibility(View.VISIBLE);
                int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN;
                getWindow().getDecorView().setSystemUiVisibility(uiOptions);
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
                titleView.setVisibility(View.GONE);
                setImmersiveMode(true);
            }
        });
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle eventParams = new Bundle();
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.logEvent(TAG, eventParams);

    }

    /**
     * Saves the OTP only when one was received, so restored state may lack the key, and getString
     * then returns null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (otp != null) {
            outState.putString("otp", otp);
        }
    }


    /**
     * Releases the player controls before the superclass stop, but only if initialization ever
     * succeeded.
     */
    @Override
    protected void onStop() {

        Log.v(TAG, "onStop called");
        if (player != null) {
            player.release();
        }
        super.onStop();
    }
}
