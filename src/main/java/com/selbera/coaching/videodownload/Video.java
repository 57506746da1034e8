/*
 * Holds one video's catalogue fields, download state and local file path, and carries them between
 * Android components as a Parcelable. Several fields are reached through more than one accessor
 * name: setUrl and setStrLink both write strLink, and getFilePath and getVideoPath both read
 * videoPath. Other fields hold data other than what their names say, as the accessor comments
 * note. The Parcel constructor reads the fields in exactly the order writeToParcel writes them,
 * and CREATOR connects the two for the framework.
 */
package com.selbera.coaching.videodownload;

import android.os.Parcel;
import android.os.Parcelable;

public class Video implements Parcelable{
    private int videoId;
    private String title;
    private String strLink;
    /**
     * Starts at -1 and stays there until setDownloadProgress or setProgress writes a value. Those
     * two setters and both progress getters share this one field.
     */
    private int downloadProgress = -1;
    /**
     * Starts at 0. setDownloadStatus and setStatus both write it.
     */
    private int downloadStatus = 0;
    /**
     * No setter exists here for this field or the next one. They only travel through the parcel
     * and print in toString, so they stay null on objects built with the public constructors.
     */
    private String downloadStatusText;
    private String downloadStatusTextReason;
    /**
     * Written by setDownloadId and returned by getDownloadId. It stays -1 until a download id is
     * set.
     */
    private int downloadReference = -1;
    private String videoPath;
    /**
     * Touched only by the parcel constructor and writeToParcel. Nothing else in this class reads
     * or writes it.
     */
    private String offlinePath;

    private String description;
    private String duration;
    private String chapterName;
    private String chapterId;
    private String topicName;
    private String topicId;
    private String lessonName;
    private String thumbnailUrl;

    private boolean downloaded;

    /**
     * Package-private, so code in the same package can reach these two fields without the
     * accessors.
     */
    String subTopicId;
    String viaProvider;

    /**
     * These two values are the same for every instance and are not parcelled, because each new
     * object gets them again on creation.
     */
    public final String typeCode = "v";
    public final String typeName ="vdo";
    /**
     * Leaves every field at its declared default, so a caller must fill the video through the
     * setters.
     */
    public Video() {
    }

    /**
     * Fills only the id, title, link, chapter and topic fields. The rest keep their defaults, such
     * as progress -1 and downloaded false.
     */
    public Video(int videoId, String title, String strLink, String chapterName, String topicName, String chapterId) {
        this.videoId = videoId;
        this.title = title;
        this.strLink = strLink;
        this.chapterName = chapterName;
        this.topicName = topicName;
        this.chapterId = chapterId;
    }

    /**
     * Must read each field with the same type and in the same order that writeToParcel uses, from
     * strLink first to viaProvider last. A field added in one method but not at the same spot in
     * the other shifts every later value into the wrong field.
     */
    protected Video(Parcel in) {
        strLink = in.readString();
        downloadProgress = in.readInt();
        downloadStatus = in.readInt();
        downloadStatusText = in.readString();
        downloadStatusTextReason = in.readString();
        downloadReference = in.readInt();
        videoPath = in.readString();
        offlinePath = in.readString();
        videoId = in.readInt();
        title = in.readString();
        description = in.readString();
        duration = in.readString();
        chapterName = in.readString();
        chapterId = in.readString();
        topicName = in.readString();
        topicId = in.readString();
        lessonName = in.readString();
        thumbnailUrl = in.readString();
        // Any non-zero byte reads back as true, matching the 1 that writeToParcel writes for true.
        downloaded = in.readByte() != 0;
        subTopicId = in.readString();
        viaProvider = in.readString();
    }

