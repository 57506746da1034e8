/*
 * Declares single-method callbacks through which LocalDataSource returns query results and save
 * outcomes, calling each one before its own method returns.
 */
package com.selbera.coaching.videodownload.data;

import com.selbera.coaching.model.Chapter2;
import com.selbera.coaching.videodownload.Video;

import java.util.ArrayList;
import java.util.HashMap;

public interface DataCallbacks {
    /**
     * The method is generic, so one listener receives lists of topics, videos or subjects and must
     * know which type to expect.
     */
    interface OnListLoaded {
        <T> void onListLoaded(ArrayList<T> videos);
    }

    interface OnChaptersLoaded {
        void onChaptersLoaded(ArrayList<Chapter2> chapters);
    }

    interface OnVideosLoaded {
        void onVideosLoaded(ArrayList<Video> videos);
    }

    interface OnSaveResult {
        void onResult(boolean status);
    }

    interface OnPlaybackStatsLoaded {
        void onLoaded(ArrayList<HashMap> stats);
    }
}
