// Stand-in for the Google Cast SDK's MediaMetadata (not served by any registry here): only the members the app calls.
package com.google.android.gms.cast;

import android.os.Bundle;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The metadata of a media item: its type, string fields by key, and its images.
 */
public class MediaMetadata {

    private final int mediaType;
    private final Bundle fields = new Bundle();
    private final List<WebImage> images = new ArrayList<>();

    public MediaMetadata(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void putString(String key, String value) {
        fields.putString(key, value);
    }

    public String getString(String key) {
        return fields.getString(key);
    }

    public void addImage(WebImage image) {
        images.add(image);
    }

    public boolean hasImages() {
        return !images.isEmpty();
    }

    public List<WebImage> getImages() {
        return images;
    }
}
