/*
 * Holds one faculty member and passes it between screens as a Parcelable. The Parcel constructor
 * reads the int id and then four strings in the order writeToParcel writes them, so the two
 * methods must change together. getBio and getDescription return shortBio and about under other
 * names.
 */
package com.selbera.coaching.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A faculty member (author): id, name, short bio, about text and the stream the list was for.
 */
public class Faculty implements Parcelable {

    /**
     * An int, so a faculty member whose id was never set reads as 0.
     */
    private int id;
    private String name;
    private String shortBio;
    /**
     * HTML about text.
     */
    private String about;
    private String stream;

    public Faculty() {
    }

    /**
     * Reads the int first, then the four strings, exactly as writeToParcel writes them.
     */
    protected Faculty(Parcel in) {
        id = in.readInt();
        name = in.readString();
        shortBio = in.readString();
        about = in.readString();
        stream = in.readString();
    }

    public static final Creator<Faculty> CREATOR = new Creator<Faculty>() {
        @Override
        public Faculty createFromParcel(Parcel in) {
            return new Faculty(in);
        }

        @Override
        public Faculty[] newArray(int size) {
            return new Faculty[size];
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

    public void setShortBio(String shortBio) {
        this.shortBio = shortBio;
    }

    /**
     * Returns the short bio under another name.
     */
    public String getBio() {
        return shortBio;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    /**
     * Returns the HTML about text, not the short bio.
     */
    public String getDescription() {
        return about;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(shortBio);
        dest.writeString(about);
        dest.writeString(stream);
    }
}
