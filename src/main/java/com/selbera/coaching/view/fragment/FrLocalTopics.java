/*
 * Lists the locally stored topics of one Chapter2 and hands a tapped topic, stamped with that
 * chapter's id, to the host activity. newInstance puts the chapter into the arguments, onCreate
 * reads it back, onCreateView binds the list, and onActivityCreated loads the topics through
 * LocalDataSource. When they arrive, an adapter is attached. The host must implement
 * TopicListener, since onAttach casts to it without a check.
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

import com.selbera.coaching.Adapter.LocalTopicsAdapter;
import com.selbera.coaching.R;
import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.model.Topic;
import com.selbera.coaching.videodownload.data.DataCallbacks;
import com.selbera.coaching.videodownload.data.LocalDataSource;

import java.util.ArrayList;

public class FrLocalTopics extends Fragment {

    /**
     * Read in onCreate; it stays null when there are no arguments, and loadTopics and the click
     * handler both use it.
     */
    private Chapter2 chapter;
    private TopicListener listener;

    @BindView(R.id.rv_local_chapters)
    RecyclerView mRVLocalChapters;

    public static FrLocalTopics newInstance(Chapter2 chapter){
        Bundle args = new Bundle();
        // The key "chapterName" holds the whole Chapter2 parcel, and onCreate reads the same key.
        args.putParcelable("chapterName",chapter);
        FrLocalTopics frLocalTopics = new FrLocalTopics();
        frLocalTopics.setArguments(args);
        return frLocalTopics;
    }

    private void loadTopics(Chapter2 selectedChapter){
        LocalDataSource.getInstance(getActivity()).loadTopicsOfChapter(selectedChapter, new DataCallbacks.OnListLoaded() {
            @Override
            public <T> void onListLoaded(ArrayList<T> list) {
                // The callback carries no element type, so this unchecked cast relies on
                // loadTopicsOfChapter delivering Topic items.
                LocalTopicsAdapter adapter = new LocalTopicsAdapter((ArrayList<Topic>) list, getActivity());
                adapter.setTopicListener(new LocalTopicsAdapter.OnTopicClickListener() {
                    @Override
                    public void onTopicClick(Topic topic) {
                        // Before the topic is forwarded, its chapter id is set to the
                        // chapter's id. The id comes from the field, not the loadTopics
                        // parameter.
                        topic.setChapterId(chapter.getChapterId());
                        listener.onTopicSelected(topic);
                    }
                });
                mRVLocalChapters.setAdapter(adapter);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fr_local_chapters,container,false);
        ButterKnife.bind(this,view);
        mRVLocalChapters.setLayoutManager(new LinearLayoutManager(getActivity()));
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host without TopicListener makes this cast throw ClassCastException.
        listener = (TopicListener)context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments()!=null){
            chapter = getArguments().getParcelable("chapterName");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreate has set chapter and onCreateView has bound the list the callback
        // fills.
        loadTopics(chapter);

    }

    public interface TopicListener {
        void onTopicSelected(Topic topic);
    }
}
