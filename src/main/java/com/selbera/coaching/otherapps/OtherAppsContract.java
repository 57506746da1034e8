/*
 * Declares the callback through which the presenter delivers loaded apps.
 */
package com.selbera.coaching.otherapps;

import com.selbera.coaching.model.AppInfo;

import java.util.List;

public class OtherAppsContract {

    interface AppListView {
        void onAppsLoaded(List<AppInfo> appList);
    }
}
