// Stand-in for the Google Cast framework's IntroductoryOverlay (not served by any registry here): only the members the app calls.
package com.google.android.gms.cast.framework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.MenuItem;

/**
 * Introduces the cast button. Here it is a dialog with the title text; a single-time overlay is
 * shown once per installation.
 */
public interface IntroductoryOverlay {

    void show();

    void remove();

    interface OnOverlayDismissedListener {
        void onOverlayDismissed();
    }

    class Builder {
        private static final String PREF_SHOWN = "googlecast-introOverlayShown";

        private final Activity activity;
        private final MenuItem menuItem;
        private String titleText;
        private int overlayColor;
        private boolean singleTime;
        private OnOverlayDismissedListener listener;

        public Builder(Activity activity, MenuItem menuItem) {
            this.activity = activity;
            this.menuItem = menuItem;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setOverlayColor(int colorResId) {
            this.overlayColor = colorResId;
            return this;
        }

        public Builder setSingleTime() {
            this.singleTime = true;
            return this;
        }

        public Builder setOnOverlayDismissedListener(OnOverlayDismissedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * The overlay built here is only a plain dialog of the title text with an OK button. The
         * menu item and overlay color are kept but never used, unlike the Cast framework, which
         * draws an overlay in that color that highlights the cast button.
         */
        public IntroductoryOverlay build() {
            return new IntroductoryOverlay() {
                private AlertDialog dialog;

                @Override
                public void show() {
                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    if (dialog != null || (singleTime && preferences.getBoolean(PREF_SHOWN, false))) {
                        return;
                    }
                    preferences.edit().putBoolean(PREF_SHOWN, true).apply();
                    dialog = new AlertDialog.Builder(activity)
                            .setMessage(titleText)
                            .setPositiveButton(android.R.string.ok, null)
                            .create();
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface d) {
                            dialog = null;
                            if (listener != null) {
                                listener.onOverlayDismissed();
                            }
                        }
                    });
                    dialog.show();
                }

                /**
                 * Takes the overlay away without reporting a dismissal.
                 */
                @Override
                public void remove() {
                    if (dialog != null) {
                        dialog.setOnDismissListener(null);
                        dialog.dismiss();
                        dialog = null;
                    }
                }
            };
        }
    }
}
