/*
 * Shows the subjects of one faculty, optionally limited to one stream, in a RecyclerView.
 * newInstance stores the faculty and stream names as arguments, and onCreate reads them.
 * onActivityCreated builds SubjectByFacultyPresenter with the faculty name and requests subjects,
 * which arrive in showStreams. showStreams flattens streams into courses and then into subjects.
 * Tapping a row hands that subject and the host listener to presenter.bindSubject.
 */
package com.selbera.coaching.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selbera.coaching.Adapter.SubjectAdapter;
import com.selbera.coaching.R;
import com.selbera.coaching.RecyclerItemClickListener;
import com.selbera.coaching.RepositoryFactory;
import com.selbera.coaching.model.Course;
import com.selbera.coaching.model.Stream;
import com.selbera.coaching.model.Subject;
import com.selbera.coaching.presenter.SubjectByFacultyPresenter;
import com.selbera.coaching.view.ChapterStreamListView;

import java.util.ArrayList;

public class FrSubjectByFaculty extends BaseFragment implements ChapterStreamListView{
    @BindView(R.id.rvSubjectsByFaculty)
    RecyclerView mRvSubjects;

    private SubjectByFacultyPresenter presenter;
    private String facultyName;
    private String streamName;
    private FacultyListener listener;
    /**
     * The custom_loader view, which is swapped with mRvSubjects by showLoading and showContent.
     */
    private View loaderView;


    public static FrSubjectByFaculty newInstance(String faculty,String stream) {
        Bundle args = new Bundle();
        args.putString("faculty",faculty);
        args.putString("stream",stream);
        FrSubjectByFaculty fragment = new FrSubjectByFaculty();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fr_subject_by_faculty,container,false);
        ButterKnife.bind(this,root);
        loaderView = root.findViewById(R.id.custom_loader);
        return root;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof FacultyListener) {
            listener = (FacultyListener)context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null. facultyName is set only for a non-null faculty, while streamName
        // may be assigned null.
        if (getArguments().containsKey("faculty") && getArguments().getString("faculty") != null ) {
            facultyName = getArguments().getString("faculty");
        }
        if (getArguments().containsKey("stream")) {
            streamName = getArguments().getString("stream");
        }
    }

    @Override
    public void showStreams(ArrayList<Stream> streams) {
        showContent();
        // the master list also holds the slider slot (null) and, last, the students-corner marker
        streams.remove(null);
        // The last entry is then dropped. For example, [null, A, B, M] becomes [A, B, M] and then
        // [A, B]. At least one entry must remain after removing null.
        streams.remove(streams.size() - 1);
        // Final so the click handler can index into it. Its order matches the adapter's rows, so
        // position maps straight to a subject.
        final ArrayList<Subject> subjects = new ArrayList<>();
        // A null streamName collects subjects from every stream. Otherwise only streams whose name
        // equals streamName exactly, with case counted, contribute, and every such stream adds its
        // subjects.
        if (streamName == null) {
            for (Stream s: streams) {
                for (Course course: s.getCourses()) {
                    for (Subject subject: course.getSubjects()) {
                        subjects.add(subject);
                    }
                }
            }
        }
        else {
            for (Stream s: streams) {
                // getName() must be non-null for every stream here, since equals is called on it.
                if (s.getName().equals(streamName)) {
                    for (Course course: s.getCourses()) {
                        for (Subject subject: course.getSubjects()) {
                            subjects.add(subject);
                        }
                    }
                }
            }
        }

        mRvSubjects.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRvSubjects.setAdapter(new SubjectAdapter(getActivity(),subjects));
        mRvSubjects.addOnItemTouchListener(new RecyclerItemClickListener(getViewContext(),
                new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // listener may be null when the host does not implement FacultyListener, and it is
                // passed on as is.
                presenter.bindSubject(subjects.get(position),listener);
            }
        }));
        // Turns off nested scrolling so the list does not scroll on its own inside a scrolling
        // parent.
        mRvSubjects.setNestedScrollingEnabled(false);
    }

    @Override
    public void showError(String message) {

    }

    @Override
    public void showContent() {
        mRvSubjects.setVisibility(View.VISIBLE);
        loaderView.setVisibility(View.GONE);
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The presenter is created here, after onCreate has read facultyName from the arguments.
        presenter = new SubjectByFacultyPresenter(RepositoryFactory.createRepository(),this,facultyName);
        presenter.onSubjectsRequested(null,null);
    }

    /**
     * Implemented by the host activity to receive the subject the user taps. It is attached in
     * onAttach.
     */
    public interface FacultyListener {
        void onSubjectSelected(Subject subject);
    }

    @Override
    public void showLoading() {
        mRvSubjects.setVisibility(View.GONE);
        loaderView.setVisibility(View.VISIBLE);
    }
}
