/*
 * List screen contract whose showItems takes an untyped List, with progress toggling and plain
 * messages.
 */
package com.selbera.coaching.view;

import android.content.Context;

import java.util.List;

public interface RawListView extends BaseView {
    void showItems(List items);
    void showMessage(String message);
    void showProgress();
    void hideProgress();
    Context getViewContext();
}
