/*
 * LeftView variant that only replaces the background set by initBg with the near_type_bg drawable.
 */
package com.shop.preferential.view.near;

import android.content.Context;
import android.widget.RelativeLayout;

import com.shop.preferential.R;

public class RightView extends LeftView {

	public RightView(Context context) {
		super(context);
	}

	@Override
	public void initBg(RelativeLayout layoutBg) {
		layoutBg.setBackgroundResource(R.drawable.near_type_bg);
	}
}
