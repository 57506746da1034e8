/*
 * Carries one slide's fields between screens as a Parcelable. The Parcel constructor must read the
 * seven strings in exactly the order writeToParcel writes them. Several accessors expose a field
 * under another name: getDescription returns the subtitle, getLink returns the code and
 * setFirstInfo fills the image URL.
 */
package com.selbera.coaching.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One slide of the featured slider: title, subtitle, icon info split into three parts, and the
 * link code.
 */
public class Category implements Parcelable {

    private String title;
    private String subtitle;
    /**
     * Kept whole, next to the parts held in the fields below.
     */
    private String iconInfo;
    /**
     * The first part of the icon info is the slide's image URL.
     */
    private String imageUrl;
    private String secondInfo;
    private String thirdInfo;
    /**
     * The link, "code#label#payload".
     */
    private String code;

    public Category() {
    }

    /**
     * Matches writeToParcel field by field. A field added to one method must go at the same place
     * in the other, or every later value shifts.
     */
    protected Category(Parcel in) {
        title = in.readString();
        subtitle = in.readString();
        iconInfo = in.readString();
        imageUrl = in.readString();
        secondInfo = in.readString();
        thirdInfo = in.readString();
        code = in.readString();
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * Returns the subtitle under another name.
     */
    public String getDescription() {
        return subtitle;
    }

    public void setIconInfo(String iconInfo) {
        this.iconInfo = iconInfo;
    }

    /**
     * The first part of the icon info is stored as imageUrl, the value getImageUrl returns.
     */
    public void setFirstInfo(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setSecondInfo(String secondInfo) {
        this.secondInfo = secondInfo;
    }

    public void setThirdInfo(String thirdInfo) {
        this.thirdInfo = thirdInfo;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Returns the code string whole; nothing here splits it on '#'.
     */
    public String getLink() {
        return code;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(subtitle);
        dest.writeString(iconInfo);
        dest.writeString(imageUrl);
        dest.writeString(secondInfo);
        dest.writeString(thirdInfo);
        dest.writeString(code);
    }
}
