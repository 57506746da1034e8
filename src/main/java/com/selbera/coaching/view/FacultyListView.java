package com.selbera.coaching.view;

import com.selbera.coaching.model.Chapter2;

import java.util.ArrayList;

/**
 * View that receives the loaded Chapter2 entries as courses, plus BaseView progress and messages.
 */
public interface FacultyListView  extends BaseView {
    void showCourses(ArrayList<Chapter2> courses);
}
