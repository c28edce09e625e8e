/*
 * Shows a row of dots that stays hidden until initCount builds them. After that,
 * setSelectIndicator marks one dot selected and clears the rest. The dots are kept in mIndicators
 * in the order they were added to the layout.
 */
package com.shop.preferential.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.shop.preferential.R;
import com.shop.preferential.utils.EnvironmentUtils;

import java.util.ArrayList;
import java.util.List;

public class TabPageIndicator extends LinearLayout {
	/**
	 * Holds only the dot image views, not the spacers, so a list index equals the dot's position.
	 */
	private List<View> mIndicators = new ArrayList<View>();
	
	public TabPageIndicator(Context context) {
		super(context);
		this.setVisibility(GONE);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setVisibility(GONE);
	}
	
	@SuppressLint("NewApi")
	public TabPageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setVisibility(GONE);
	}
	
	/**
	 * 初始化多少个小圆点
	 * @param count
	 */
	public void initCount(int count){
		// A count of zero or less changes nothing, so any earlier dots and the current visibility
		// stay as they were.
		if(count>0){
			mIndicators.clear();
			removeAllViews();
			setVisibility(VISIBLE);
			int space = EnvironmentUtils.dip2px(getContext(), 5);
			ImageView imageView = new ImageView(getContext());
			imageView.setBackgroundResource(R.drawable.tap_page_indicator);
			addView(imageView);
			mIndicators.add(imageView);
			// Each extra dot comes after a 5dp spacer, so count 3 gives dot, spacer, dot, spacer,
			// dot: five children and three entries in mIndicators.
			for(int i=1;i<count;i++){
				View view = new View(getContext());
				LinearLayout.LayoutParams layoutp = new LinearLayout.LayoutParams(space, LinearLayout.LayoutParams.MATCH_PARENT);
				addView(view,layoutp);
				ImageView indicator = new ImageView(getContext());
				indicator.setBackgroundResource(R.drawable.tap_page_indicator);
				addView(indicator);
				mIndicators.add(indicator);
			}
			setSelectIndicator(0);
		}
	}
	
	/**
	 * 设置选中的小圆点
	 * @param position
	 */
	public void setSelectIndicator(int position){
		// A position outside the list leaves every dot unselected.
		for(int i=0;i<mIndicators.size();i++){
			mIndicators.get(i).setSelected(i == position);
		}
	}
	
}
