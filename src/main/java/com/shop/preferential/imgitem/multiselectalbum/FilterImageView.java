package com.shop.preferential.imgitem.multiselectalbum;

import android.content.Context;
import android.widget.ImageView;

/** A chosen picture in the row of a comment's pictures. */
public class FilterImageView extends ImageView {
    public FilterImageView(Context context) {
        super(context);
    }
}
