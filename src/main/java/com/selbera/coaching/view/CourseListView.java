package com.selbera.coaching.view;

import com.selbera.coaching.model.Course;

import java.util.ArrayList;

/**
 * View that receives Course items through showSubjects, plus BaseView progress and messages.
 */
public interface CourseListView extends BaseView {
    void showSubjects(ArrayList<Course> courses);
}
