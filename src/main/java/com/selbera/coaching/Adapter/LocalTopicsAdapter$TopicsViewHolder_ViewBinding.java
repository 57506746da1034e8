/*
 * Copies the row's title TextView into a LocalTopicsAdapter.TopicsViewHolder when ButterKnife.bind
 * runs, and clears it again on unbind.
 */
package com.selbera.coaching.Adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class LocalTopicsAdapter$TopicsViewHolder_ViewBinding implements Unbinder {
    private LocalTopicsAdapter.TopicsViewHolder target;

    public LocalTopicsAdapter$TopicsViewHolder_ViewBinding(LocalTopicsAdapter.TopicsViewHolder target, View source) {
        this.target = target;
        // Throws if the inflated row has no view with this id or that view is not a TextView, so
        // the layout must keep both.
        target.mTVTopic = Utils.findRequiredViewAsType(source, R.id.tv_topic_title, "field 'mTVTopic'", TextView.class);
    }

    public void unbind() {
        LocalTopicsAdapter.TopicsViewHolder target = this.target;
        if (target != null) {
            this.target = null;
            target.mTVTopic = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
