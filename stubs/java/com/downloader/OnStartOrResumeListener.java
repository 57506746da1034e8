// Stand-in for PRDownloader (not served by any registry here): only the members the app calls.
package com.downloader;

public interface OnStartOrResumeListener {
    void onStartOrResume();
}
