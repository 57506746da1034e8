/*
 * Loads the streams of one faculty into a ChapterStreamListView. onSubjectsRequested calls
 * loadSubjectsByFaculty with the faculty name given at construction. That call shows loading and
 * asks the repository for the streams under that id. On success content and the streams are shown;
 * an error only restores content, with no message. bindSubject forwards a chosen Subject.
 */
package com.selbera.coaching.presenter;

import com.selbera.coaching.Data.Source.DataRepository;
import com.selbera.coaching.Data.Source.DataSource;
import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.model.Stream;
import com.selbera.coaching.model.Subject;
import com.selbera.coaching.view.ChapterStreamListView;
import com.selbera.coaching.view.fragment.FrSubjectByFaculty;

import java.util.ArrayList;

public class SubjectByFacultyPresenter {

    private DataRepository repository;
    private ChapterStreamListView view;
    private String facultyName;

    public SubjectByFacultyPresenter(DataRepository repository, ChapterStreamListView view, String facultyName) {
        this.repository = repository;
        this.view = view;
        this.facultyName = facultyName;
    }

    public void bindSubject(Subject subject, FrSubjectByFaculty.FacultyListener listener) {
        listener.onSubjectSelected(subject);
    }

    public void loadSubjectsByFaculty(String categoryId) {
        // The view is used without a null check here and in the callbacks, so it must stay set
        // until the repository answers.
        view.showLoading();

        repository.loadFacultyStreams(categoryId, new DataSource.FacultyStreamsCallback() {
            @Override
            public void onSuccess(ArrayList<Stream> categories) {
                view.showContent();
                view.showStreams(categories);
            }

            @Override
            public void onError(ErrorMapper.ErrorMessage error) {
                view.showContent();
            }
        });
    }

    public void onSubjectsRequested(ArrayList<Stream> data, ArrayList<Chapter2> items) {
        // The stored faculty name is the value sent as categoryId.
        loadSubjectsByFaculty(facultyName);
    }
}
