/*
 * Shows the locally stored download list and passes user actions and progress between it and
 * DownloaderService. onStart() starts and binds the service when no instance is held, and loads
 * the list when there is no adapter. onServiceConnected stores the service and registers
 * progressListener, whose updates reach the adapter. The adapter's callbacks pause, resume, delete
 * or play videos, but service actions run only while bound is true. onStop() removes the listener,
 * unbinds and drops the adapter, so each start/stop pair rebuilds both the binding and the list.
 */
package com.selbera.coaching.view.fragment;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.downloader.internal.DownloadRequestQueue;
import com.selbera.coaching.Adapter.VideoDownloadListAdapter;
import com.selbera.coaching.R;
import com.selbera.coaching.model.SubjectMaterial;
import com.selbera.coaching.model.SubjectMaterial2;
import com.selbera.coaching.videodownload.DownloaderService;
import com.selbera.coaching.videodownload.Video;
import com.selbera.coaching.videodownload.data.DataCallbacks;
import com.selbera.coaching.videodownload.data.LocalDataSource;
import com.selbera.coaching.view.activity.ActivityEnrolledChapters;
import com.selbera.coaching.view.activity.CoachingBaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Queue;

public class FrDownloads extends Fragment {

    /**
     * Stays null until loadDownloads() runs while bound; after that it holds the service's queue.
     * It is only read to log the titles of listed videos that are also queued.
     */
    Queue<Video> pendingDownloads  = null;
    private VideoDownloadListAdapter adapter;
    @BindView(R.id.rv_downloaded_videos)
    RecyclerView mRvDownloadedVideos;
    /**
     * True from onServiceConnected until onStop() or onServiceDisconnected. Every call into
     * downloaderService in this fragment checks this flag first.
     */
    private boolean bound;
    /**
     * Holds the last dialog built by showErrorDialog so onPause() can dismiss it; a newer dialog
     * replaces the reference.
     */
    private AlertDialog dialog;

