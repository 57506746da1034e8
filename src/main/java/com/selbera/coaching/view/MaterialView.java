package com.selbera.coaching.view;

import com.selbera.coaching.model.SubjectMaterial2;

/**
 * View for one named SubjectMaterial2; hideLoading is separate from BaseView's hideProgress.
 */
public interface MaterialView extends BaseView{
    void showName(String name);
    void showChapterDetails(SubjectMaterial2 chapter2);
    void hideLoading();


}
