/*
 * Presents the subjects of the Course given at construction. loadSubjects renders them at once
 * with no request, and bindSubject forwards a chosen Subject to the fragment listener.
 */
package com.selbera.coaching.presenter;

import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.model.Course;
import com.selbera.coaching.model.Stream;
import com.selbera.coaching.model.Subject;
import com.selbera.coaching.view.SubjectsView;
import com.selbera.coaching.view.fragment.SubjectsFragment;

import java.util.ArrayList;

public class SubjectMaterialPresenter {

    private Course course;
    private SubjectsView view;

    public SubjectMaterialPresenter(Course course, SubjectsView view) {
        this.course = course;
        this.view = view;
    }

    public void bindSubject(SubjectsFragment.SubjectSelectListener subjectSelectListener, Subject subject) {
        subjectSelectListener.onSubjectSelected(subject);
    }

    public void loadSubjects(ArrayList<Stream> data, ArrayList<Chapter2> items) {
        // Nothing happens without a view. Otherwise the three calls run in this order, so loading
        // is cleared before the course's subjects are rendered.
        if (view != null) {
            view.showLoading();

            view.hideLoading();

            view.renderSubjectList(course.getSubjects());
        }
    }

}
