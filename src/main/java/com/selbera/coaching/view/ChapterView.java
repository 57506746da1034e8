package com.selbera.coaching.view;

import android.content.Context;

import com.selbera.coaching.model.SubjectMaterial2;

/**
 * View for one SubjectMaterial2, with the pendrive terms text.
 */
public interface ChapterView extends BaseView {
    void showSubjectMaterial(SubjectMaterial2 subjectMaterial);

    void showPendriveTerms(String message);
    void showLoading();
    void showContent();
    void showError(String message);
    Context getViewContext();
}
