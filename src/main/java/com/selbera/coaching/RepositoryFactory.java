package com.selbera.coaching;

import android.content.Context;

import com.selbera.coaching.Data.Source.DataRepository;
import com.selbera.coaching.Data.Source.local.LocalDataSource;
import com.selbera.coaching.Data.Source.remote.RemoteDataSource;

/**
 * Builds the DataRepository each screen uses. The remote source is always the shared
 * RemoteDataSource; the local source, if any, depends on the factory method.
 */
public class RepositoryFactory {

    /**
     * Remote only, so loadDownloads and loadAppList are not available on the result.
     */
    public static DataRepository createRepository() {
        return new DataRepository(RemoteDataSource.getInstance());
    }

    /**
     * Remote plus the downloaded-videos store, for loadDownloads.
     */
    public static DataRepository createRepository(Context context) {
        return new DataRepository(RemoteDataSource.getInstance(),
                com.selbera.coaching.videodownload.data.LocalDataSource.getInstance(context));
    }

    /**
     * Remote plus the app-list parser, for loadAppList.
     */
    public static DataRepository createLocalRepository() {
        return new DataRepository(RemoteDataSource.getInstance(), LocalDataSource.getInstance());
    }
}
