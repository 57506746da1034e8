package com.selbera.coaching.view;

import android.content.Context;

import com.selbera.coaching.model.SubjectMaterial2;

import java.util.ArrayList;

/**
 * showMaterials takes a raw ArrayList, so its element type goes unchecked.
 */
public interface MaterialsListView extends BaseView{
    void showMaterials(ArrayList materials);
    void showSimilarMaterials(ArrayList<SubjectMaterial2> materials);
    void showLoading();
    void hideProgress();
    void showError(String message);
    Context getViewContext();

}
