/*
 * Holds a course and its subject list and moves them between screens as a Parcelable. The Parcel
 * constructor reads id, name, image name and then the subjects in the order writeToParcel writes
 * them, so the two methods must change together.
 */
package com.selbera.coaching.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A course of a stream with its subjects. Parcels its subjects.
 */
public class Course implements Parcelable {

    private int id;
    private String name;
    /**
     * No setter exists here, so only the Parcel constructor assigns this field.
     */
    private String imageName;
    private ArrayList<Subject> subjects = new ArrayList<>();

    public Course() {
    }

    protected Course(Parcel in) {
        id = in.readInt();
        name = in.readString();
        imageName = in.readString();
        // Each subject is rebuilt through Subject.CREATOR, so a Course parcel nests every
        // Subject's own field layout.
        subjects = in.createTypedArrayList(Subject.CREATOR);
    }

    public static final Creator<Course> CREATOR = new Creator<Course>() {
        @Override
        public Course createFromParcel(Parcel in) {
            return new Course(in);
        }

        @Override
        public Course[] newArray(int size) {
            return new Course[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageName() {
        return imageName;
    }

    public ArrayList<Subject> getSubjects() {
        return subjects;
    }

    public void setSubjects(ArrayList<Subject> subjects) {
        this.subjects = subjects;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(imageName);
        // Written last, matching the read order in the Parcel constructor.
        dest.writeTypedList(subjects);
    }
}
