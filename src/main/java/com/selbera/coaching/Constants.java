package com.selbera.coaching;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * App-wide constant values.
 */
public class Constants {

    /**
     * Drawer titles, in the order of the icons in R.array.icon_ids.
     */
    public static final ArrayList<String> DEFAULT_LIST = new ArrayList<>(Arrays.asList(
            "All Courses", "Free Classes", "Faculties", "My Subjects", "Request Callback",
            "My Queries", "Talk to Teacher", "My Orders", "Downloads", "Settings",
            "Student's Corner", "Other Apps"));
}
