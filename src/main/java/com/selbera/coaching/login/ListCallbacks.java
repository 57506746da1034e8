/*
 * Holds only the listener that receives a list, typed as a raw List.
 */
package com.selbera.coaching.login;

import java.util.List;

public interface ListCallbacks {
    interface ListListener {
        void onList(List list);
    }
}
