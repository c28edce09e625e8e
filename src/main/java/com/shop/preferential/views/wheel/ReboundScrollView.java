package com.shop.preferential.views.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** The scrolling body of the profile screen. */
public class ReboundScrollView extends ScrollView {
    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
