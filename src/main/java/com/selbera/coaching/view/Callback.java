/*
 * A single hook that a caller fires to ask its listener to reload content.
 */
package com.selbera.coaching.view;

public interface Callback {
    void onRefresh();
}
