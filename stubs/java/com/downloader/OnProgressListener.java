// Stand-in for PRDownloader (not served by any registry here): only the members the app calls.
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
