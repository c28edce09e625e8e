/*
 * Clips a network-loaded image to a rounded rectangle before the normal image drawing runs.
 */
package com.shop.preferential.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/** A network image with rounded corners. */
public class NetworkRoundedImageView extends NetworkImageView {
    private final Path path = new Path();

    public NetworkRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Sets a corner radius of 6 dp in pixels, e.g. 12 px at density 2.
        float r = 6 * getResources().getDisplayMetrics().density;
        path.reset();
        path.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), r, r, Path.Direction.CW);
        // The clip must come before super.onDraw so the image's corners are cut away; the path is
        // reused and reset on each draw.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }
}
