/*
 * Carries a topic through Android parcels. writeToParcel and the protected constructor handle the
 * same four fields in the same order, and TopicCreator builds single instances and arrays for the
 * framework. Several accessor pairs reach one field under different names; title, for example, is
 * reached through getTitle, getName and setTopicName.
 */
package com.selbera.coaching.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selbera.coaching.videodownload.Video;

import java.util.ArrayList;

/**
 * Parcelable model for a topic: title (its name), subtitle (its topic id), chapterId (its chapter
 * id) and a list of Video sub-topics that travels with it.
 */
public class Topic implements Parcelable {

    String title;
    String subtitle;
    String chapterId;
    /**
     * Starts as an empty list for a Topic made with the no-argument constructor; setVideos and
     * unparcelling replace it.
     */
    ArrayList<Video> subTopics = new ArrayList<>();

    public Topic() {

    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    protected Topic(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        chapterId = in.readString();
        subTopics = in.createTypedArrayList(Video.CREATOR);
    }


    public static final Parcelable.Creator<Topic> CREATOR = new TopicCreator();


    /**
     * Returns a new empty Video that is not added to subTopics.
     */
    public Video createVideo() {
        Video sub = new Video();
        return sub;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideos(ArrayList<Video> subTopics) {
        this.subTopics = subTopics;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public void setTopicName(String title) {
        this.title = title;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setTopicId(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTopicId() {
        return subtitle;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<Video> getSubTopics() {
        return subTopics;
    }

    @Override
    public String toString() {
        return "Topic{" +
                "topicTitle='" + title + '\'' +
                ", subTopics=" + subTopics +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(chapterId);
        // Each Video is written through its own Parcelable form and rebuilt by Video.CREATOR on
        // read.
        dest.writeTypedList(subTopics);
    }

    /**
     * Implements the raw Creator type, so createFromParcel and newArray return Object and delegate
     * to the typed helpers.
     */
    static class TopicCreator implements Parcelable.Creator {

        public Topic createTopic(Parcel p) {
            return new Topic(p);
        }

        public Topic[] newTopicArray(int size) {
            return new Topic[size];
        }

        @Override
        public Object createFromParcel(Parcel source) {
            return createTopic(source);
        }

        @Override
        public Object[] newArray(int size) {
            return newTopicArray(size);
        }
    }
}
