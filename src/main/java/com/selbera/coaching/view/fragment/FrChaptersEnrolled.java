/*
 * Shows an enrolled subject's chapters as an expandable tree: a chapter row opens a list of
 * topics, and a topic opens a list of sub-topic videos. From those rows the user can play,
 * download, pause or resume a video. The fragment is built for either a SubjectMaterial2 or a
 * PendriveIndex. onCreate reads the arguments and restores the chapters and the expandable flag
 * from saved state. onActivityCreated then creates an EnrolledChaptersPresenter, which calls back
 * through the VideoDownloadView methods (renderChapters, setDownloadedVideos, setPdfUrl,
 * requestDownload, loading and error). onStart starts and binds DownloaderService, and its
 * listener sends progress to updateDownload, which refreshes every sub-topic adapter created so
 * far; onDetach unbinds the service and detaches the presenter.
 */
package com.selbera.coaching.view.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.downloader.PRDownloader;
import com.downloader.PRDownloaderConfig;
import com.selbera.coaching.Adapter.EnrolledChapterAdapter;
import com.selbera.coaching.Adapter.SubTopicAdapter;
import com.selbera.coaching.Adapter.TopicsAdapter;
import com.selbera.coaching.AnalyticsHelper;
import com.selbera.coaching.AppUtils;
import com.selbera.coaching.MenuItemHandler;
import com.selbera.coaching.R;
import com.selbera.coaching.RepositoryFactory;
import com.selbera.coaching.SessionManager;
import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.model.PendriveIndex;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.model.Topic;
import com.selbera.coaching.presenter.EnrolledChaptersPresenter;
import com.selbera.coaching.videodownload.DownloaderService;
import com.selbera.coaching.videodownload.Video;
import com.selbera.coaching.view.VideoDownloadView;
import com.selbera.coaching.view.activity.ActivityLocalSubjects;
import com.selbera.coaching.view.activity.ActivitySubjectMaterialDetails;

