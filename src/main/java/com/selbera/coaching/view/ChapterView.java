package com.selbera.coaching.view;

import com.selbera.coaching.model.SubjectMaterial2;

/**
 * View for one SubjectMaterial2 chapter, with a subject-specific error path.
 */
public interface ChapterView extends BaseView {
    void showChapter(SubjectMaterial2 chapter);

    void showSubjectError(String message);
}
