// Stand-in for the Google Cast framework's NotificationOptions (not served by any registry here): only the members the app calls.
package com.google.android.gms.cast.framework.media;

import java.util.ArrayList;
import java.util.List;

public class NotificationOptions {

    private final List<String> actions;
    private final int[] compatActionIndices;
    private final String targetActivityClassName;

    private NotificationOptions(Builder builder) {
        actions = builder.actions;
        compatActionIndices = builder.compatActionIndices;
        targetActivityClassName = builder.targetActivityClassName;
    }

    public List<String> getActions() {
        return actions;
    }

    public int[] getCompatActionIndices() {
        return compatActionIndices;
    }

    public String getTargetActivityClassName() {
        return targetActivityClassName;
    }

    public static class Builder {
        /**
         * An unset action list stays empty in this stub, unlike the Cast framework's builder,
         * which defaults to toggle playback and stop casting with compact-view indices 0 and 1.
         */
        private List<String> actions = new ArrayList<>();
        private int[] compatActionIndices = new int[0];
        private String targetActivityClassName;

        /**
         * At most 5 actions, and at most 3 compact-view indices, each an index into actions.
         */
        public Builder setActions(List<String> actions, int[] compatActionIndices) {
            if (actions.size() > 5 || compatActionIndices.length > 3) {
                throw new IllegalArgumentException("Invalid number of actions");
            }
            for (int index : compatActionIndices) {
                if (index < 0 || index >= actions.size()) {
                    throw new IllegalArgumentException("Index " + index + " in compatActionIndices out of range");
                }
            }
            this.actions = new ArrayList<>(actions);
            this.compatActionIndices = compatActionIndices.clone();
            return this;
        }

        public Builder setTargetActivityClassName(String className) {
            this.targetActivityClassName = className;
            return this;
        }

        public NotificationOptions build() {
            return new NotificationOptions(this);
        }
    }
}
