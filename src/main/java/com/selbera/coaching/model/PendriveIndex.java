/*
 * Wraps a list of chapters so the whole pendrive index travels as one Parcelable. Each chapter and
 * its topics are written and read through Chapter2's own parcel code.
 */
package com.selbera.coaching.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The chapter index of a pendrive's content. Parcels its chapters.
 */
public class PendriveIndex implements Parcelable {

    private ArrayList<Chapter2> chapters = new ArrayList<>();

    public PendriveIndex() {
    }

    protected PendriveIndex(Parcel in) {
        // Rebuilds each chapter with Chapter2.CREATOR, in the order writeToParcel wrote them.
        chapters = in.createTypedArrayList(Chapter2.CREATOR);
    }

    public static final Creator<PendriveIndex> CREATOR = new Creator<PendriveIndex>() {
        @Override
        public PendriveIndex createFromParcel(Parcel in) {
            return new PendriveIndex(in);
        }

        @Override
        public PendriveIndex[] newArray(int size) {
            return new PendriveIndex[size];
        }
    };

    public ArrayList<Chapter2> getChapters() {
        return chapters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The list is the only content, so reading and writing must both handle it alone.
        dest.writeTypedList(chapters);
    }
}
