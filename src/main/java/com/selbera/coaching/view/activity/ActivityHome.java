package com.selbera.coaching.view.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.selbera.coaching.AnalyticsHelper;
import com.selbera.coaching.AppController;
import com.selbera.coaching.AppUtils;
import com.selbera.coaching.CircularBitmapDrawable;
import com.selbera.coaching.CompletionCallback;
import com.selbera.coaching.ErrorDialogFragment;
import com.selbera.coaching.R;
import com.selbera.coaching.SessionManager;
import com.selbera.coaching.SwipeTouchListener;
import com.selbera.coaching.GCM.NotificationChannels;
import com.selbera.coaching.textdrawable.TextDrawable;
import com.selbera.coaching.ColorPalette;
import com.selbera.coaching.model.Course;
import com.selbera.coaching.model.Stream;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.otherapps.ActivityOtherApps;
import com.selbera.coaching.videodownload.Video;
import com.selbera.coaching.videodownload.data.DataCallbacks;
import com.selbera.coaching.videodownload.data.LocalDataSource;
import com.selbera.coaching.view.fragment.FrNavigationDrawer;
import com.selbera.coaching.view.fragment.FrSettings;
import com.selbera.coaching.view.fragment.FrStreams;
import com.selbera.coaching.view.fragment.FrSubjectMaterials;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Home screen. Drawer taps go through navigateToItem, and the stream list is the root fragment
 * that Back returns to.
 */
