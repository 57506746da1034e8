package com.selbera.coaching.view;

import android.content.Context;

import com.selbera.coaching.model.Stream;

import java.util.ArrayList;

/**
 * Chapters arrive as Stream items, not as a separate chapter type.
 */
public interface ChapterStreamListView extends BaseView {
    void showStreams(ArrayList<Stream> chapters);
    void showLoading();
    void showContent();
    void showError(String message);
    Context getViewContext();
}
