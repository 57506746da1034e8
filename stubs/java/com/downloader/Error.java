// Stand-in for PRDownloader (not served by any registry here): only the members the app calls.
package com.downloader;

/**
 * Why a download failed: the server answered with an error, or the connection failed.
 */
public class Error {

    private boolean isServerError;
    private boolean isConnectionError;

    public boolean isServerError() {
        return isServerError;
    }

    public void setServerError(boolean serverError) {
        isServerError = serverError;
    }

    public boolean isConnectionError() {
        return isConnectionError;
    }

    public void setConnectionError(boolean connectionError) {
        isConnectionError = connectionError;
    }
}
