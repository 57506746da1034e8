/*
 * Presents the courses of the Stream given at construction. loadCourses renders them at once with
 * no request, and bindCourse forwards the course at a list position to the fragment listener.
 */
package com.selbera.coaching.presenter;

import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.model.Stream;
import com.selbera.coaching.view.CourseListView;
import com.selbera.coaching.view.fragment.CoursesFragment;

import java.util.ArrayList;

public class ModulePresenter {

    private CourseListView view;
    private Stream stream;

    public ModulePresenter(CourseListView view, Stream stream) {
        this.view = view;
        this.stream = stream;
    }

    public void bindCourse(CoursesFragment.CourseSelectListener listener, int position) {
        // position must be a valid index into the stream's courses.
        listener.onCourseSelected(stream.getCourses().get(position));
    }

    public void loadCourses(ArrayList<Stream> data, ArrayList<Chapter2> items) {
        // All three view calls sit under one null check, so nothing happens without a view.
        // Loading is shown and hidden back to back because the courses are already held in the
        // stream.
        if (view != null) {
            view.showLoading();

            view.hideLoading();

            view.renderCourseList(stream.getCourses());
        }
    }

}
