/*
 * Slides a list row vertically into place over 500 ms: from 200 px below when down is true,
 * otherwise from 200 px above, ending at its normal position.
 */
package com.selbera.coaching.Adapter;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.support.v7.widget.RecyclerView;

public class AnimationHelper {

    public static void slideIn(RecyclerView.ViewHolder holder, boolean down){
        // ObjectAnimator exists only from API 11 (Honeycomb), so on older devices the row simply
        // appears without animation.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ObjectAnimator objAnim = ObjectAnimator.ofFloat(holder.itemView,
                    "translationY", down?200: -200, 0);
            objAnim.setDuration(500);
            objAnim.start();
        }
    }
}
