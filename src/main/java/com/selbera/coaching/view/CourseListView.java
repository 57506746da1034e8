package com.selbera.coaching.view;

import android.content.Context;

import com.selbera.coaching.model.Course;

import java.util.ArrayList;

/**
 * View that receives Course items through renderCourseList, plus progress and messages.
 */
public interface CourseListView extends BaseView {
    void renderCourseList(ArrayList<Course> courses);
    void showLoading();
    void hideLoading();
    void showError(String message);
    Context getViewContext();
}
