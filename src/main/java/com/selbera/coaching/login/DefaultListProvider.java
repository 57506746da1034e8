package com.selbera.coaching.login;

import com.selbera.coaching.Constants;

public class DefaultListProvider implements ListCallbacks {
    public void fetchList(ListListener listCallbackslistCallbacks) {
        listCallbackslistCallbacks.onList(Constants.DEFAULT_LIST);
    }
}
