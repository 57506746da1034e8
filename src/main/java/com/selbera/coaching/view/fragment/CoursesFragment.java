/*
 * Shows the courses of one Stream in a list. createForStream passes the stream in the arguments,
 * and onCreate reads it and builds a ModulePresenter with it. onCreateView titles the activity
 * with the stream name. onActivityCreated sets up the list and asks the presenter to load courses,
 * which come back through renderCourseList. A tapped row's position goes to the presenter together
 * with the host's CourseSelectListener.
 */
package com.selbera.coaching.view.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.selbera.coaching.Adapter.CourseMatchAdapter;
import com.selbera.coaching.R;
import com.selbera.coaching.RecyclerItemClickListener;
import com.selbera.coaching.model.Course;
import com.selbera.coaching.model.Stream;
import com.selbera.coaching.presenter.ModulePresenter;
import com.selbera.coaching.view.CourseListView;

import java.util.ArrayList;

public class CoursesFragment extends BaseFragment implements CourseListView {
    private Stream stream;
    private RecyclerView recyclerView;
    private ModulePresenter presenter;
    private CourseSelectListener listener;
    private ProgressDialog progressDialog;

    /**
     * The stream is stored under the key "stream", which onCreate reads back.
     */
    public static CoursesFragment createForStream(Stream stream) {
        CoursesFragment fragment = new CoursesFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("stream", stream);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fr_courses, container, false);
        ButterKnife.bind(this, root);
        // Needs stream from onCreate. A fragment built without createForStream has no stream
        // here.
        getActivity().setTitle(stream.getName());
        progressDialog = new ProgressDialog(getActivity());
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // listener is set only when the host activity implements CourseSelectListener; otherwise
        // it stays null and is passed as null to presenter.bindCourse on taps.
        if (context instanceof CourseSelectListener) {
            listener = (CourseSelectListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            stream = getArguments().getParcelable("stream");
        }

        // The presenter is built here with the stream, before onActivityCreated calls loadCourses
        // on it.
        presenter = new ModulePresenter(this, stream);
    }

    @Override
    public void renderCourseList(ArrayList<Course> courses) {
        // Each call replaces the adapter, so the list shows only the latest courses passed in.
        recyclerView.setAdapter(new CourseMatchAdapter(getActivity(), courses));
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public Context getViewContext() {
        return null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rvCourses is found through getActivity() rather than the inflated root, so it must be reachable
        // there by now.
        recyclerView = getActivity().findViewById(R.id.rvCourses);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getViewContext()));
        // A row tap passes only the position and the listener to presenter.bindCourse.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                presenter.bindCourse(listener, position);
            }
        }));
        // Both arguments are null, and the results arrive through renderCourseList.
        presenter.loadCourses(null, null);
    }

    @Override
    public void showLoading() {

    }

    /**
     * Host activities implement this so that onAttach picks them up as the listener.
     */
    public interface CourseSelectListener {
        void onCourseSelected(Course course);
    }
}