import io.supercharge.shimmerlayout.ShimmerLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FrChaptersEnrolled extends BaseFragment implements VideoDownloadView {


    @BindView(R.id.rvEnrolledChapters)
    RecyclerView mRvEnrolledChapters;
    @BindView(R.id.tvSubName)
    TextView mSubjectName;
    @BindView(R.id.tvTeacherName)
    TextView mTeacherName;

    /**
     * Looked up with findViewById in onCreateView, because it is not one of the ButterKnife-bound
     * fields.
     */
    private View customLoader;

    /**
     * Set in onAttach only when the host implements ChapterItemListener, and cleared in onDetach.
     */
    private ChapterItemListener chapterListener;
    private EnrolledChaptersCallbacks callbacks;
    /**
     * Filled by the presenter through setDownloadedVideos; showSubTopics uses these entries in
     * place of matching server entries.
     */
    private ArrayList<Video> downloadedVideos;
    private EnrolledChapterAdapter adapter;
    private SessionManager sessionManager;
    private PendriveIndex pendriveIndex;
    private ArrayList<Chapter2> chapters;
    private SubjectMaterial2 subjectMaterial;
    private String subjectJoinId;
    private String pdfUrl;
    /**
     * Kept from onCreateOptionsMenu so that setPdfUrl can reveal the download item later.
     */
    private Menu menu;
    private EnrolledChaptersPresenter chaptersPresenter;
    /**
     * Holds the requested video while the storage permission request is open, so
     * onRequestPermissionsResult can queue it.
     */
    private Video pendingVideo;
    /**
     * Defaults to true, can be changed by the presenter through setExpandable, and is saved and
     * restored with the instance state.
     */
    private boolean expandable = true;
    /**
     * Ensures that at most one "Download started" snackbar is shown per fragment instance.
     */
    private boolean downloadSnackbarPending = true;
    private int counter = 0;
    /**
     * Each call to showSubTopics appends its adapter here and nothing removes one, so
     * updateDownload walks every adapter ever created.
     */
    private ArrayList<SubTopicAdapter> subTopicAdapters = new ArrayList<>();
    @BindView(R.id.content)
    View mViewContent;
    private NotificationManagerCompat notificationManager;
    /**
     * True from onServiceConnected until onServiceDisconnected or onDetach; showSubTopics checks
     * it before asking the service's queue.
     */
    private boolean serviceBound;
    private DownloaderService downloaderService;
    NotificationCompat.Builder notificationBuilder = null;
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder from a local bind is the service's LocalBinder, which hands back the
            // service instance itself.
            DownloaderService.LocalBinder binder = (DownloaderService.LocalBinder) service;
            downloaderService = binder.getService();
            // Registering downloadListener here sends service download events into this fragment.
            downloaderService.addListener(downloadListener);
            serviceBound = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            downloaderService.removeListener(downloadListener);
            serviceBound = false;
        }
    };

    private AlertDialog permissionDialog;

    /**
     * When built this way, subjectMaterial and subjectJoinId stay null, and the video and download
     * click handlers count the subject as not free.
     */
    public static FrChaptersEnrolled createForPendrive(PendriveIndex pendriveIndex) {
        FrChaptersEnrolled fragment = new FrChaptersEnrolled();
        Bundle args = new Bundle();
        args.putParcelable("pendriveIndex", pendriveIndex);
        fragment.setArguments(args);
        return fragment;
    }

    long lastTime = 0;

    /**
     * onCreate derives subjectJoinId from this material's id, and onCreateView fills the subject
     * and teacher names from it.
     */
    public static FrChaptersEnrolled createForMaterial(SubjectMaterial2 subjectMaterial) {
        FrChaptersEnrolled fragment = new FrChaptersEnrolled();
        Bundle args = new Bundle();
        args.putParcelable("subjectMaterial", subjectMaterial);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Remembers the most recently clicked chapter and topic, because the video and download
     * handlers attach their names and ids; those handlers rely on a chapter and a topic having
     * been expanded first.
     */
    ChapterItemListener itemClickListener = new ChapterItemListener() {
        Chapter2 chapter;
        Topic topic;
        @Override
        public void onChapterClicked(final Chapter2 chapter, ViewGroup container) {
            showTopics(chapter, container);
            this.chapter = chapter;
        }

        @Override
        public void onTopicClicked(final Topic topic, ViewGroup container) {
            showSubTopics(topic, container);
            this.topic = topic;
        }

        @Override
        public void onVideoClicked(Video video, ViewGroup container) {
            Bundle b = new Bundle();
            b.putString("videoId", String.valueOf(video.getVideoId()));
            b.putString("subject", chapter.getSubjectJoinId());
            b.putString("subTopicId",video.getSubTopicId());
            b.putString("chapterName", chapter.getName());
            b.putString("topicName", topic.getTitle());
            b.putString("subTopicName", video.getTitle());
            // "free" is false whenever subjectMaterial is null, as it is for a pendrive-built
            // fragment.
            b.putBoolean("free", subjectMaterial != null && subjectMaterial.isFree());
            showContent();
            // A video whose provider is "v" goes to the presenter as the Video object itself,
            // marked as downloaded when the subject is free; any other video goes as the bundle of
            // ids and names. The null check comes first so that equals is never called on null.
            if (video.getViaProvider() != null && video.getViaProvider().equals("v")) {
                video.setDownloaded(subjectMaterial != null && subjectMaterial.isFree());
                chaptersPresenter.playVideo(callbacks, video);
            } else {
                chaptersPresenter.playVideo(callbacks, b);
            }

        }

        @Override
        public void onDownloadClicked(Video video, ViewGroup container) {
            AnalyticsHelper.logCustomEvent("downloads", "FrChaptersEnrolled", "DownloadClicked");
            // The video id travels as the "filename" value, and the free flag travels as the
            // string "true" or "false".
            Map<String, String> params = new HashMap<>();
            params.put("member_id", sessionManager.getMemberId());
            params.put("ccmid", sessionManager.getCcmId());
            params.put("oc_sub_join_id", subjectJoinId);
            params.put("filename", String.valueOf(video.getVideoId()));
            params.put("free", String.valueOf(subjectMaterial != null && subjectMaterial.isFree()));

            chaptersPresenter.queueDownload(params, video, chapter, topic);
        }

        @Override
        public void onPauseClicked(Video video, ViewGroup container) {
            AnalyticsHelper.logCustomEvent("downloads", "FrChaptersEnrolled", "PauseClicked");
            // Pause and resume call the service directly, so they need the service to be
            // connected.
            downloaderService.pauseDownload(video);
        }

        @Override
        public void onResumeClicked(Video video, ViewGroup container) {
            AnalyticsHelper.logCustomEvent("downloads", "FrChaptersEnrolled", "ResumeClicked");
            downloaderService.resumeDownload(video);
        }
    };

    /**
     * Works as a toggle on the row's container. The first click adds a list tagged "topic_list"
     * and shows the line; the next click finds that tag, removes the list and hides the line. The
     * adapter and RecyclerView are built on every call, even when the click only removes the list.
     */
    private void showTopics(Chapter2 chapter, ViewGroup container) {
        LinearLayout line = container.findViewById(R.id.line);
        line.setVisibility(View.VISIBLE);
        TopicsAdapter topicsAdapter = new TopicsAdapter(chapter.getTopics(), getContext());
        topicsAdapter.setListener(itemClickListener);
        RecyclerView rv = new RecyclerView(getContext());
        rv.setTag("topic_list");
        rv.setFocusable(true);
        rv.setClickable(true);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(topicsAdapter);
        if (container.findViewWithTag("topic_list") == null)
            container.addView(rv);
        else {
            line.setVisibility(View.GONE);
            container.removeView(container.findViewWithTag("topic_list"));

        }


    }

    /**
     * Builds the video rows for a topic. A copy already in the service's download queue takes
     * precedence, so its progress state is shown; otherwise a matching downloaded entry replaces
     * the server entry. It then toggles a list tagged "sub_topic_list", the same way showTopics
     * does.
     */
    private void showSubTopics(final Topic topic, ViewGroup container) {
        ArrayList<Video> videos = new ArrayList<>();
        for (Video video : topic.getSubTopics()) {
            if (serviceBound) {
                Video queued = downloaderService.findInQueue(video);
                if (queued != null) {
                    videos.add(queued);
                    continue;
                }
            }
            if (downloadedVideos != null)
                for (Video downloaded : downloadedVideos) {
                    // Matching is by video id. If several downloaded entries match, the last one
                    // in the list wins.
                    if (video.getVideoId() == downloaded.getVideoId()) {
                        // Copies the provider onto the downloaded entry so that onVideoClicked
                        // still routes it the same way as the server listing.
                        downloaded.setViaProvider(video.getViaProvider());
                        video = downloaded;
                    }
                }
            videos.add(video);
        }

        SubTopicAdapter adapter = new SubTopicAdapter(videos, getContext());
        adapter.setListener(itemClickListener);
        RecyclerView rv = new RecyclerView(getContext());
        rv.setTag("sub_topic_list");
        rv.setFocusable(true);
        rv.setClickable(true);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.setAdapter(adapter);

        // The list is inserted at child index 1 rather than appended at the end of the container.
        if (container.findViewWithTag("sub_topic_list") == null)
            container.addView(rv, 1);
        else
            container.removeView(container.findViewWithTag("sub_topic_list"));
        subTopicAdapters.add(adapter);
    }

    private DownloaderService.DownloadListener downloadListener = new DownloaderService.DownloadListener() {
        @Override
        public void onDownloadStarted(Video video) {
            Log.d("FrChaptersEnrolled", "downloadStart: ");
            // Service callbacks can arrive while the fragment is not added or has no view, so both
            // are checked before building the snackbar.
            if (isAdded() && downloadSnackbarPending) {
                if (getView() != null) {
                    Snackbar.make(getView(), "Download started", Snackbar.LENGTH_INDEFINITE).
                            setAction("View", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The snackbar's "View" action opens the list of local
                                    // subjects.
                                    startActivity(ActivityLocalSubjects.createIntent(getActivity()));
                                }
                            }).show();
                    downloadSnackbarPending = false;
                }
            }
        }

        @Override
        public void onQueueError(String message) {
            if (isAdded()) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onDownloadChanged(Video video) {
            updateDownload(video);
        }
    };

    /**
     * Does nothing until the service connection has delivered downloaderService.
     */
    private void downloadVideo(Video video) {
        if (downloaderService != null) {
            downloaderService.addToQueue(video);
        }
    }

    /**
     * Finds the video in each sub-topic adapter with indexOf, so matching depends on Video.equals.
     * For example, if the video sits at index 2 of an adapter, that slot is replaced with the new
     * object and item 2 is redrawn.
     */
    private void updateDownload(Video video) {
        if (!isAdded())
            return;
        for (SubTopicAdapter subTopicAdapter : subTopicAdapters) {
            ArrayList<Video> subTopics = subTopicAdapter.getSubTopics();
            int position = subTopics.indexOf(video);
            if (position >= 0 && subTopics.size() > position)
                subTopics.set(position, video);
            subTopicAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the adapter lets the RecyclerView drop its reference to it as the fragment is
        // destroyed.
        if (mRvEnrolledChapters != null)
            mRvEnrolledChapters.setAdapter(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fr_chapters_enrolled, container, false);
        ButterKnife.bind(this, root);

        // onCreate runs before onCreateView, so subjectMaterial is already read here; a
        // pendrive-built fragment leaves both name views unset.
        if (subjectMaterial != null) {
            mSubjectName.setText(subjectMaterial.getName());
            mTeacherName.setText(subjectMaterial.getTeacherName());
            if (callbacks != null) {
                callbacks.onSubjectInfoLoaded(subjectMaterial.getName(), subjectMaterial.getTeacherName());
            }
        }

        customLoader = root.findViewById(R.id.custom_loader);
        return root;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 1 matches the requestPermissions calls in requestDownload; only the first
        // result is read because only one permission is requested.
        try {
            if (grantResults.length > 0
                    && grantResults[0]
                    == PackageManager.PERMISSION_GRANTED && requestCode == 1) {
                downloadVideo(pendingVideo);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host may implement either interface, both or neither, and each is checked
        // separately.
        if (context instanceof ChapterItemListener) {
            chapterListener = (ChapterItemListener) context;
        }
        if (context instanceof EnrolledChaptersCallbacks) {
            callbacks = (EnrolledChaptersCallbacks) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        sessionManager = SessionManager.getInstance(getActivity());

        notificationManager = NotificationManagerCompat.from(getActivity());

        // Restored chapters are later passed to the presenter in onActivityCreated, in place of
        // null.
        if (savedInstanceState != null) {
            chapters = savedInstanceState.getParcelableArrayList("chapters");
            expandable = savedInstanceState.getBoolean("isExpandable");
        }

        if (getArguments() != null) {
            // subjectJoinId stays null unless the arguments carry a subject material.
            subjectMaterial = getArguments().getParcelable("subjectMaterial");
            if (subjectMaterial != null)
                subjectJoinId = String.valueOf(subjectMaterial.getId());
            pendriveIndex = getArguments().getParcelable("pendriveIndex");
        }
        PRDownloader.initialize(getContext().getApplicationContext());
        // Downloads use PRDownloader's database persistence and 30-second (30000 ms) read and
        // connect timeouts.
        PRDownloaderConfig config = PRDownloaderConfig.newBuilder().setDatabaseEnabled(true)
                .setReadTimeout(30000)
                .setConnectTimeout(30000)
                .build();
        PRDownloader.initialize(getActivity(), config);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_enrolled_chapters, menu);
        // The download item stays hidden until a PDF link is known; calling setPdfUrl again
        // applies a link that arrived before the menu existed.
        menu.findItem(R.id.download).setVisible(false);
        this.menu = menu;
        setPdfUrl(pdfUrl);
    }


    /**
     * Queues the video at once if storage write permission is already granted. Otherwise it shows
     * a rationale dialog, whose Proceed button makes the request, or requests the permission
     * directly. The answer comes back through onRequestPermissionsResult with request code 1.
     */
    @Override
    public void requestDownload(Video video) {
        int permissionCheck = ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        this.pendingVideo = video;
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("We need storage permissions to download files");
                builder.setPositiveButton("Proceed", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                1);
                    }
                });
                permissionDialog = builder.create();
                permissionDialog.show();
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        1);
            }
        } else {
            downloadVideo(pendingVideo);
        }
    }

    @Override
    public void renderChapters(ArrayList<Chapter2> chapters) {

        if (!expandable) {
            setBackgroundWhite();
        }

        showContent();
        this.chapters = chapters;
        mRvEnrolledChapters.setNestedScrollingEnabled(false);
        adapter = new EnrolledChapterAdapter(chapters, getContext(), expandable, mRvEnrolledChapters);

        adapter.setChapterListener(itemClickListener);

        mRvEnrolledChapters.setLayoutManager(new LinearLayoutManager(getContext()));
        mRvEnrolledChapters.setAdapter(adapter);



    }

    @Override
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Hands the remembered PDF link to MenuItemHandler, and still passes the item on to the
        // superclass.
        if (item.getItemId() == R.id.download) {
            Map<String, String> params = new HashMap<>();
            params.put("download_url", pdfUrl);
            MenuItemHandler.handleMenuItem(item, getActivity(), params);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows the download item only once both the menu and a link exist; a null link only logs and
     * leaves the item's visibility as it was.
     */
    @Override
    public void setPdfUrl(String link) {
        this.pdfUrl = link;
        if (menu != null && this.pdfUrl != null) {
            menu.findItem(R.id.download).setVisible(true);
        } else {
            Log.d("FrChaptersEnrolled", "loadPdfOptions: null");
        }
    }

    @Override
    public void showError(String message) {
        if (isAdded())
            showSnackbar(message, getView());
    }

    @Override
    public void setDownloadedVideos(ArrayList<Video> videos) {
        this.downloadedVideos = videos;
    }

    @Override
    public void showLoading() {
        // The shimmer is looked up in the activity's views, and its animation starts only when
        // AppUtils.isFeatureDisabled() returns true.
        ShimmerLayout enrolledChapterShimmer = getActivity().findViewById(R.id.shimmer);
        if (isAdded()) {
            mViewContent.setVisibility(View.GONE);
            customLoader.setVisibility(View.VISIBLE);

            if(AppUtils.isFeatureDisabled())
                enrolledChapterShimmer.startShimmerAnimation();
        }
    }

    @Override
    public void showContent() {
        // The isAdded guard lets presenter callbacks and onStop call this without touching views
        // once the fragment is no longer added.
        if (isAdded()) {
            mViewContent.setVisibility(View.VISIBLE);
            customLoader.setVisibility(View.GONE);
        }
    }

    @Override
    public Context getContext() {
        return getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Downloaded videos are requested before the chapters. Inside
        // ActivitySubjectMaterialDetails the two-argument loadChapters gets any restored chapters.
        // Elsewhere the three-argument form gets null first, plus the pendrive's chapters or the
        // restored ones, and only this path also sends analytics parameters that include the
        // session id.
        chaptersPresenter = new EnrolledChaptersPresenter(this, subjectJoinId, RepositoryFactory.createRepository(getActivity()));
        chaptersPresenter.loadDownloadedVideos();
        Map<String, String> params = new HashMap<>();
        params.put("member_id", SessionManager.getInstance(getActivity()).getMemberId());
        params.put("ccmid", SessionManager.getInstance(getActivity()).getCcmId());
        params.put("oc_sub_join_id", subjectJoinId);

        if (getActivity() instanceof ActivitySubjectMaterialDetails)
            chaptersPresenter.loadChapters(chapters, params);
        else {
            if (pendriveIndex != null)
                chaptersPresenter.loadChapters(null, pendriveIndex.getChapters(), params);
            else
                chaptersPresenter.loadChapters(null, chapters, params);

            Map<String, String> analyticsParams = new HashMap<>();
            analyticsParams.put("member_id", SessionManager.getInstance(getActivity()).getMemberId());
            analyticsParams.put("oc_sub_join_id", subjectJoinId);
            analyticsParams.put("SessionID", SessionManager.getInstance(getActivity()).getSessionId());
            AnalyticsHelper.applyParams(RepositoryFactory.createRepository(), analyticsParams);

        }
    }


    public void setBackgroundWhite() {
        if (isAdded() && mViewContent != null) {
            mViewContent.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The chapters and the expandable flag are saved under the same keys that onCreate reads
        // back.
        outState.putParcelableArrayList("chapters", chapters);
        outState.putBoolean("isExpandable", expandable);
    }

    @Override
    public void onDetach() {
        super.onDetach();


        // Unbinds only when a connection exists. downloaderService is reset to null so that the
        // next onStart binds again.
        if (serviceBound) {
            downloaderService.removeListener(downloadListener);
            getActivity().unbindService(serviceConnection);
            serviceBound = false;
            downloaderService = null;
        }
        if (chaptersPresenter != null)
            chaptersPresenter.detachView();
        chapterListener = null;
        callbacks = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Starting the service before binding keeps it running after this fragment unbinds. The
        // bind happens only while no service instance is held.
        if (downloaderService == null) {
            Intent i = new Intent(getActivity(), DownloaderService.class);
            getActivity().startService(i);
            getActivity().bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hides the loader when the fragment stops, if it is still added.
        showContent();
    }

    @Override
    public void onViewStateRestored(Bundle savedState) {
        super.onViewStateRestored(savedState);
    }


    /**
     * Implemented by the host activity and picked up in onAttach; onCreateView reports the subject
     * and teacher names through onSubjectInfoLoaded.
     */
    public interface EnrolledChaptersCallbacks {
        void onBundleReady(Bundle b);

        void onVideoSelected(Video video);

        void onSubjectInfoLoaded(String subjectMaterialName, String teacherName);
    }

    /**
     * Implemented by itemClickListener, which the chapter, topic and sub-topic adapters receive as
     * their click listener.
     */
    public interface ChapterItemListener {
        void onChapterClicked(Chapter2 chapter2, ViewGroup container);

        void onTopicClicked(Topic topic, ViewGroup container);

        void onVideoClicked(Video video, ViewGroup container);

        void onDownloadClicked(Video video, ViewGroup container);

        void onPauseClicked(Video video, ViewGroup container);

        void onResumeClicked(Video video, ViewGroup container);
    }


}
