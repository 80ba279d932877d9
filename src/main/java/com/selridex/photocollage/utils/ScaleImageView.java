/*
 * An ImageView whose measured height follows its image's aspect ratio at the width it was given,
 * never taller than the normal measure allows.
 */
package com.selridex.photocollage.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/** An ImageView that takes its image's proportions, as wide as it may be and no higher. */
public class ScaleImageView extends AppCompatImageView {

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Drawable drawable = getDrawable();
        // No drawable, or one with no intrinsic width, keeps the normal measure and avoids
        // dividing by zero.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        int width = getMeasuredWidth();
        // Example: a measured width of 1080 and a 400 by 300 image give 1080 × 300 / 400 = 810.
        int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
        // Capping at the measured height keeps the view from growing taller than its parent
        // allowed.
        setMeasuredDimension(width, Math.min(height, getMeasuredHeight()));
    }
}
