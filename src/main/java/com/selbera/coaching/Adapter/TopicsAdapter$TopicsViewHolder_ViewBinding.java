/*
 * Stores the topic name view and the expand container of a TopicsAdapter.TopicsViewHolder when the
 * holder binds, and nulls both on unbind.
 */
package com.selbera.coaching.Adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selbera.coaching.R;

public class TopicsAdapter$TopicsViewHolder_ViewBinding implements Unbinder {
    private TopicsAdapter.TopicsViewHolder target;

    public TopicsAdapter$TopicsViewHolder_ViewBinding(TopicsAdapter.TopicsViewHolder target, View source) {
        this.target = target;
        target.mTvTopicName = Utils.findRequiredViewAsType(source, R.id.tvTopicName, "field 'mTvTopicName'", TextView.class);
        // Must be a LinearLayout whose first child is an ImageView, because TopicsAdapter swaps
        // the arrow drawable on that child.
        target.mLlExpand = Utils.findRequiredViewAsType(source, R.id.llExapand, "field 'mLlExpand'", LinearLayout.class);
    }

    /**
     * Unbinding twice throws, because the first call already set target to null.
     */
    public void unbind() {
        TopicsAdapter.TopicsViewHolder target = this.target;
        if (target != null) {
            this.target = null;
            target.mTvTopicName = null;
            target.mLlExpand = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
