/*
 * A RatingBar with only the constructor that layout inflation uses; it behaves as a plain
 * RatingBar.
 */
package com.shop.preferential.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RatingBar;

public class FlexibleRatingBar extends RatingBar {
    public FlexibleRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
