/*
 * Holds a stream and its courses and moves them between screens as a Parcelable. The name also
 * serves as the stream's id. The Parcel constructor reads name, description and then the courses,
 * each with its own subjects, in the order writeToParcel writes them.
 */
package com.selbera.coaching.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A stream of the catalogue with its courses. The stream is identified by its name. Parcels its
 * courses.
 */
public class Stream implements Parcelable {

    /**
     * Serves as both the display name and the id returned by getId.
     */
    private String name;
    private String description;
    private ArrayList<Course> courses = new ArrayList<>();

    public Stream() {
    }

    protected Stream(Parcel in) {
        name = in.readString();
        description = in.readString();
        // Each course is rebuilt through Course.CREATOR, which in turn rebuilds its subjects.
        courses = in.createTypedArrayList(Course.CREATOR);
    }

    public static final Creator<Stream> CREATOR = new Creator<Stream>() {
        @Override
        public Stream createFromParcel(Parcel in) {
            return new Stream(in);
        }

        @Override
        public Stream[] newArray(int size) {
            return new Stream[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * The name, which requests post as stream_name.
     */
    public String getId() {
        return name;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<Course> getCourses() {
        return courses;
    }

    public void setCourses(ArrayList<Course> courses) {
        this.courses = courses;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(description);
        dest.writeTypedList(courses);
    }
}
