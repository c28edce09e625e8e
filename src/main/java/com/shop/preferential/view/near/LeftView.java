/*
 * Builds one fixed-height row per class entry inside a given LinearLayout and tracks a single
 * selected position. Rows and data are kept in parallel lists, so position i in listViews matches
 * listItems entry i. itemState marks only the row at index as selected, and the row's background
 * selector shows that state. Row taps and the onRefresh/onLoadMore steps move index; taps also
 * notify the ViewOnClick callback.
 */
package com.shop.preferential.view.near;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.pojo.ClassInfo;
import com.shop.preferential.utils.PublicMethod;

import java.util.ArrayList;
import java.util.List;

public class LeftView {

	Context context;
	private List<ClassInfo.ChildrenInfo> listItems;
	private List<View> listViews;
	public int index = 0;
	private LayoutInflater mInflater;
	private int itemH;
	ViewOnClick viewOnClick;
	ItemClick itemClick;

	public LeftView(Context context) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		listViews = new ArrayList<View>();
		itemH = PublicMethod.getPxInt(context, 50);
	}

	public void initView(List<ClassInfo.ChildrenInfo> listItems, LinearLayout scrollLayout, boolean isNet) {
		scrollLayout.removeAllViews();
		// A null argument keeps the previous list; the first call needs a non-null list, since
		// addView iterates over it.
		if (listItems != null) {
			this.listItems = listItems;
		}
		addView(scrollLayout);
		// index is not reset here, so a re-init keeps the earlier selection, and an index past the
		// new list's end leaves no row selected.
		itemState(index);
	}

	private void addView(LinearLayout scrollView) {
		listViews.clear();
		
		initItemH();
		for (ClassInfo.ChildrenInfo card : listItems) {
			// indexOf returns the first equal entry, so two equal items would share a position.
			final int position = listItems.indexOf(card);
			View view = initItem(card, position);
			listViews.add(view);
			if(scrollView != null){
				scrollView.addView(view);
			}
		}
	}
	
	public void initItemH() {
		itemH = PublicMethod.getPxInt(context, 50);
	}

	private View initItem(ClassInfo.ChildrenInfo card, final int position) {
		View convertView = mInflater.inflate(R.layout.find_scroll_item, null);
		// The row height is itemH, the value getPxInt returns for 50.
		convertView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, itemH));
		TextView textTitle = (TextView) convertView
				.findViewById(R.id.find_text_name);
		RelativeLayout layout = (RelativeLayout) convertView
				.findViewById(R.id.find_relative_bg);
		initBg(layout);
		textTitle.setText(card.getName());
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				itemClick(position);
			}
		});

		return convertView;
	}

	public void itemClick(int position) {
		// The selection is updated before the callback, so a listener calling getIndex sees the
		// new position.
		index = position;
		itemState(index);
		if(viewOnClick != null){
			viewOnClick.click(index);
		}
	}
	
	public void initBg(RelativeLayout layout) {
		layout.setBackgroundResource(R.drawable.find_item_selector);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setItemClick(ItemClick itemClick) {
		this.itemClick = itemClick;
	}

	/**
	 * 设置Item颜色选中
	 * 
	 * @param index
	 */
	public void itemState(int index) {
		for (View view : listViews) {
			int positon = listViews.indexOf(view);
			if (positon == index) {
				view.setSelected(true);
			} else {
				view.setSelected(false);
			}
		}
	}
	
	public interface ItemClick {
		void onClick(int position, String type);
	}
	
	public void onRefresh() {
		// The moves are bounded: with 4 items, index 3 stays at 3 on onLoadMore, and index 0 stays
		// at 0 on onRefresh.
		if (index > 0) {
			index--;
		}
		itemState(index);
	}

	public void onLoadMore() {
		if (listItems != null && index < listItems.size() - 1) {
			index++;
		}
		itemState(index);
	}

	public boolean isEnd() {
		// Compares against listViews; for an empty list this tests index == -1, so it returns
		// false.
		return index == listViews.size() - 1;
	}

	public boolean isStart() {
		return index == 0;
	}

	public void setViewOnClick(ViewOnClick viewOnClick) {
		this.viewOnClick = viewOnClick;
	}

	
	public interface ViewOnClick {
		void click(int index);
	}
	
}
