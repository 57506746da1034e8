/*
 * Contract for a subject list screen: loading is shown and hidden explicitly, errors arrive as
 * text, and getViewContext supplies a Context.
 */
package com.selbera.coaching.view;

import android.content.Context;

import com.selbera.coaching.model.Subject;

import java.util.ArrayList;

/**
 * Materials arrive as Subject items through renderSubjectList.
 */
public interface SubjectsView extends BaseView {
    void renderSubjectList(ArrayList<Subject> subjects);
    void showLoading();
    void hideLoading();
    void showError(String message);
    Context getViewContext();
}
