package com.selbera.coaching.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A chapter of a subject with its topics. The title is also the chapter's name; access ("no" =
 * locked) is set from play and the duration in minutes from ccl. Parcels its topics.
 */
public class Chapter2 implements Parcelable {

    private String subjectJoinId;
    private String title;
    private String chapterId;
    private String access;
    private String duration;
    private ArrayList<Topic> topics = new ArrayList<>();

    public Chapter2() {
    }

    protected Chapter2(Parcel in) {
        subjectJoinId = in.readString();
        title = in.readString();
        chapterId = in.readString();
        access = in.readString();
        duration = in.readString();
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

    public void setCourseId(String subjectJoinId) {
        this.subjectJoinId = subjectJoinId;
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

    public void setPlay(String access) {
        this.access = access;
    }

    public String getAccess() {
        return access;
    }

    public void setCcl(String duration) {
        this.duration = duration;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * The subject's oc_sub_join_id, set as the course id, which the players receive as "subject".
     */
    public String getSubjectJoinId() {
        return subjectJoinId;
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
        dest.writeString(subjectJoinId);
        dest.writeString(title);
        dest.writeString(chapterId);
        dest.writeString(access);
        dest.writeString(duration);
        dest.writeTypedList(topics);
    }
}
