/*
 * Decides on launch whether downloaded content may be shown. With a network, it starts a
 * background sync and waits for a broadcast reporting the in_sync status before building the tabs.
 * Without one, it records offline timestamps and then either shows the tabs at once or shows a
 * limit message and waits for a local network broadcast to start the sync. The sync-status
 * receiver is registered in onStart and removed in onStop, while the network receiver lives from
 * onCreate to onDestroy. showContent builds a two-tab pager of downloads and local subjects.
 */
package com.selbera.coaching.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.cast.framework.CastContext;
import com.selbera.coaching.AnalyticsHelper;
import com.selbera.coaching.Adapter.FragmentTitleAdapter;
import com.selbera.coaching.AppUtils;
import com.selbera.coaching.Data.Source.DataRepository;
import com.selbera.coaching.R;
import com.selbera.coaching.RepositoryFactory;
import com.selbera.coaching.SessionManager;
import com.selbera.coaching.model.SubjectMaterial;
import com.selbera.coaching.videodownload.data.SyncDownload;
import com.selbera.coaching.view.fragment.FrDownloads;
import com.selbera.coaching.view.fragment.FrLocalSubjects;

import java.util.HashMap;
import java.util.Map;

public class ActivityLocalSubjects extends CoachingBaseActivity implements FrLocalSubjects
        .SubjectListener {

    private SessionManager sessionManager;
    private DataRepository dataSource;

    @BindView(R.id.appBar)
    Toolbar mToolbar;
    @BindView(R.id.tabs_downloads)
    TabLayout mTabs;
    @BindView(R.id.pager_downloads)
    ViewPager mPager;
    @BindView(R.id.ll_main_content)
    LinearLayout mLLContent;
    @BindView(R.id.progress_intro)
    ProgressBar mProgress;
    @BindView(R.id.fl_intro)
    LinearLayout mLLIntro;
    @BindView(R.id.btn_offline_access)
    Button mBtnOfflineAccess;
    @BindView(R.id.tv_msg)
    TextView mTVMsg;
    @BindView(R.id.tv_progress_msg)
    TextView mTVProgressMsg;

    private CastContext castContext;
    /**
     * Set only in the offline branch of onCreate, from AppUtils.wasOfflineRecently.
     */
    private boolean isOfflineAccessAllowed = false;
    private boolean isOfflineLimitReached = false;
    private boolean isSyncing = false;
    private String offlineLimitMessage = "You have exceeded your 5 minutes limit for offline viewing, please connect to internet to continue further";

    /**
     * Passed to SyncDownload.enqueueWork with every sync request.
     */
    private int syncRequestCode = 1;
    private Intent syncIntent;
    /**
     * Waits for the network while the offline limit message shows; null otherwise.
     */
    private BroadcastReceiver networkReceiver;

    public static Intent createIntent(Context packageContext) {
        return new Intent(packageContext, ActivityLocalSubjects.class);
    }

    @Override
    public void onSubjectSelected(SubjectMaterial subjectMaterial) {
        // The application context builds the intent; ActivityLocalChapters reads the subject back
        // from the extra set by its createIntent.
        startActivity(ActivityLocalChapters.createIntent(getApplicationContext(),
                subjectMaterial));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_subjects);
        ButterKnife.bind(this);

        castContext = CastContext.getSharedInstance(this);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sessionManager = SessionManager.getInstance(this);
        dataSource = RepositoryFactory.createRepository();
        Map<String, String> params = new HashMap<>();

        params.put("member_id", sessionManager.getMemberId());
        params.put("ccmid", sessionManager.getCcmid());

        // check if device is connected to the internet then update local content in background
        if (AppUtils.isNetworkAvailable(this)) {
            startSync();
        // if not connected then check whether offline access is still allowed
        } else {
            //Add First Offline Access TimeStamp "offline_since" if not added already
            if (AppUtils.getOfflineSince(this) == null) {
                // offline_since is written only when absent, so it marks the start of the current
                // offline stretch, while last_tracked_time below is refreshed on every offline
                // launch.
                AppUtils.saveTimestamp(this, "offline_since");
            }
            //Add Last Usage TimeStamp "last_tracked_time"
            AppUtils.saveTimestamp(this, "last_tracked_time");
            // The logged label becomes "mAllowOfflineAccess-true" when offline access is allowed
            // and "mAllowOfflineAccess-false" otherwise.
            String label = "mAllowOfflineAccess";
            if (AppUtils.wasOfflineRecently(this)) {
                isOfflineAccessAllowed = true;
                label = label + "-" + isOfflineAccessAllowed;
            } else {
                isOfflineAccessAllowed = false;
                label = label + "-" + isOfflineAccessAllowed;
            }

            AnalyticsHelper.logCustomEvent("downloads", "LocalSubjectsXYZ", label);

            // start showing contents if user is allowed to access offline
            if (isOfflineAccessAllowed) showContent();
            // else show the limit message and wait for the network
            else {
                // The intro panel carries the limit message; the tabbed content stays hidden until
                // a sync reports in_sync.
                mLLIntro.setVisibility(View.VISIBLE);

                mTVMsg.setText(offlineLimitMessage);

                IntentFilter filter = new IntentFilter("NetworkAvailableOrNot");

                // Keeping the receiver in the field lets onDestroy unregister it. It listens only
                // on the local broadcast manager, for the "NetworkAvailableOrNot" action.
                LocalBroadcastManager.getInstance(this).registerReceiver(networkReceiver =
                        new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        // A missing extra counts as no network, so nothing happens until a
                        // broadcast carries true. Then the sync starts, the progress text shows,
                        // and the offline state is cleared through AppUtils, while the tabs appear
                        // later via syncStatusReceiver.
                        if (intent.getBooleanExtra("isNetworkAvailableOrNot", false)) {
                            startSync();
                            mTVMsg.setText("Network connected , please wait while we update your " +
                                    "status");
                            mProgress.setVisibility(View.VISIBLE);
                            mTVProgressMsg.setText("Syncing");

                            AppUtils.clearOfflineState(ActivityLocalSubjects.this);
                        }
                    }
                }, filter);
            }
        }
    }

    /**
     * Each call makes the intro panel visible, replaces syncIntent, and queues SyncDownload work
     * with "sync_offline" set to "1" under the same request code. The panel is hidden again only
     * when syncStatusReceiver sees in_sync.
     */
    private void startSync() {
        // show message with progress
        mLLIntro.setVisibility(View.VISIBLE);

        syncIntent = new Intent();
        syncIntent.putExtra("sync_offline", "1");

        SyncDownload.enqueueWork(this, SyncDownload.class, syncRequestCode, syncIntent);
    }

    /**
     * Each call builds a new adapter with downloads as the first tab and local subjects as the
     * second, replacing any adapter already on the pager. setupWithViewPager then takes the tab
     * titles from that adapter.
     */
    private void showContent() {
        mLLContent.setVisibility(View.VISIBLE);
        FragmentTitleAdapter adapter = new FragmentTitleAdapter(getSupportFragmentManager());
        adapter.addFragment(FrDownloads.newInstance(), getString(R.string.str_downloads));
        adapter.addFragment(FrLocalSubjects.newInstance(), getString(R.string.str_local_subjects));
        mPager.setAdapter(adapter);
        mTabs.setupWithViewPager(mPager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.browse, menu);
        // Attaches the cast button to the media route item of the menu inflated from
        // R.menu.browse.
        com.google.android.gms.cast.framework.CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), menu, R.id.media_route_menu_item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Both connectivity changes and sync status updates reach the receiver, but only the sync
        // status action is acted on.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction("com.selbera.coaching.videodownload.sync_status_update");
        registerReceiver(syncStatusReceiver, filter);
    }

    /**
     * A sync_status of in_sync hides the intro panel and builds the tabs; other statuses and the
     * connectivity action fall through without effect.
     */
    BroadcastReceiver syncStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            if (intent.getAction().equals("com.selbera.coaching.videodownload.sync_status_update")) {
                if (extras.getString("sync_status").equals("in_sync")) {
                    mLLIntro.setVisibility(View.GONE);
                    showContent();
                }
            }
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
        // Balances the registration in onStart, so sync updates are handled only between onStart
        // and onStop.
        unregisterReceiver(syncStatusReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // networkReceiver stays null unless the offline-limit path ran, so this guard skips a
        // receiver that was never registered.
        if (networkReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(networkReceiver);
        }
    }
}
