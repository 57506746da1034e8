/*
 * Holds a material and its chapters and passes them between screens as a Parcelable. courseId and
 * name each have two getter and setter pairs that share one field, so a value set through one pair
 * is read back through the other. The Parcel constructor reads int, string, byte, string, int,
 * float and then the chapters, in the order writeToParcel writes them.
 */
package com.selbera.coaching.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A subject material as its chapter list gives it, and as the downloads list it. The course id
 * is the material's oc_sub_join_id, kept by downloads as the subject id; the name is the subject's
 * name. Parcels its chapters.
 */
public class SubjectMaterial implements Parcelable {

    /**
     * Shared by the course-id and subject-id accessors.
     */
    private int courseId;
    private String name;
    private boolean free;
    private String teacherName;
    private int ebook;
    /**
     * Only set and parcelled here.
     */
    private float allocatedTime;
    private ArrayList<Chapter2> chapters = new ArrayList<>();

    public SubjectMaterial() {
    }

    protected SubjectMaterial(Parcel in) {
        courseId = in.readInt();
        name = in.readString();
        // A parcel has no boolean of its own, so the flag is stored as a byte. Any non-zero byte
        // reads back as true.
        free = in.readByte() != 0;
        teacherName = in.readString();
        ebook = in.readInt();
        allocatedTime = in.readFloat();
        chapters = in.createTypedArrayList(Chapter2.CREATOR);
    }

    public static final Creator<SubjectMaterial> CREATOR = new Creator<SubjectMaterial>() {
        @Override
        public SubjectMaterial createFromParcel(Parcel in) {
            return new SubjectMaterial(in);
        }

        @Override
        public SubjectMaterial[] newArray(int size) {
            return new SubjectMaterial[size];
        }
    };

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    /**
     * Returns the same field as getCourseId.
     */
    public int getSubjectId() {
        return courseId;
    }

    /**
     * Writes the same field as setCourseId; calling either replaces the other's value.
     */
    public void setSubjectId(int courseId) {
        this.courseId = courseId;
    }

    /**
     * Returns the same name as getSubjectName.
     */
    public String getCourseName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSubjectName() {
        return name;
    }

    public void setSubjectName(String name) {
        this.name = name;
    }

    public void setFree(boolean free) {
        this.free = free;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    /**
     * Whether the subject is free (ffa 1); a free subject's chapters open up to their videos.
     */
    public boolean isFree() {
        return free;
    }

    /**
     * Returns the ebook field; 0 when it was never set.
     */
    public int getEbookId() {
        return ebook;
    }

    public void setEbook(int ebook) {
        this.ebook = ebook;
    }

    public void setAllocatedTime(float allocatedTime) {
        this.allocatedTime = allocatedTime;
    }

    public ArrayList<Chapter2> getChapters() {
        return chapters;
    }

    public void setChapters(ArrayList<Chapter2> chapters) {
        this.chapters = chapters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(courseId);
        dest.writeString(name);
        // Writes true as 1 and false as 0, matching the read in the Parcel constructor.
        dest.writeByte((byte) (free ? 1 : 0));
        dest.writeString(teacherName);
        dest.writeInt(ebook);
        dest.writeFloat(allocatedTime);
        // The chapters come last and go through Chapter2's parcel code, which also writes each
        // chapter's topics.
        dest.writeTypedList(chapters);
    }
}
