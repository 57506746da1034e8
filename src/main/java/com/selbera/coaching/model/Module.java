package com.selbera.coaching.model;

/**
 * A students' corner module: its name and its path.
 */
public class Module {

    private String name;
    private String path;

    public Module(String name, String path) {
        this.name = name;
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
