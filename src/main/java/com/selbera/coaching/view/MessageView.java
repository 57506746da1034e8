package com.selbera.coaching.view;

/**
 * View for a titled URL with a play action and an empty state.
 */
public interface MessageView extends BaseView {
    void showTitle(String title);
    void showUrl(String url);
    void onPlay();
    void showEmpty();
}
