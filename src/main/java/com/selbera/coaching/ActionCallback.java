package com.selbera.coaching;

/**
 * A single action with no arguments, such as loading the next page.
 */
public interface ActionCallback {
    void onAction();
}
