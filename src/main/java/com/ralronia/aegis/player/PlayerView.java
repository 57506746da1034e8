/*
 * A FrameLayout whose first child is a SurfaceView filling it. Views added later, such as the
 * fragment's poster, stack above the surface.
 */
package com.ralronia.aegis.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Holds the surface the native player renders into, centred in this view.
 */
public class PlayerView extends FrameLayout {

    /**
     * Package-private, so classes of this package can reach the surface directly.
     */
    final SurfaceView surfaceView;

    public PlayerView(Context context) {
        this(context, null);
    }

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }
}
