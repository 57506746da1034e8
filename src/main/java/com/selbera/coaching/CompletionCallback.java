package com.selbera.coaching;

/**
 * Told that a pending piece of work has finished.
 */
public interface CompletionCallback {
    void onComplete();
}
