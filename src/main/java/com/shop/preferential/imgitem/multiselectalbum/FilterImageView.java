/*
 * An ImageView subclass with only the context constructor and no behaviour of its own.
 */
package com.shop.preferential.imgitem.multiselectalbum;

import android.content.Context;
import android.widget.ImageView;

public class FilterImageView extends ImageView {
    public FilterImageView(Context context) {
        super(context);
    }
}
