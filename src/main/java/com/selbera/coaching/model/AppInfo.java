package com.selbera.coaching.model;

/**
 * One entry of the other-apps list: name, description, icon and package name.
 */
public class AppInfo {

    private String name;
    private String description;
    private String icon;
    /**
     * "" until set, so an app entry without a package name still compares safely.
     */
    private String packageName = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
