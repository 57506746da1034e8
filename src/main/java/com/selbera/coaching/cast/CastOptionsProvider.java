/*
 * Builds the Google Cast configuration that the Cast framework asks for through getCastOptions.
 * The receiver application id comes from a string resource. The media options add a cover-image
 * picker, a media notification with three actions and an expanded-controls activity. The
 * notification target and the expanded controller are the same activity, so tapping the
 * notification and opening full controls both lead to that one screen. CoverImagePicker decides
 * which of a media item's images the framework shows.
 */
package com.selbera.coaching.cast;

import android.content.Context;

import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastOptions;
import com.google.android.gms.cast.framework.OptionsProvider;
import com.google.android.gms.cast.framework.SessionProvider;
import com.google.android.gms.cast.framework.media.CastMediaOptions;
import com.google.android.gms.cast.framework.media.ImagePicker;
import com.google.android.gms.cast.framework.media.MediaIntentReceiver;
import com.google.android.gms.cast.framework.media.NotificationOptions;
import com.google.android.gms.common.images.WebImage;
import com.selbera.coaching.R;
import com.selbera.coaching.cast.expandedcontrols.CastExpandedControlsActivity;

import java.util.Arrays;
import java.util.List;

public class CastOptionsProvider implements OptionsProvider {

    @Override
    public CastOptions getCastOptions(Context context) {
        List<String> notificationActions = Arrays.asList(
                MediaIntentReceiver.ACTION_SKIP_NEXT,
                MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK,
                MediaIntentReceiver.ACTION_STOP_CASTING);
        // Indices into notificationActions shown in the compact notification: 1 is toggle playback
        // and 2 is stop casting, so skip-next appears only in the full view. Every index must stay
        // below the list size.
        int[] compactActions = new int[]{1, 2};

        NotificationOptions notificationOptions = new NotificationOptions.Builder()
                .setActions(notificationActions, compactActions)
                .setTargetActivityClassName(CastExpandedControlsActivity.class.getName())
                .build();

        CastMediaOptions options = new CastMediaOptions.Builder()
                .setImagePicker(new CoverImagePicker())
                .setNotificationOptions(notificationOptions)
                .setExpandedControllerActivityClassName(CastExpandedControlsActivity.class.getName())
                .build();

        // The receiver application id is read from string resources, not fixed in code.
        return new CastOptions.Builder()
                .setReceiverApplicationId(context.getString(R.string.app_id_google_cast))
                .setCastMediaOptions(options)
                .build();

    }

    @Override
    public List<SessionProvider> getAdditionalSessionProviders(Context context) {
        return null;
    }

    /**
     * Picks the first image when type is 0 or when the item has only one image, and otherwise the
     * second. For images [a, b], type 0 gives a and any other type gives b.
     */
    private static class CoverImagePicker extends ImagePicker {
        @Override
        public WebImage onPickImage(MediaMetadata mediaMetadata, int type) {

            // Null or image-less metadata returns null before the list is read, so the get(0)
            // below always has an element to take.
            if (mediaMetadata == null || !mediaMetadata.hasImages()) {
                return null;
            }

            List<WebImage> imageList = mediaMetadata.getImages();
            WebImage image;
            if ((imageList.size() == 1) || (type == 0)) {
                image = imageList.get(0);
            } else {
                image = imageList.get(1);
            }
            return image;
        }
    }
}
