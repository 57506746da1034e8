// Stand-in for PRDownloader (not served by any registry here): only the members the app calls.
package com.downloader;

public interface OnDownloadListener {
    void onDownloadComplete();

    void onError(Error error);
}
