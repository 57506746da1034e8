// Stand-in for PRDownloader (not served by any registry here): only the members the app calls.
package com.downloader;

/**
 * Bytes written so far and the file's full size; the size is -1 when the server does not tell it.
 */
public class Progress {

    public long currentBytes;
    public long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
