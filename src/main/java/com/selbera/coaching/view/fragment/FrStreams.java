/*
 * Lists streams in a RecyclerView and passes stream and course taps to StreamsPresenter, which
 * reports back through showLoading, showStreams, showError and showContent. The lifecycle order
 * matters. onAttach sets the listener and viewType, onCreate restores saved streams and builds the
 * presenter, and onCreateView inflates and finds the loader. onActivityCreated finds the list and
 * asks the presenter to load. viewType 2 marks hosting by ActivityFacultyList, which sets a
 * "Select Stream" title and trims the list's ends.
 */
package com.selbera.coaching.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.selbera.coaching.Adapter.StreamListAdapter;
import com.selbera.coaching.R;
import com.selbera.coaching.RepositoryFactory;
import com.selbera.coaching.SessionManager;
import com.selbera.coaching.model.Course;
import com.selbera.coaching.model.Stream;
import com.selbera.coaching.presenter.StreamsPresenter;
import com.selbera.coaching.view.Callback;
import com.selbera.coaching.view.StreamListView;
import com.selbera.coaching.view.activity.ActivityFacultyList;

import java.util.ArrayList;

public class FrStreams extends BaseFragment implements StreamListView {

    /**
     * Set to 1 by default and to 2 in onAttach when the host is ActivityFacultyList. It is passed
     * to the adapter and saved across recreation.
     */
    private int viewType = 1;
    /**
     * Raw ArrayList of streams. It is saved in onSaveInstanceState and restored in onCreate.
     */
    private ArrayList streams;
    private StreamsPresenter presenter;
    private StreamsListener listener;
    private RecyclerView streamsList;
    private ViewGroup loaderView;
    private ProgressDialog progressDialog;
    private StreamListAdapter adapter;

    public FrStreams() {
        // Required empty public constructor
    }

    /**
     * Method to show dialog
     */
    private void showAlert(String message) {
        // A null message shows nothing. Otherwise the alert bundle with dCode "splAlert" goes to
        // the host, so listener must be non-null when a message exists.
        if (message != null) {
            Bundle bundle = new Bundle();
            bundle.putString("title", "Important");
            bundle.putString("msg", message);
            bundle.putString("pBtnTxt", "OK");
            bundle.putString("nBtnTxt", "");
            bundle.putString("dCode", "splAlert");
            listener.showDialog(bundle);
        }
    }


    public static FrStreams newInstance() {
        return new FrStreams();
    }

    @Override
    public void onResume() {
        super.onResume();
        // listener stays null when the host does not implement StreamsListener, so the title is
        // set only when both checks pass.
        if (viewType == 2 && listener != null) {
            listener.showTitle("Select Stream");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaves the list visible and the loader hidden when the fragment pauses, so a load cut
        // short does not leave the spinner up.
        showContent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("FrStreams","onDestroy: ");
        if (adapter != null) {
            adapter.clearListener();
        }
        adapter = null;
        // streamsList is set only in onActivityCreated, so this relies on that call having
        // happened.
        streamsList.setAdapter(null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_fr_courses, container, false);
        ButterKnife.bind(this, root);
        // The activity title is reset every time the view is created.
        getActivity().setTitle(getResources().getString(R.string.lbl_all_subjects));
        loaderView = root.findViewById(R.id.custom_loader);
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.d("FrStreams","onAttach: ");
        if (context instanceof StreamsListener) {
            listener = (StreamsListener) context;
        }

        if (context instanceof ActivityFacultyList) {
            viewType = 2;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("FrStreams","onCreate: ");
        // Streams saved in onSaveInstanceState are restored here and handed to loadStreams in onActivityCreated. The value is
        // null when nothing was saved.
        if (savedInstanceState != null) {
            streams = savedInstanceState.getParcelableArrayList("streams");
        }

        Bundle arguments = getArguments();
        progressDialog = new ProgressDialog(getActivity());

        // init presenter
        presenter = new StreamsPresenter(this, RepositoryFactory.createRepository());
    }

    @Override
    public void showStreams(final ArrayList<Stream> streams) {
        // The special alert stored in SessionManager is shown each time streams arrive, whenever
        // it is non-null.
        showAlert(SessionManager.getInstance(getActivity()).getSpecialAlert());
        // For viewType 2 with a null first entry, the first and the last entries are dropped. For
        // example, [null, A, B, X] becomes [A, B, X] and then [A, B]. get(0) means the list must
        // not be empty.
        if (viewType == 2 && streams.get(0) == null) {
            streams.remove(0);
            streams.remove(streams.size() - 1);
        }
        this.streams = streams;
        // Each call builds a new adapter. A stream tap goes to presenter.bindStreamAt and a course
        // tap goes to presenter.bindCourse, both with the host listener.
        adapter = new StreamListAdapter(getActivity(), this.streams, viewType);
        adapter.setListener(new StreamListAdapter.StreamListener() {
            @Override
            public void onStreamClick(int position, ArrayList<Stream> streams) {
                presenter.bindStreamAt(listener, position, streams);
            }

            @Override
            public void onCourseClick(Course course) {
                presenter.bindCourse(course, listener);
            }
        });
        streamsList.setAdapter(adapter);
    }

    @Override
    public void showError(String message) {
        // Skipped when isDetached() is true. Retry passes null streams, so the restored list is not reused.
        if (!isDetached()) {
            showSnackbarWithRefresh(message, getView(), new Callback() {
                @Override
                public void onRefresh() {
                    presenter.loadStreams(null, null);
                }
            });
        }
    }

    @Override
    public void showContent() {
        ((TextView) loaderView.findViewById(R.id.progress_msg)).setText("Loading all courses");
        streamsList.setVisibility(View.VISIBLE);
        loaderView.setVisibility(View.GONE);
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // streamsList is looked up here rather than in onCreateView, so it is null until onActivityCreated runs.
        // showLoading, showContent and onDestroy all use it.
        streamsList = getActivity().findViewById(R.id.rvStreams);
        // The layout manager is set before loading starts, so the adapter set in showStreams has
        // one to lay out with.
        streamsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // load all streams
        presenter.loadStreams(streams, null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // viewType is saved so that onViewStateRestored can restore the "Select Stream" title after
        // recreation.
        outState.putParcelableArrayList("streams", streams);
        outState.putInt("viewType", viewType);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("FrStreams","onDetach: ");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("FrStreams","onStop: ");
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null
                && savedInstanceState.containsKey("viewType")
                && savedInstanceState.getInt("viewType") == 2) {
            // listener is used unchecked here, so a host without StreamsListener would fail on
            // recreation with viewType 2.
            listener.showTitle("Select Stream");
        }
    }

    @Override
    public void showLoading() {
        // The exact inverse of showContent: the list is hidden while the loader is shown.
        streamsList.setVisibility(View.GONE);
        loaderView.setVisibility(View.VISIBLE);
    }

    /**
     * Interface to communicate with parent activity
     */
    public interface StreamsListener {
        void onSubjectSelected(Course course);

        void onStreamSelected(Stream stream);

        void showTitle(String title);

        void showDialog(Bundle arguments);

        void onRefresh();
    }
}
