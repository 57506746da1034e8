/*
 * Lists the locally stored chapters of one SubjectMaterial and hands a tapped chapter to the host
 * activity. newInstance puts the subject into the arguments, onCreate reads it back, and
 * onCreateView binds the RecyclerView and starts loading from LocalDataSource. When the chapters
 * arrive, the callback builds the adapter and attaches it. The host must implement
 * ChapterListener, because onAttach casts to it without a check.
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

import com.selbera.coaching.Adapter.LocalChaptersAdapter;
import com.selbera.coaching.R;
import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.model.SubjectMaterial;
import com.selbera.coaching.videodownload.data.DataCallbacks;
import com.selbera.coaching.videodownload.data.LocalDataSource;

import java.util.ArrayList;

public class FrLocalChapters extends Fragment {

    private SubjectMaterial subjectMaterial;
    private ChapterListener listener;

    @BindView(R.id.rv_downloaded_videos) RecyclerView mRvDownloadedVideos;

    public static FrLocalChapters newInstance(SubjectMaterial subjectMaterial){
        Bundle args = new Bundle();
        // The key "subejctMaterial" must match the one onCreate reads.
        args.putParcelable("subejctMaterial",subjectMaterial);
        FrLocalChapters frLocalChapters = new FrLocalChapters();
        frLocalChapters.setArguments(args);
        return frLocalChapters;
    }

    /**
     * The adapter is built inside the callback, so the list stays empty until LocalDataSource
     * delivers the chapters.
     */
    private void loadChapters(){

        LocalDataSource.getInstance(getActivity()).loadChaptersOfSubject(subjectMaterial, new DataCallbacks.OnChaptersLoaded() {
            @Override
            public void onChaptersLoaded(ArrayList<Chapter2> chapters) {
                LocalChaptersAdapter adapter = new LocalChaptersAdapter(chapters,getActivity());
                adapter.setChapterListener(new LocalChaptersAdapter.OnChapterSelectedListener() {
                    @Override
                    public void onChapterSelected(Chapter2 chapter) {
                        // listener is never null here, since onAttach would already have thrown
                        // for a host without ChapterListener.
                        listener.onChapterSelected(chapter);
                    }
                });
                mRvDownloadedVideos.setAdapter(adapter);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fr_downloaded_videos,container,false);

        ButterKnife.bind(this,view);

        mRvDownloadedVideos.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Started only after the bind and the layout manager, so the callback's setAdapter has a
        // ready RecyclerView.
        loadChapters();

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement ChapterListener makes this cast throw ClassCastException.
        listener = (ChapterListener)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no null check, so the fragment must be created through newInstance or
        // getArguments() returns null.
        subjectMaterial = getArguments().getParcelable("subejctMaterial");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public interface ChapterListener {
        void onChapterSelected(Chapter2 chapter2);
    }
}
