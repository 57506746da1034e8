package com.selbera.coaching.view;

import com.selbera.coaching.model.Chapter2;

import java.util.ArrayList;

/**
 * View that receives the loaded Chapter2 entries, plus progress and messages.
 */
public interface FacultyListView  extends BaseView {
    void renderChapterList(ArrayList<Chapter2> chapters);
    void showLoader();
    void showContent();
    void showError(String message);
}
