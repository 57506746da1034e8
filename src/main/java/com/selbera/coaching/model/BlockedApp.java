package com.selbera.coaching.model;

/**
 * An app that may not be installed while a video plays, named by its package.
 */
public class BlockedApp {

    private String packageName;

    public String getPackageName() {
        return packageName;
    }
}
