/*
 * Hands Constants.DEFAULT_LIST straight to the listener, synchronously, on the caller's thread.
 */
package com.selbera.coaching.login;

import com.selbera.coaching.Constants;

public class DefaultListProvider implements ListCallbacks {
    public void fetchList(ListListener listener) {
        listener.onList(Constants.DEFAULT_LIST);
    }
}
