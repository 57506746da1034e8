// Stand-in for the Google Cast framework's ImagePicker (not served by any registry here): only the members the app calls.
package com.google.android.gms.cast.framework.media;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.common.images.WebImage;

/**
 * Picks the image shown for a media item; by default the first one, or null when there is none.
 */
public class ImagePicker {

    public WebImage onPickImage(MediaMetadata mediaMetadata, int type) {
        if (mediaMetadata == null || !mediaMetadata.hasImages()) {
            return null;
        }
        return mediaMetadata.getImages().get(0);
    }
}
