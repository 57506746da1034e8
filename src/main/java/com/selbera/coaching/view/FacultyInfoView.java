/*
 * Contract for a single-faculty screen: its details, an image fetched by URL, placeholders,
 * content or an error.
 */
package com.selbera.coaching.view;

import com.selbera.coaching.model.Faculty;

public interface FacultyInfoView extends BaseView{
    void showFaculty(Faculty faculty);
    void showError(String message);
    void loadFacultyImage(String url);
    void showPlaceholders();
    void showContent();

}
