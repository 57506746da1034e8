/*
 * Loads the streams for a StreamListView and routes selections to the fragment listener.
 * loadStreams reuses a non-empty list from the caller; otherwise it shows loading, fetches from
 * the repository and stores the result in the streams field before showing it. bindStreamAt treats
 * a null entry as a refresh row, and bindCourse forwards a chosen Course.
 */
package com.selbera.coaching.presenter;

import com.selbera.coaching.Data.Source.DataRepository;
import com.selbera.coaching.Data.Source.DataSource;
import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.model.Course;
import com.selbera.coaching.model.Stream;
import com.selbera.coaching.view.StreamListView;
import com.selbera.coaching.view.fragment.FrStreams;

import java.util.ArrayList;

public class StreamsPresenter {

    private StreamListView view;


    private DataRepository repository;
    /**
     * The last list delivered by the repository; set only in onSuccess.
     */
    private ArrayList<Stream> streams;

    public StreamsPresenter(StreamListView view, DataRepository repository) {
        this.view = view;
        this.repository = repository;
    }


    public void bindCourse(Course course, FrStreams.StreamsListener listener) {
        listener.onSubjectSelected(course);
    }

    /**
     * A null entry at position asks the listener to refresh instead of selecting. The
     * position must be within items.
     */
    public void bindStreamAt(FrStreams.StreamsListener listener, int position, ArrayList<Stream> items) {
        if (items.get(position)==null) {
            listener.onRefresh();
        } else {
            listener.onStreamSelected(items.get(position));

        }
    }

    public void loadStreams(ArrayList<Stream> data, ArrayList<Chapter2> items) {
        // Null or empty data starts a request: an empty list still fetches, while a list of two
        // streams is shown directly.
        if (data == null || data.size() == 0) {
            if (view != null) {
                view.showLoading();
            }

            repository.loadStreams(new DataSource.StreamListCallback() {
                @Override
                public void onSuccess(ArrayList<Stream> streams) {
                    // Stored before the view check, so the fetched list is kept even when no view
                    // is attached.
                    StreamsPresenter.this.streams = streams;

                    if (view != null) {
                        view.showStreams(StreamsPresenter.this.streams);
                        view.showContent();
                    }
                }

                @Override
                public void onError(ErrorMapper.ErrorMessage error) {
                    if (view != null) {
                        view.showContent();
                        view.showError(error.getText());
                    }
                }

                @Override
                public void onComplete() {
                    if (view != null) {
                        view.showContent();
                        // onComplete shows a fixed load-failure text instead of a list.
                        view.showError("Failed to load content.");
                    }
                }
            });
        } else {
            // The cached path calls the view without a null check, so view must be set when data
            // is passed in.
            view.showStreams(data);
            view.showContent();
        }
    }
}
