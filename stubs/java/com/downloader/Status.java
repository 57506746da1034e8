// Stand-in for PRDownloader (not served by any registry here): only the members the app calls.
package com.downloader;

public enum Status {
    QUEUED, RUNNING, PAUSED, COMPLETED, CANCELLED, FAILED, UNKNOWN
}
