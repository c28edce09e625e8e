/*
 * Shows a screen-sized dropdown list of ItemInfo rows and reports the row the user taps. Each
 * working constructor builds the PopupWindow first, which sets layoutContent, then inflates one
 * row per item into it and marks row 0 selected. A tap stores the row position in index, moves the
 * selection highlight, dismisses the popup and passes the item to sorInter when one was given,
 * otherwise to classInter. The no-argument constructor builds nothing and serves only as the outer
 * instance needed to create ItemInfo objects.
 */
package com.shop.preferential.view.near;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.inter.NearInter;
import com.shop.preferential.inter.SortInter;
import com.shop.preferential.utils.PublicMethod;

import java.util.ArrayList;
import java.util.List;

public class NextPopup {

	PopupWindow popupWindow;
	LinearLayout layoutContent;
	private List<View> listViews;
	/**
	 * Position of the selected row; it starts at 0, so the first item is highlighted as soon as
	 * the popup is built.
	 */
	public int index = 0;
	Activity context;
	View view;
	RightView rightView;

	NearInter classInter;
	SortInter sorInter;

	int itemH;
	List<ItemInfo> listItems;

	public NextPopup(Activity context, NearInter inter,
			List<ItemInfo> listItems, boolean f) {
		this.context = context;
		this.classInter = inter;
		// Row height in pixels, from 50 passed through PublicMethod.getPxInt; every row gets
		// exactly this height.
		itemH = PublicMethod.getPxInt(context, 50);
		this.listItems = listItems;
		this.listViews = new ArrayList<View>();

		initPopupWindow();

		initLayout(layoutContent);
		itemState(index);
	}

	public NextPopup(Activity context, SortInter inter, List<ItemInfo> listItems) {
		this.context = context;
		this.sorInter = inter;
		itemH = PublicMethod.getPxInt(context, 50);
		this.listItems = listItems;
		this.listViews = new ArrayList<View>();

		initPopupWindow();

		initLayout(layoutContent);
		itemState(index);
	}

	public NextPopup() {
	}

	private void initPopupWindow() {

		View contentView = LayoutInflater.from(context).inflate(
				R.layout.next_popup_view, null);
		// 创建PopupWindow实例

		int width = PublicMethod.getDisplayWidth(context);
		int height = PublicMethod.getDisplayHeight(context);

		layoutContent = (LinearLayout) contentView
				.findViewById(R.id.pop_layout_content);

		// Focusable window as wide and tall as the display, shown later below an anchor view.
		popupWindow = new PopupWindow(contentView, width, height, true);
		popupWindow.setTouchable(true);

		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
				// 这里如果返回true的话，touch事件将被拦截
			}
		});
		// 设置PopupWindow的背景
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(
				R.color.pop_bg));
	}

	public void showPopupWindow(View view) {

		this.view = view;

		popupWindow.showAsDropDown(view);
	}

	private void initLayout(LinearLayout layout) {

		listViews.clear();

		for (ItemInfo itemInfo : listItems) {
			// indexOf relies on ItemInfo's default identity equality, so the position is the first
			// place this exact object occurs in the list.
			int index = listItems.indexOf(itemInfo);
			View view = initItem(itemInfo, index);
			listViews.add(view);
			layoutContent.addView(view);
		}

	}

	private View initItem(final ItemInfo itemInfo, final int position) {
		View convertView;
		convertView = LayoutInflater.from(context).inflate(
				R.layout.find_scroll_item, null);

		convertView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, itemH));

		TextView textTitle = (TextView) convertView
				.findViewById(R.id.find_text_name);
		RelativeLayout layout = (RelativeLayout) convertView
				.findViewById(R.id.find_relative_bg);

		textTitle.setText(itemInfo.getTitle());

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				index = position;
				itemState(index);
				popupWindow.dismiss();

				// Only the sort constructor sets sorInter, so a popup built with a NearInter
				// always reports through nearClick.
				if (sorInter == null) {
					classInter.nearClick(itemInfo);
				} else {
					sorInter.sortClick(itemInfo);
				}

			}
		});
		return convertView;
	}

	/**
	 * Highlights the row at index and clears the rest; an index outside the rows leaves none
	 * selected.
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

	/**
	 * Inner class, so callers need an enclosing NextPopup, e.g. (new NextPopup()).new
	 * ItemInfo(...); title is the row text and type is the value the receiving screen reads.
	 */
	public class ItemInfo {

		public ItemInfo(String title, String type) {
			this.title = title;
			this.type = type;
		}

		private String title;
		private String type;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}
	}

}
