package com.selbera.coaching.view;

import com.selbera.coaching.model.SubjectMaterial2;

/**
 * View for one named SubjectMaterial2; hideLoading is separate from hideProgress.
 */
public interface MaterialView extends BaseView{
    void showStream(String name);
    void showSubjectMaterial(SubjectMaterial2 material);
    void hideLoading();
    void showLoading();
    void hideProgress();
    void showError(String message);


}
