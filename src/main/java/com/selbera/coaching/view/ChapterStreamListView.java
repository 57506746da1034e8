package com.selbera.coaching.view;

import com.selbera.coaching.model.Stream;

import java.util.ArrayList;

/**
 * Chapters arrive as Stream items, not as a separate chapter type.
 */
public interface ChapterStreamListView extends BaseView {
    void showChapters(ArrayList<Stream> chapters);
}
