/*
 * Shows the videos stored on the device for one topic in a vertical list and hands a tapped video
 * to the host activity. newInstance packs the Topic into the arguments, onCreate unpacks it,
 * onCreateView binds the RecyclerView and gives it a layout manager, and onActivityCreated asks
 * LocalDataSource for that topic's videos. When the list arrives, the callback builds the adapter
 * and attaches it. Only item taps are forwarded; the pause, resume, stop and view-course actions
 * do nothing here. The host activity must implement OnVideoSelectedListener.
 */
package com.selbera.coaching.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selbera.coaching.Adapter.VideoDownloadListAdapter;
import com.selbera.coaching.R;
import com.selbera.coaching.model.Topic;
import com.selbera.coaching.videodownload.Video;
import com.selbera.coaching.videodownload.data.DataCallbacks;
import com.selbera.coaching.videodownload.data.LocalDataSource;

import java.util.ArrayList;

public class FrLocalVideos extends Fragment {

    @BindView(R.id.rv_local_vid)
    RecyclerView mRvLocalVid;
    private OnVideoSelectedListener listener;
    private Topic topic;
    private VideoDownloadListAdapter adapter;
    /**
     * Holds the list most recently delivered by LocalDataSource; it is set in the load callback
     * just before the adapter is built.
     */
    private ArrayList<Video> videos;


    public FrLocalVideos() {
        // Required empty public constructor
    }

    /**
     * Stores the topic under the "topicName" key because the framework restores arguments when it
     * re-creates a fragment through the empty constructor.
     */
    public static FrLocalVideos newInstance(Topic topic) {

        Bundle args = new Bundle();
        args.putParcelable("topicName", topic);

        FrLocalVideos fragment = new FrLocalVideos();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Each delivered list replaces both videos and the adapter, so a second load rebuilds the list
     * rather than appending to it.
     */
    private void loadVideos(Topic topic) {
        LocalDataSource.getInstance(getActivity())
                .loadVideosOfLesson(topic, new DataCallbacks.OnListLoaded() {
                    @Override
                    public <T> void onListLoaded(ArrayList<T> list) {

                        // The callback is generic, so this cast is unchecked and relies on the
                        // data source delivering Video elements.
                        videos = (ArrayList<Video>) list;
                        adapter = new VideoDownloadListAdapter((ArrayList) list, getActivity());
                        adapter.setListener(new VideoDownloadListAdapter.VideoActionListener() {
                            @Override
                            public void onViewCourse(Video item) {

                            }

                            @Override
                            public void onPause(Video video) {

                            }

                            @Override
                            public void onResume(Video video) {

                            }

                            @Override
                            public void onStop(Video video) {

                            }

                            @Override
                            public void onItemClick(Video video) {
                                // Forwards the tapped video to the host activity stored in
                                // onAttach.
                                listener.onVideoSelected(video);
                            }
                        });
                        mRvLocalVid.setAdapter(adapter);
                    }
                });

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fr_local_videos, container, false);
        ButterKnife.bind(this, view);

        mRvLocalVid.setLayoutManager(new LinearLayoutManager(getActivity()));

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is unchecked, so a host activity that does not implement
        // OnVideoSelectedListener makes attaching throw ClassCastException.
        listener = (OnVideoSelectedListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null only when the bare constructor was used; topic then stays null and is
        // passed to loadVideos as it is.
        if (getArguments() != null) {
            topic = getArguments().getParcelable("topicName");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mRvLocalVid is already bound when the load callback sets the
        // adapter on it.
        loadVideos(topic);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public interface OnVideoSelectedListener {
        void onVideoSelected(Video item);
    }
}