public class ActivityHome extends CoachingBaseActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        FrNavigationDrawer.OnDrawerItemClickListener,
        FrSettings.SettingsListener,
        FrStreams.StreamsListener,
        FrSubjectMaterials.SubjectMaterialListener{

    // Views
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Toolbar toolbar;

    private Fragment currentFragment;
    private ErrorDialogFragment alertDialog;

    private GoogleApiClient googleApiClient;
    private NotificationChannels gcm;
    private FirebaseAnalytics firebaseAnalytics;
    private SessionManager sessionManager;
    private FirebaseRemoteConfig remoteConfig;

    private Bundle navArgs;

    /**
     * Index for navigateToItem, taken from the "offset" extra or the "/enrolled" deep link. 0 or
     * less opens nothing extra on create.
     */
    private int offset = 0;
    /**
     * True means a drawer tap closes the drawer. Case 11 clears it, and onNavigationItemSelected
     * sets it back after that tap, so clearing it lasts for one tap only.
     */
    private boolean suppressDrawerClose = true;
    private ActionBarDrawerToggle drawerToggle;

    private ColorPalette displayMode = ColorPalette.DEFAULT;

    // Static Intents
    public static Intent createHomeIntent(Context packageContext) {
        Intent intent = new Intent(packageContext, ActivityHome.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    /**
     * Adds no flags, unlike createHomeIntent. The offset is read in onCreate and onNewIntent.
     */
    public static Intent createHomeIntentAtOffset(Context packageContext, int offset) {
        Intent intent = new Intent(packageContext, ActivityHome.class);
        intent.putExtra("offset", offset);
        return intent;
    }

    /* Navigate to a particular Index
     */
    private void navigateToItem(int index, Bundle args) {
        Bundle bundle;

        switch (index) {
            // Goes to FrStreams
            case 0:
                // Add analytics logger
                bundle = new Bundle();
                //analytics
                firebaseAnalytics.setAnalyticsCollectionEnabled(true);
                firebaseAnalytics.logEvent("home", bundle);

                Fragment fragment = FrStreams.newInstance();

                // The container is empty only before the first fragment is added. Otherwise the
                // stream list replaces the current fragment and goes on the back stack.
                if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                    // add the fragment
                    addFragment(R.id.container, fragment);
                } else {
                    // replace the existing fragment
                    // and add it to the back stack
                    replaceFragmentWithBackStack(R.id.container, fragment);
                }
                break;

            // Free videos
            case 1:
                // Add analytics logger
                bundle = new Bundle();
                //analytics
                firebaseAnalytics.setAnalyticsCollectionEnabled(true);
                firebaseAnalytics.logEvent("freeVid", bundle);

                AnalyticsHelper.logCustomEvent("FreeVideo");
                // onRefresh puts FrSubjectMaterials, created with no arguments, into the
                // container.
                onRefresh();
                break;

            case 3: {
                // show the subjects the user is enrolled in
                Fragment subjectMaterials = FrSubjectMaterials.createForUser(sessionManager.getUserId());
                replaceFragmentWithBackStack(R.id.container, subjectMaterials);
                AnalyticsHelper.logCustomEvent("EnrolledSubjects");
                break;
            }

            case 2:
                // Open Faculties
                navigator.openFacultyList(this, true);
                AnalyticsHelper.logCustomEvent("FacultyList");
                break;

            case 4:
                // invoke webview
                args.putString("title", "Request Callback");
                args.putString("url", "https://www.learning-portal.example/coaching/call_back_query_rp.asp");
                navigator.openWebPage(this, args);
                AnalyticsHelper.logCustomEvent("RequestCallback");
                break;

            case 7:
                // invoke webview
                args.putString("url", "https://www.learning-portal.example/click2call/talk.asp");
                args.putString("title", "Talk to teacher");
                navigator.openWebPage(this, args);
                AnalyticsHelper.logCustomEvent("TalkToTeacher");
                break;

            case 6:
                // invoke webview
                args.putString("url", "https://www.learning-portal.example/coaching/oc_my_query.asp");
                args.putString("title", "My Queries");
                navigator.openWebPage(this, args);
                AnalyticsHelper.logCustomEvent("AskQuery");
                break;

            case 8:
                // invoke webview
                args.putString("url", "https://www.learning-portal.example/coaching/my_order_history.asp");
                args.putString("title", "My Orders");
                navigator.openWebPage(this, args);
                AnalyticsHelper.logCustomEvent("MyOrders");
                break;

            case 9:
                // invoke local videos
                AnalyticsHelper.logCustomEvent("downloads", "ActivityHome", "menu-downloads");
                navigator.openLocalSubjects(this);
                break;

            case 10: {
                // open settings
                Fragment settingsFragment = FrSettings.newInstance();
                replaceFragmentWithBackStack(R.id.container, settingsFragment);
                AnalyticsHelper.logCustomEvent("Settings");
            }
                break;

            // Forum + articles + news + experts + my files
            case 11:
                // keep the drawer open while the extra items are toggled
                suppressDrawerClose = false;
                Menu drawerMenu = navigationView.getMenu();
                // All five extra items share one visibility, flipped from the forum item's current
                // state. If forum is hidden, all five become visible.
                boolean showExtras = !drawerMenu.findItem(R.id.nav_forum).isVisible();
                drawerMenu.findItem(R.id.nav_forum).setVisible(showExtras);
                drawerMenu.findItem(R.id.nav_articles).setVisible(showExtras);
                drawerMenu.findItem(R.id.nav_experts).setVisible(showExtras);
                drawerMenu.findItem(R.id.nav_news).setVisible(showExtras);
                drawerMenu.findItem(R.id.nav_files).setVisible(showExtras);
                break;
            // Forum module
            case 12:
                navigator.openCommonModules(this, "forum", null);
                break;

            // Articles
            case 13:
                navigator.openCommonModules(this, "articles", null);
                break;

            // Experts
            case 14:
                navigator.openCommonModules(this, "experts", null);
                break;

            // News
            case 15:
                navigator.openCommonModules(this, "news", null);
                break;

            // My files
            case 16:
                navigator.openCommonModules(this, "share_files", null);
                break;

            case 17:
                // start other apps activity
                startActivity(ActivityOtherApps.newIntent(ActivityHome.this));
                break;

            default:
                break;
        }
    }

    /**
     * A swipe either way hides the banner. onResume calls displayLastPlayed again, which shows it
     * only when a record is stored.
     */
    private void configureLastPlayedAnimator(final ViewAnimator showLastPlayed) {
        Animation in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
        showLastPlayed.setInAnimation(in);
        showLastPlayed.setOutAnimation(out);
        showLastPlayed.setOnTouchListener(new SwipeTouchListener(this) {
            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                showLastPlayed.setVisibility(View.GONE);
            }

            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                showLastPlayed.setVisibility(View.GONE);
            }
        });
    }

    private void removeFragmentByTag(String tag) {
        // remove fragment with given tag
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
    }

    /**
     * The stored record is a '#'-separated string of at least nine fields: video id, subject
     * material id, download status, title, lesson name, video path, description, sub-topic id,
     * chapter name. Fewer fields throw ArrayIndexOutOfBoundsException, which is caught below.
     */
    private void displayLastPlayed() {
        try {
            final ViewAnimator showLastPlayed = (ViewAnimator) findViewById(R.id.showLastPlayed);
            TextView videoTitle = (TextView) showLastPlayed.findViewById(R.id.tv_video_title);
            TextView chapterTitle = (TextView) showLastPlayed.findViewById(R.id.tv_chapter_title);
            ImageView videoThumb = (ImageView) showLastPlayed.findViewById(R.id.img_thumb);

            String record = sessionManager.getLastPlayed();

            configureLastPlayedAnimator(showLastPlayed);

            if (record != null && !record.equals("")) {
                showLastPlayed.setVisibility(View.VISIBLE);
                // Limit -1 keeps trailing empty fields. For example "12#3#0#T#L#P#D#S#" still
                // yields nine entries, the last one "".
                String[] fields = record.split("#", -1);
                final Video video = new Video();
                video.setVideoId(Integer.parseInt(fields[0]));
                String subjectMaterialId = fields[1];
                video.setDownloadStatus(Integer.parseInt(fields[2]));
                video.setTitle(fields[3]);
                video.setLessonName(fields[4]);
                video.setVideoPath(fields[5]);
                // No thumbnail is kept in the record. The image address is built from the lesson
                // name instead.
                video.setThumbnailUrl(null);
                video.setDescription(fields[6]);
                video.setSubTopicId(fields[7]);
                video.setChapterName(fields[8]);

                videoTitle.setText(fields[3]);
                chapterTitle.setText(fields[8]);
                // The lesson name field serves as the image id. A lesson name of 123 gives a path
                // ending in 123_200x150.jpg.
                String url = "https://i.vimeocdn.com/video/" + video.getLessonName() + "_200x150.jpg?r=pad";
                // custom cache loading
                RequestOptions requestOptions;
                requestOptions = new RequestOptions().centerCrop();
                Glide.with(this)
                        .load(url)
                        .apply(requestOptions)
                        .into(videoThumb);

                // The listener captures the video parsed on this call, so a tap opens the record
                // read at the latest resume.
                showLastPlayed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        navigator.openVideoPlayer(ActivityHome.this, video);
                    }
                });
            }
        } catch (ArrayIndexOutOfBoundsException ex) {
            Log.d("ActivityHome", "displayStartfromWhereLeft: ");
        }
    }

    /**
     * Must run after the toolbar is set, since the drawer toggle is tied to it, and after
     * sessionManager is assigned.
     */
    private void setupNavigationDrawer() {
        // Create the Navigation Drawer layout
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Create the Navigation Drawer Switch
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
                toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();

        ImageView studentImage = (ImageView) navigationView.getHeaderView(0).findViewById(R.id.ivProfilePic);
        TextView studentName = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tvName);
        TextView studentEmail = (TextView) navigationView.getHeaderView(0).findViewById(R.id.tvEmail);
        // Only null is guarded. The name must contain at least one non-blank character, or
        // charAt(0) throws.
        if (sessionManager.getName() != null) {
            // letter avatar from the first letter of the name
            studentImage.setImageDrawable(TextDrawable.builder().build(
                    String.valueOf(sessionManager.getName().trim().charAt(0)).toUpperCase(),
                    (displayMode.getColor(sessionManager.getName().trim()))));
        }

        // If this request fails, the letter avatar set above stays in place.
        AppController.getInstance().getImageLoader().get("https://www.learning-portal.example/img/avatars/my_avatars/" + sessionManager.getUserId() + ".jpg", new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VolleyImageLoad", "Image Load Error: " + error.getMessage());
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                if (response.getBitmap() != null) {
                    CircularBitmapDrawable circularBitmapDrawable = new CircularBitmapDrawable(response.getBitmap());
                    studentImage.setImageDrawable(circularBitmapDrawable);
                }
            }
        });

        studentName.setText(sessionManager.getName());
        studentEmail.setText(sessionManager.getEmail());
        navigationView.getHeaderView(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openProfile();
            }
        });
    }

    private void fetchRemoteConfig() {
        long cacheExpiration = 3600; // 1 hour in seconds.
        // If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
        // retrieve values from the service.
        if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        // The listener is bound to this activity, so the Tasks API drops it once the activity
        // stops.
        remoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener(this, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                        if (task.isSuccessful()) {
                            remoteConfig.activateFetched();
                        }
                    }
                });
    }

    @Override
    public void onConnectionSuspended(int cause) {
        // no op
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // no op
    }

    @Override
    public void onItemClick(View rootView, int index) {
        // no op
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }

    @Override
    public void onSubjectSelected(Course course) {
        navigator.openSubjectList(this, course);
    }

    @Override
    public void onStreamSelected(Stream stream) {
        navigator.openCourseList(this, stream);
    }

    @Override
    public void onMaterialSelected(SubjectMaterial2 material) {
        // NOOP
    }

    @Override
    public void showTitle(String title) {
        // NOOP
    }

    //Open Logged in webpages
    @Override
    public void openPage(String name, String title) {
        // invoke webview
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("url", name);
        navigator.openWebPage(this, bundle);
    }

    @Override
    public void onMaterialsLoaded(ArrayList<SubjectMaterial2> materials, int position, boolean isItemSelected) {
        // position must be a valid index into materials, or get throws.
        SubjectMaterial2 selectedMaterial = materials.get(position);
        // Open the selection
        if (isItemSelected) {
            // Open chapters
            navigator.openEnrolledChapters(this, selectedMaterial);
        } else {
            // start SubjectMaterialDetails activity;
            navigator.openSubjectMaterialDetailsList(this, materials, position);
        }
    }

    @Override
    public void onMaterialsWithSimilar(ArrayList<SubjectMaterial2> currentMaterials, int position,
                                       boolean startImmediately, ArrayList<SubjectMaterial2> simillarMaterials) {
        // NOOP
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_search) {
            return onSearchRequested();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        navigateToItem(AppUtils.navIdToCode(item.getItemId()), navArgs);
        // A false value applies to this tap only, and is reset here for the next one.
        if (suppressDrawerClose) {
            // close drawer when item is tapped
            drawerLayout.closeDrawers();
        } else {
            suppressDrawerClose = true;
        }
        return true;
    }

    @Override
    public void showDialog(Bundle data) {

        removeFragmentByTag("alert");

        alertDialog = ErrorDialogFragment.newInstance(data);
        alertDialog.setDialogListener(new ErrorDialogFragment.DialogListener() {
            @Override
            public void onCancel() {
                //no op
            }

            @Override
            public void onConfirm() {
                //no op
            }
        });
        // Shown under the "alert" tag that removeFragmentByTag looks up.
        alertDialog.show(getSupportFragmentManager(), "alert");
    }

    @Override
    public void onRefresh() {
        Fragment fragment = FrSubjectMaterials.newInstance();
        replaceFragmentWithBackStack(R.id.container, fragment);

    }

    void initGoogleApiClient() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();

        googleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addScope(new Scope("profile"))
                .addScope(new Scope("email"))
                .build();
    }

    @Override
    public void onLogout() {

        // Logout goes ahead only when no playback stats are waiting to sync. Otherwise an
        // indefinite snackbar offers to open local subjects for syncing.
        LocalDataSource.getInstance(this).loadPendingPlaybackStats(new DataCallbacks.OnPlaybackStatsLoaded() {
            @Override
            public void onLoaded(ArrayList<HashMap> watchStats) {
                if (watchStats.size() == 0) {
                    SessionManager manager = SessionManager.getInstance(ActivityHome.this);
                    manager.logout(navigator, ActivityHome.this, googleApiClient);
                } else {
                    Snackbar.make(findViewById(android.R.id.content), "Please sync unsynced data before logout", Snackbar.LENGTH_INDEFINITE)
                            .setAction("Sync", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // start sync
                                    navigator.openLocalSubjects(ActivityHome.this);
                                }
                            }).show();
                }
            }
        });
    }

    void openProfile() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        try {
            // Needs an app that handles http view intents. Without one, the toast below is shown
            // instead of a crash.
            intent.setData(Uri.parse("http://www.learning-portal.example/profile.asp?member_id=" + SessionManager.getInstance(this).getUserId()));
            startActivity(intent);
        } catch (ActivityNotFoundException ae) {
            Toast toast = Toast.makeText(this, "Failed to open this link; Do you have a browser installed?", Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Set by the first Back on the stream list and cleared 3000 ms later. A second Back within
     * that window finishes the activity.
     */
    private Boolean backPressedOnce = false;

    // Home screen back button press logic
    @Override
    public void onBackPressed() {
        // Close Navigation Drawer
        if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
            drawerLayout.closeDrawers();
            return;
        }
        // Check if currently displayed fragment is FrStreams
        // otherwise replace with it
        currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);

        // On any other fragment, Back does not pop the stack. It replaces the fragment with a
        // fresh stream list, after calling onComplete when the fragment implements
        // CompletionCallback.
        if (currentFragment instanceof FrStreams) {
            if (backPressedOnce) {
                finish();
            } else {
                Toast.makeText(this, "Press Back again to Exit.", Toast.LENGTH_SHORT).show();
                backPressedOnce = true;
                // Reset
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backPressedOnce = false;
                    }
                }, 3000);
            }
        } else {

            if (currentFragment instanceof CompletionCallback) {
                CompletionCallback helper = (CompletionCallback) currentFragment;
                helper.onComplete();
            }
            Fragment fragment = FrStreams.newInstance();
            replaceFragmentWithBackStack(R.id.container, fragment);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);

        // Notification channels
        gcm = new NotificationChannels(this);
        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // ** Get remote config ** //
        remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(false).build();
        remoteConfig.setConfigSettings(configSettings);
        remoteConfig.setDefaults(R.xml.remote_config);
        fetchRemoteConfig();

        sessionManager = SessionManager.getInstance(this);

        // Analytics and remote config are already set up at this point. Because finish() is called
        // inside onCreate, the activity goes straight to onDestroy, so onStart never touches the
        // googleApiClient that was not created.
        if (!sessionManager.isLoggedIn()) {
            // User is not logged in redirect to login screen
            sessionManager.redirectToLogin(this);
            finish();
            return;
        }

        toolbar = (Toolbar) findViewById(R.id.appBar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Created once and reused by every navigation from the drawer, onCreate and onNewIntent.
        navArgs = new Bundle();

        // The toolbar must be set before setupNavigationDrawer, which builds the toggle from it.
        initGoogleApiClient();
        setupNavigationDrawer();

        // Check if the activity is being created for the first time
        // or only the configuration was changed;
        if (savedInstanceState == null) {
            Fragment streamsFragment = FrStreams.newInstance();
            // On first creation the container is normally empty, so the stream list is simply
            // added as the root.
            currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (currentFragment == null) {
                addFragment(R.id.container, streamsFragment);
            } else {
                replaceFragmentWithBackStack(R.id.container, streamsFragment);
            }
        }

        if (getIntent().hasExtra("offset")) {
            offset = getIntent().getIntExtra("offset", 0);
        }

        // Handle deep links
        Uri data = getIntent().getData();
        // The "/enrolled" deep link overrides any offset extra with 3, the enrolled subjects.
        if (data != null && (data.getPath()).equals("/enrolled")) {
            offset = 3;
        }

        // Zero and negative offsets open nothing beyond the stream list.
        if (offset > 0) {
            navigateToItem(offset, navArgs);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.hasExtra("offset")) {
            offset = intent.getIntExtra("offset", 0);
        }
        // Deep link passed in the extras
        Bundle extras = intent.getExtras();
        // offset keeps its previous value when neither the deep link nor the extra sets it, so the
        // last destination is opened again.
        if (extras != null) {
            Uri deepLink = (Uri) extras.get(Intent.ACTION_ATTACH_DATA);
            if (deepLink != null && (deepLink.getPath()).equals("/enrolled")) {
                offset = 3;
            }
            if (extras.containsKey("offset")) {
                offset = extras.getInt("offset");
            }
            navigateToItem(offset, navArgs);
        }

        // Deep link passed as intent data
        if (intent.getData() != null) {
            String path = intent.getData().getPath();
            if (path.equals("/enrolled")) {
                offset = 3;
            }
            navigateToItem(3, navArgs);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("ActivityHome", "onPause: ");
        if (alertDialog != null)
            alertDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // display last played video
        displayLastPlayed();

    }

    @Override
    protected void onStart() {
        super.onStart();
        googleApiClient.connect();

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.d("ActivityHome", "onStop: ");
    }
}
