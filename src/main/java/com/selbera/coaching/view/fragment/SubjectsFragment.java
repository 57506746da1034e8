/*
 * Shows the subjects of one Course, grouped under category headers. onCreate reads the course from
 * the arguments, and onCreateView titles the activity with its name. onActivityCreated builds a
 * SubjectMaterialPresenter, sets up the list and loads the subjects, which come back through
 * renderSubjectList. A tapped subject goes to the presenter together with the host's
 * SubjectSelectListener.
 */
package com.selbera.coaching.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbera.coaching.R;
import com.selbera.coaching.Adapter.SubjectAdapter;
import com.selbera.coaching.model.Course;
import com.selbera.coaching.model.Subject;
import com.selbera.coaching.presenter.SubjectMaterialPresenter;
import com.selbera.coaching.view.SubjectsView;

import java.util.ArrayList;

public class SubjectsFragment extends BaseFragment implements SubjectsView {
    private Course course;
    private RecyclerView recyclerView;
    private SubjectMaterialPresenter presenter;
    private SubjectsFragment.SubjectSelectListener listener;

    /**
     * The course is stored under "course". onCreate reads it only when that key is present, and
     * onCreateView needs it for the title.
     */
    public static SubjectsFragment createForCourse(Course course) {
        SubjectsFragment fragment = new SubjectsFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("course", course);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fr_subjects, container, false);
        // course must already have been read from the arguments by onCreate, which runs before
        // this.
        getActivity().setTitle(course.getName());
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // listener stays null unless the host implements SubjectSelectListener.
        if (context instanceof SubjectsFragment.SubjectSelectListener) {
            listener = (SubjectsFragment.SubjectSelectListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("course")) {
                course = getArguments().getParcelable("course");
            }
        }
    }

    @Override
    public void renderSubjectList(ArrayList<Subject> subjects) {
        // a category header is inserted before the first subject of each new category
        ArrayList<Object> rows = new ArrayList<>();
        // lastCategory holds the last header emitted, and comparison is only against it. Categories
        // [Maths, Maths, Physics, Maths] give Maths, s1, s2, Physics, s3, Maths, s4. Null or empty
        // categories get no header and leave lastCategory unchanged.
        String lastCategory = null;
        for (Subject subject : subjects) {
            if(subject.getCategory() != null && !subject.getCategory().equals("") && !subject.getCategory().equals(lastCategory)) {
                rows.add(subject.getCategory());
                rows.add(subject);
                lastCategory = subject.getCategory();
            } else {
                rows.add(subject);
            }
        }

        Log.d("FrSubjects", "renderSubjectList: " + rows.toString());
        // rows mixes String headers with Subject items, so SubjectAdapter receives them as plain
        // Objects.
        SubjectAdapter adapter = new SubjectAdapter(getActivity(), rows);

        adapter.setListener(new SubjectAdapter.SubjectListener() {
            @Override
            public void onSubjectClick(Subject subject) {
                presenter.bindSubject(listener, subject);
            }
        });
        // Each call replaces the adapter with a new one built from the given subjects.
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is created before loadSubjects, and rvSubjects is found through getActivity()
        // rather than a root view.
        presenter = new SubjectMaterialPresenter(course, this);
        Log.d("FrSubjects", "onActivityCreated: subjects");
        recyclerView = getActivity().findViewById(R.id.rvSubjects);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Both filter arguments are null. Results arrive in renderSubjectList, which needs the
        // recyclerView that was set above.
        presenter.loadSubjects(null, null);
    }

    @Override
    public void showLoading() {

    }

    /**
     * Host activities implement this so that onAttach stores them as the listener.
     */
    public interface SubjectSelectListener {
        void onSubjectSelected(Subject subject);
    }
}