    /**
     * This listener is registered when the service connects and removed before unbinding. Its
     * callbacks act only when isAdded() returns true.
     */
    private  DownloaderService.DownloadListener progressListener = new DownloaderService.DownloadListener() {
        @Override
        public void onDownloadStarted(Video video) {

        }

        @Override
        public void onQueueError(String error) {
            // isAdded() guards getActivity(), which returns null once the fragment is detached, so
            // a queue error arriving then shows no toast.
            if (isAdded()) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onDownloadChanged( Video video) {
            if(isAdded()){ 
                DownloadRequestQueue.getInstance();
                // adapter is null until the video list has loaded and again from onStop() to
                // onStart(). Progress updates that arrive then are dropped.
                if (adapter != null) {
                    adapter.updateVideo(video);
                }
                Log.d("FrDownloads",  "progrssUpdate: " + video.getDownloadProgress());
            }
               }
    };

    private SubjectMaterial subjectMaterial;
    private DownloaderService downloaderService;
    private ArrayList<Video> downloads;
    /**
     * Defines callbacks for service binding, passed to bindService()
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        // The listener is added only here, after the binder has arrived. downloaderService stays
        // non-null from this point until onStop() clears it.
        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            // We've bound to DownloaderService, cast the IBinder and get the DownloaderService instance
            DownloaderService.LocalBinder binder = (DownloaderService.LocalBinder) service;
            downloaderService = binder.getService();
            bound = true;
            downloaderService.addListener(progressListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            // Only the flag is cleared here. downloaderService keeps its reference, and onStart() binds
            // only while that reference is null.
            bound= false;
        }
    };

    /**
     * Retry re-queues the same video only if the service is bound when the button is pressed;
     * otherwise the tap does nothing. The dialog is kept in a field so onPause() can dismiss it.
     */
    private void showErrorDialog(String msg, final Video video) {
        // Without an activity no dialog is built, and the message is dropped.
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(msg);
            builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if(bound){
                        downloaderService.addToQueue(video);
                    }
                }
            });
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            dialog = builder.create();
            dialog.show();
        }
    }

    /**
     * Supplies an empty argument Bundle so getArguments() in onCreate() is non-null. That bundle
     * has no "subejctMaterial" key, so subjectMaterial is read as null.
     */
    public static FrDownloads newInstance() {
        Bundle args = new Bundle();
        FrDownloads fragment = new FrDownloads();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subjectMaterial = getArguments().getParcelable("subejctMaterial");

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fr_downloaded_videos, container, false);
        ButterKnife.bind(this, view);
        mRvDownloadedVideos.setLayoutManager(new LinearLayoutManager(getActivity()));
        Log.d("FrDownloads", "onPauseClick: " + DownloadRequestQueue.getInstance());
        // Loading starts as soon as the view exists. onStart() loads again only while adapter is
        // still null.
        loadDownloads();
        return view;
    }

    /**
     * Asks LocalDataSource for stored video summaries. In the callback it keeps the list, copies
     * the service queue when bound, builds a new adapter with its action handlers and installs it
     * on the RecyclerView. Each call replaces the previous adapter.
     */
    private void loadDownloads() {
        LocalDataSource localDataSource = LocalDataSource.getInstance(getActivity());
        localDataSource.loadVideoSummaries(new DataCallbacks.OnVideosLoaded() {
            @Override
            public void onVideosLoaded(ArrayList<Video> videos) {
                downloads = videos;
                if(bound){
                    pendingDownloads  = downloaderService.getQueue();
                }
                for (Video video : videos) {
                    if (pendingDownloads != null) {
                        for (Video video1 : pendingDownloads) {
                            if (video.getVideoId() == video1.getVideoId()) {
                                Log.d("FrDownloads", "onSuccess: " + video.getTitle()
                                );
                            }
                        }
                    }
                }
                // A new adapter is built on every load, so progressListener updates the adapter
                // most recently installed.
                adapter = new VideoDownloadListAdapter(videos, getActivity());
                adapter.setListener(new VideoDownloadListAdapter.VideoActionListener() {
                    @Override
                    public void onItemClick(Video video) {
                        if (isAdded()) {
                            // Only items whose status equals 400 respond to a tap. The file is
                            // checked on disk first; a missing file shows the retry dialog for
                            // that same video.
                            if (video.getDownloadStatus() == 400) {
                                File file = new File(video.getVideoPath());
                                // The hosting activity must be a CoachingBaseActivity, or the cast
                                // throws ClassCastException.
                                if (file.exists()) {
                                    ((CoachingBaseActivity) getActivity()).navigator.openVideoPlayer(getActivity(), video);
                                } else {
                                    showErrorDialog("Could not find the file , please download again", video);
                                }
                            }
                        }
                    }

                    @Override
                    public void onStop(Video video) {
                        // Stop maps to deleteDownload rather than a pause. While the service is
                        // unbound the tap is ignored.
                        if (isAdded() && bound) {
                            downloaderService.deleteDownload(video);
                        }
                    }

                    @Override
                    public void onResume(Video video) {
                        if (isAdded() && bound) {
                            downloaderService.resumeDownload(video);
                        }
                    }

                    @Override
                    public void onPause(Video video) {
                        if (isAdded() && bound) {
                            downloaderService.pauseDownload(video);
                        }
                    }

                    @Override
                    public void onViewCourse(Video video) {
                        if (isAdded()) {
                            SubjectMaterial2 subjectMaterial = new SubjectMaterial2();
                            subjectMaterial.setDuration(video.getDuration());
                            // The video's description must hold a decimal integer, because it
                            // becomes the material id. parseInt throws NumberFormatException on
                            // anything else, including null.
                            subjectMaterial.setId(Integer.parseInt(video.getDescription()));
                            startActivity(ActivityEnrolledChapters
                                    .createIntent(getActivity(),  subjectMaterial));
                        }

                    }
                });
                // The adapter is installed on the list only after the field is assigned, so the
                // list and progressListener use the same adapter.
                mRvDownloadedVideos.setAdapter(adapter);

            }
        });
    }



    @Override
    public void onStart() {
        super.onStart();
        if(downloaderService == null){
            // startService keeps the service running apart from this binding, so unbinding in
            // onStop() does not by itself stop it. BIND_AUTO_CREATE creates the service if needed.
            // The binder arrives later in onServiceConnected, so bound is still false right after
            // these calls.
            Intent intent = new Intent(getActivity(), DownloaderService.class);
            getActivity().startService(intent);
            getActivity().startService(intent);
            getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        }
        // onStop() dropped the adapter; coming back without a new view, the list is loaded again.
        if (adapter == null) {
            loadDownloads();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        // The listener is removed before unbinding so the service stops calling into this
        // fragment. Clearing the reference lets the next onStart() bind again.
        if(bound){
            downloaderService.removeListener(progressListener);
            getActivity().unbindService(serviceConnection);
            bound = false;
            downloaderService = null;
        }
        // Once the adapter is dropped, later progress callbacks skip the list update until
        // onStart() loads the list again.
        adapter = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // dialog is null until the first error dialog. The reference is kept afterwards, so later
        // pauses call dismiss on the same dialog again.
        if(dialog!=null){
            dialog.dismiss();
        }
    }
}
