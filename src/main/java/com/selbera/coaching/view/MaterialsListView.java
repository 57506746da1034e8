package com.selbera.coaching.view;

import com.selbera.coaching.model.SubjectMaterial2;

import java.util.ArrayList;

/**
 * showSubjectList takes a raw ArrayList, so its element type goes unchecked.
 */
public interface MaterialsListView extends BaseView{
    void showSubjectList(ArrayList list);
    void showSubjectMaterials(ArrayList<SubjectMaterial2> materials);

}
