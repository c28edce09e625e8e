/*
 * Makes a network image square by measuring its height with the width's constraint whenever no
 * exact height is given.
 */
package com.shop.preferential.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/** A network image as tall as it is wide, unless its height is set. */
public class SquareNetworkImageView extends NetworkImageView {
    public SquareNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an exact width of 200 px and a wrap-content height, both specs become EXACTLY 200,
        // so the view measures 200 × 200.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightMeasureSpec : widthMeasureSpec);
    }
}
