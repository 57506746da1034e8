/*
 * Hosts FrChaptersEnrolled for either one enrolled SubjectMaterial2 or a PendriveIndex, and routes
 * the fragment's callbacks. Video picks go to the player, ready bundles go to
 * navigator.openVdoVCipher, and subject info fills the toolbar's title and subtitle. A user who is
 * not logged in is sent to login, and the activity finishes. Cast support runs alongside: a state
 * listener, registered only between onResume and onPause, shows an introductory overlay over the
 * cast button in the options menu.
 */
package com.selbera.coaching.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.IntroductoryOverlay;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selbera.coaching.R;
import com.selbera.coaching.SessionManager;
import com.selbera.coaching.model.PendriveIndex;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.videodownload.Video;
import com.selbera.coaching.view.fragment.FrChaptersEnrolled;

public class ActivityEnrolledChapters extends CoachingBaseActivity implements FrChaptersEnrolled.EnrolledChaptersCallbacks {

    /**
     * The extra key "subejctMaterial" is spelled the same way in onCreate's lookup; changing one
     * without the other leaves material2 null there.
     */
    public static Intent createIntent(Context context, SubjectMaterial2 material2){
        Intent intent = new Intent(context, ActivityEnrolledChapters.class);
        intent.putExtra("subejctMaterial", material2);
        return intent;
    }
    @BindView(R.id.appBar) Toolbar mToolbar;

    @Override
    public void onBundleReady(Bundle bundle) {
        navigator.openVdoVCipher(this, bundle);
    }

    @Override
    public void onVideoSelected(Video video) {
        navigator.openVideoPlayer(this, video);
    }

    @Override
    public void onSubjectInfoLoaded(String subid,String headings) {
        // The built-in title is blanked so that only the toolbar's own title and subTitle
        // TextViews show text.
        getSupportActionBar().setTitle("");

        TextView tv = (TextView) mToolbar.findViewById(R.id.title);
        tv.setText(subid);
        TextView tvh = (TextView) mToolbar.findViewById(R.id.subTitle);
        tvh.setText(headings);
    }

    @Override
    public void onBackPressed() {
      // Ends any active cast session before leaving; the true argument asks the Cast session
      // manager to stop casting on the receiver.
      if (castContext != null){
        castContext.getSessionManager().endCurrentSession(true);}
        super.onBackPressed();
    }

    private CastContext castContext;
    /**
     * The overlay is re-checked on every cast state change except state 1.
     */
    private CastStateListener castStateListener = new CastStateListener(){

        @Override
        public void onCastStateChanged(int newState) {
            if (newState!=1) setupCastButton();
        }
    };
    private MenuItem mediaRouteItem;
    private IntroductoryOverlay introOverlay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapters);
        ButterKnife.bind(this);
        // The cast context is fetched before the login check, so castContext is set even when the
        // activity finishes right away.
        castContext = CastContext.getSharedInstance(this);
        SessionManager sessionManager = SessionManager.getInstance(this);
        if (!sessionManager.isLoggedIn()){
            sessionManager.openLogin(this);
            finish();
            return;
        }

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        SubjectMaterial2 material2 = getIntent().getParcelableExtra("subejctMaterial");
        PendriveIndex pendriveIndex = getIntent().getParcelableExtra("pendriveIndex");
        // savedInstanceState is null only on first creation; together with the container check,
        // this stops a second fragment from being stacked after recreation.
        if (savedInstanceState == null && getSupportFragmentManager().findFragmentById(R.id.fr_chapters) == null){
            FrChaptersEnrolled frChaptersEnrolled;
            // A material wins over a pendrive index when both are present; with neither, the
            // container stays empty and no title is set.
            if (material2 != null) {
                getSupportActionBar().setTitle(material2.getTitle());
                frChaptersEnrolled = FrChaptersEnrolled.createForMaterial(material2);
                addFragment(R.id.fr_chapters, frChaptersEnrolled);
            }else if (pendriveIndex != null){
                getSupportActionBar().setTitle("OTG");
                frChaptersEnrolled = FrChaptersEnrolled.createForPendrive(pendriveIndex);
                addFragment(R.id.fr_chapters, frChaptersEnrolled);
            }
        }
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        mFirebaseAnalytics.logEvent("ActivityEnrolled", bundle);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.browse, menu);
        CastButtonFactory.setUpMediaRouteButton(getApplicationContext(),
                menu, R.id.media_route_menu_item);
        // The cast menu item is kept so that setupCastButton can check its visibility and anchor
        // the overlay to it.
        mediaRouteItem = CastButtonFactory.setUpMediaRouteButton(getApplicationContext(),
                menu, R.id.media_route_menu_item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    protected void onPause() {
        super.onPause();
        // The listener is removed on pause and re-added on resume, so cast changes reach
        // setupCastButton only while the activity is in the foreground.
        castContext.removeCastStateListener(castStateListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        castContext.addCastStateListener(castStateListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Shows the cast introduction overlay over the visible cast button.
    private  void setupCastButton(){
        // Any overlay already shown is removed first, so at most one is on screen.
        if ( introOverlay!=null){
            introOverlay.remove();
        }

        // No overlay is shown without a visible cast item, for example before onCreateOptionsMenu
        // has run.
        if (mediaRouteItem == null || !mediaRouteItem.isVisible()) return;
        // Posting defers building the overlay to a later message on this thread's queue, after the
        // current callback returns.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                introOverlay = new IntroductoryOverlay.Builder(ActivityEnrolledChapters.this, mediaRouteItem)
                                            .setTitleText(getString(R.string.introducing_cast))
                .setOverlayColor(R.color.colorPrimary)
                                                .setSingleTime()
                                                .setOnOverlayDismissedListener(new IntroductoryOverlay.OnOverlayDismissedListener() {
                                            @Override
                                            public void onOverlayDismissed() {
                                                // Clearing the field on dismiss keeps the next
                                                // setupCastButton from removing an overlay that is
                                                // already gone.
                                                introOverlay=null;
                                            }
                                        })
                                            .build();
                introOverlay.show();
            }
        });
    }
}
