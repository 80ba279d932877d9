/*
 * Pinch-zoom container: a ScaleGestureDetector turns pinches into a scale factor, which is kept
 * between 1 and 5 and applied to the first child.
 */
package com.selridex.photocollage.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.FrameLayout;

/** A frame whose child is zoomed with a pinch, between its own size and five times it. */
public class ZoomLayout extends FrameLayout {
    /**
     * The zoom carries over between gestures, because each pinch multiplies the value already
     * stored.
     */
    public float scale = 1f;
    private final ScaleGestureDetector detector;

    public ZoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector gesture) {
                // Example: at scale 4 a pinch factor of 1.5 gives 6, clamped to 5; at 1.2 a factor
                // of 0.5 gives 0.6, clamped to 1.
                scale = Math.max(1f, Math.min(scale * gesture.getScaleFactor(), 5f));
                // Only the first child is scaled, around its own pivot; a frame with no children
                // just updates scale.
                View child = getChildAt(0);
                if (child != null) {
                    child.setScaleX(scale);
                    child.setScaleY(scale);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector needs the whole event stream; returning true claims every touch so the
        // gesture is never lost part way through.
        detector.onTouchEvent(event);
        return true;
    }
}
