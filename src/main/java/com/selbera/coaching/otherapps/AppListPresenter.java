/*
 * Connects the app list view to the data repository. loadApps hands an asset stream to the
 * repository, and the success callback passes the parsed AppInfo list on to the view.
 */
package com.selbera.coaching.otherapps;

import com.selbera.coaching.Data.Source.DataRepository;
import com.selbera.coaching.Data.Source.DataSource;
import com.selbera.coaching.model.AppInfo;

import java.io.InputStream;
import java.util.ArrayList;

public class AppListPresenter {

    private DataRepository repository;
    private OtherAppsContract.AppListView view;

    public AppListPresenter(OtherAppsContract.AppListView view, DataRepository repository) {
        this.repository = repository;
        this.view = view;
    }

    public void loadApps( InputStream inputStream) {
        repository.loadAppList(inputStream, new DataSource.AssetListCallback() {
            @Override
            public void onSuccess(ArrayList<AppInfo> appList) {
                // A null view simply drops the result.
                if(view != null){
                    view.onAppsLoaded(appList);
                }
            }
        });
    }
}