    /**
     * Lets Android rebuild a Video from a Parcel and allocate typed arrays when a list of videos
     * is unparcelled.
     */
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };

    public String getChapterName() {
        return chapterName;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    /**
     * The server's file name is the video id.
     */
    public void setFileName(int videoId) {
        this.videoId = videoId;
    }

    /**
     * Writes the same field as setChapterName, so either name can be used.
     */
    public void setChapterTitle(String chapterName) {
        this.chapterName = chapterName;
    }

    /**
     * Writes the same field as setTopicName.
     */
    public void setTopicTitle(String topicName) {
        this.topicName = topicName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setDownloadProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public int getVideoId() {
        return videoId;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setStrLink(String strLink) {
        this.strLink = strLink;
    }

    /**
     * Writes the same field as setStrLink, and getUrl reads it back.
     */
    public void setUrl(String strLink) {
        this.strLink = strLink;
    }

    public void setDownloadId(int downloadReference) {
        this.downloadReference = downloadReference;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUrl() {
        return strLink;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;

    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Video)) {
            return false;
        }
        return ((Video) obj).getVideoId() == this.videoId;
    }

    public int getDownloadProgress() {
        return downloadProgress;
    }

    public int getProgress() {
        return downloadProgress;
    }

    public void setProgress(int downloadProgress) {
        this.downloadProgress = downloadProgress;
    }

    /**
     * Writes the same field as setDownloadStatus.
     */
    public void setStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setSubTopicId(String subTopicId) {
        this.subTopicId = subTopicId;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setViaProvider(String viaProvider) {
        this.viaProvider = viaProvider;
    }

    /**
     * Writes the same field as setViaProvider.
     */
    public void setVia(String viaProvider) {
        this.viaProvider = viaProvider;
    }

    public int getDownloadId() {
        return downloadReference;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Returns the same field as getVideoPath. setFilePath and setVideoPath also share that field.
     */
    public String getFilePath() {
        return videoPath;
    }

    public void setFilePath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getSubTopicId() {
        return subTopicId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The description holds the oc_sub_join_id of the video's subject; the videos table keeps it in
     * subject_id and the player posts it back.
     */
    public void setCourseId(String description) {
        this.description = description;
    }

    /**
     * Reads the same field as getDescription, so it returns whatever setDescription or setCourseId
     * last stored.
     */
    public String getSubjectJoinId() {
        return description;
    }

    public String getViaProvider() {
        return viaProvider;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * The duration holds the subject's name; the videos table keeps it in the subject column.
     */
    public void setCourseName(String duration) {
        this.duration = duration;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * thumbnailUrl is what the videos table stores as lastplay; the player resumes from it (ms)
     * when it is set.
     */
    public String getLastPosition() {
        return thumbnailUrl;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setLessonName(String lessonName) {
        this.lessonName = lessonName;
    }

    /**
     * The lesson name is the vimeo image id the thumbnail URLs are built from.
     */
    public void setThumbnail(String lessonName) {
        this.lessonName = lessonName;
    }

    public String getDescription() {
        return description;
    }

    public String getDuration() {
        return duration;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getLessonName() {
        return lessonName;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    @Override
    public String toString() {
        return "Video{" +
                ", mVideoId=" + videoId +
                ", mTitle='" + title + '\'' +
                ", mStrLink='" + strLink + '\'' +
                ", mDownloadProgress=" + downloadProgress +
                ", mDownloadStatus=" + downloadStatus +
                ", mDownloadStatusText='" + downloadStatusText + '\'' +
                ", mDownloadStatusTextReason='" + downloadStatusTextReason + '\'' +
                ", mDownloadReference=" + downloadReference +
                ", mVideoPath='" + videoPath + '\'' +
                ", mChapterName='" + chapterName + '\'' +
                ", mTopicName='" + topicName + '\'' +
                ", subTopicId='" + subTopicId + '\'' +
                ", viaProvider='" + viaProvider + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(strLink);
        parcel.writeInt(downloadProgress);
        parcel.writeInt(downloadStatus);
        parcel.writeString(downloadStatusText);
        parcel.writeString(downloadStatusTextReason);
        parcel.writeInt(downloadReference);
        parcel.writeString(videoPath);
        parcel.writeString(offlinePath);
        parcel.writeInt(videoId);
        parcel.writeString(title);
        parcel.writeString(description);
        parcel.writeString(duration);
        parcel.writeString(chapterName);
        parcel.writeString(chapterId);
        parcel.writeString(topicName);
        parcel.writeString(topicId);
        parcel.writeString(lessonName);
        parcel.writeString(thumbnailUrl);
        parcel.writeByte((byte) (downloaded ? 1 : 0));
        parcel.writeString(subTopicId);
        parcel.writeString(viaProvider);
    }
}
