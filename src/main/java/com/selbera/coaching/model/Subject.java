/*
 * Holds one subject and passes it between screens as a Parcelable. getParams builds the request
 * form from its two ids. The Parcel constructor alternates int and string reads, id, name,
 * courseId, streamName and groups, in the order writeToParcel writes them; swapping any two breaks
 * the layout.
 */
package com.selbera.coaching.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A subject of a course. groups is the category the subject list is headed by.
 */
public class Subject implements Parcelable {

    private int id;
    private String name;
    private int courseId;
    /**
     * Only set and parcelled here.
     */
    private String streamName;
    private String groups;

    public Subject() {
    }

    /**
     * The int, string, int, string, string order must match writeToParcel exactly.
     */
    protected Subject(Parcel in) {
        id = in.readInt();
        name = in.readString();
        courseId = in.readInt();
        streamName = in.readString();
        groups = in.readString();
    }

    public static final Creator<Subject> CREATOR = new Creator<Subject>() {
        @Override
        public Subject createFromParcel(Parcel in) {
            return new Subject(in);
        }

        @Override
        public Subject[] newArray(int size) {
            return new Subject[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    public void setGroups(String groups) {
        this.groups = groups;
    }

    /**
     * Returns groups under another name.
     */
    public String getCategory() {
        return groups;
    }

    /**
     * The form posted for this subject's materials: subject_id and course_id.
     */
    public Map<String, String> getParams() {
        // The ids go in as decimal strings. For example, id 12 and courseId 3 give subject_id "12"
        // and course_id "3", and ids that were never set are sent as "0".
        Map<String, String> params = new HashMap<>();
        params.put("subject_id", String.valueOf(id));
        params.put("course_id", String.valueOf(courseId));
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(courseId);
        dest.writeString(streamName);
        dest.writeString(groups);
    }
}
