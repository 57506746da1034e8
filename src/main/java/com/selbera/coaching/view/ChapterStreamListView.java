package com.selbera.coaching.view;

import android.content.Context;

import com.selbera.coaching.model.Stream;

import java.util.ArrayList;

/**
 * View that receives a faculty's Stream items through showStreams.
 */
public interface ChapterStreamListView extends BaseView {
    void showStreams(ArrayList<Stream> streams);
    void showLoading();
    void showContent();
    void showError(String message);
    Context getViewContext();
}
