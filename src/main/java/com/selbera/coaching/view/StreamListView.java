/*
 * Contract for a screen that shows Stream items, with loading, content and error states and its
 * own context accessor.
 */
package com.selbera.coaching.view;

import android.content.Context;

import com.selbera.coaching.model.Stream;

import java.util.ArrayList;

public interface StreamListView extends BaseView {
    void showStreams(ArrayList<Stream> streams);
    void showLoading();
    void showContent();
    void showError(String message);
    Context getViewContext();
}
