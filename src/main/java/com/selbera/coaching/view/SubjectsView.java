package com.selbera.coaching.view;

import com.selbera.coaching.model.Subject;

import java.util.ArrayList;

/**
 * Materials arrive as Subject items through showMaterials.
 */
public interface SubjectsView extends BaseView {
    void showMaterials(ArrayList<Subject> subjects);
}
