/*
 * Contract for a screen that lists Faculty items and switches between loading, content and error
 * states.
 */
package com.selbera.coaching.view;

import com.selbera.coaching.model.Faculty;

import java.util.List;

public interface FacultiesView extends BaseView{
    void showFaculties(List<Faculty> faculties);
    void showLoading();
    void showContent();
    void showError(String message);
}
