/*
 * A ScrollView with only the constructor that layout inflation uses; it scrolls as a plain
 * ScrollView.
 */
package com.shop.preferential.views.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ReboundScrollView extends ScrollView {
    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
