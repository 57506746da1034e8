/*
 * Lists the faculties of one course in a FacultiesView. loadFaculties reuses a non-empty list from
 * the caller; otherwise it shows loading, asks the repository for the course's faculty list and
 * reports success, error or completion to the view. bindFaculty forwards a chosen Faculty to the
 * fragment listener.
 */
package com.selbera.coaching.presenter;

import android.util.Log;

import com.selbera.coaching.Data.Source.DataRepository;
import com.selbera.coaching.Data.Source.DataSource;
import com.selbera.coaching.ErrorMapper;
import com.selbera.coaching.model.Faculty;
import com.selbera.coaching.view.FacultiesView;
import com.selbera.coaching.view.fragment.FrFaculties;

import java.util.ArrayList;
import java.util.List;

public class FacultyPresenter {

    private String courseId;
    private FacultiesView view;

    private DataRepository repository;

    public FacultyPresenter(DataRepository repository, FacultiesView view, String courseId) {
        this.view = view;
        this.repository = repository;
        this.courseId = courseId;
    }

    public void bindFaculty(Faculty faculty, FrFaculties.FacultyListener facultyListener) {
        facultyListener.onFacultySelected(faculty);
    }

    public void loadFaculties(ArrayList<Faculty> data) {
        // Null and empty both count as missing: a list of size 0 goes to the repository, while a
        // list of size 3 is shown directly.
        if (data == null || data.size() == 0) {
            if (view != null) {
                view.showLoading();
            }
            // The callbacks use view directly, so it must be non-null whenever the repository
            // answers.
            repository.loadFacultyList(courseId, new DataSource.FacultyListCallback() {
                @Override
                public void onSuccess(List courses) {

                    view.showContent();
                    view.showFaculties(courses);

                    // Logs the count under the "Faculty" tag; courses must be non-null here
                    // because its size is read.
                    Log.d("Faculty", "onFacultyListLoaded: " + courses.size());
                }

                @Override
                public void onError(ErrorMapper.ErrorMessage error) {
                    view.showContent();
                    view.showError(error.getText());
                }

                @Override
                public void onComplete() {
                    view.showContent();
                    view.showError("No data found");
                }
            });

        } else {
            // The cached path shows the list without calling showContent.
            view.showFaculties(data);
        }
    }

}
