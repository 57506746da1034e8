package com.selbera.coaching.view;

import com.selbera.coaching.model.Stream;

import java.util.ArrayList;

/**
 * View that receives Stream items as an ArrayList.
 */
public interface StreamListView extends BaseView {
    void showStreams(ArrayList<Stream> streams);
}
