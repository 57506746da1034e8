package com.selbera.coaching.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A chapter of a subject with its topics. The title is also the chapter's name, play is its access
 * ("no" = locked) and ccl its duration in minutes. Parcels its topics.
 */
public class Chapter2 implements Parcelable {

    private String courseId;
    private String title;
    private String chapterId;
    private String play;
    private String ccl;
    private ArrayList<Topic> topics = new ArrayList<>();

    public Chapter2() {
    }

    protected Chapter2(Parcel in) {
        courseId = in.readString();
        title = in.readString();
        chapterId = in.readString();
        play = in.readString();
        ccl = in.readString();
        topics = in.createTypedArrayList(Topic.CREATOR);
    }

    public static final Creator<Chapter2> CREATOR = new Creator<Chapter2>() {
        @Override
        public Chapter2 createFromParcel(Parcel in) {
            return new Chapter2(in);
        }

        @Override
        public Chapter2[] newArray(int size) {
            return new Chapter2[size];
        }
    };

    /**
     * Returns a new Topic without adding it to topics.
     */
    public Topic createTopic() {
        return new Topic();
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getName() {
        return title;
    }

    public void setChapterName(String title) {
        this.title = title;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public void setPlay(String play) {
        this.play = play;
    }

    public String getAccess() {
        return play;
    }

    public void setCcl(String ccl) {
        this.ccl = ccl;
    }

    public String getDuration() {
        return ccl;
    }

    /**
     * The course id is the subject's oc_sub_join_id, which the players receive as "subject".
     */
    public String getSubjectName() {
        return courseId;
    }

    public ArrayList<Topic> getTopics() {
        return topics;
    }

    public void setTopics(ArrayList<Topic> topics) {
        this.topics = topics;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(courseId);
        dest.writeString(title);
        dest.writeString(chapterId);
        dest.writeString(play);
        dest.writeString(ccl);
        dest.writeTypedList(topics);
    }
}
