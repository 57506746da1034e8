package com.selbera.coaching.model;

/**
 * A students' corner module: its name and its path.
 */
public class Module {

    private String name;
    private String path;

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
