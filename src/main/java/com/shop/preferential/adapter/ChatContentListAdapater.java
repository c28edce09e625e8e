/*
 * Chat list adapter that picks one of two row layouts per message, a self row or a friend row,
 * from each bean's friend flag. getItemViewType and getViewTypeCount make the list view keep
 * recycled rows separately per type. A recycled convertView therefore matches the layout getView
 * expects, and the cast of its tag to the matching holder succeeds. getView inflates or reuses the
 * row, then sets its content text for that type.
 */
package com.shop.preferential.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.beans.ChatContentBean;

import java.util.List;

public class ChatContentListAdapater extends BaseAdapter {
	private List<ChatContentBean> items;
	private Activity activity;
	/**
	 * View type values must stay 0 and 1, inside [0, getViewTypeCount()).
	 */
	private final int TYPE_1 = 0;
	private final int TYPE_2 = 1;
	private LayoutInflater inflater;

	public ChatContentListAdapater(List<ChatContentBean> items, Activity activity) {
		this.items = items;
		this.activity = activity;
		inflater = activity.getLayoutInflater();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Friend messages map to TYPE_2 (1) and the others to TYPE_1 (0); for example, messages self,
	 * friend, self give types 0, 1, 0.
	 */
	public int getItemViewType(int position) {
		if (items.get(position).getIsFriend())
			return TYPE_2 ;
		else
			return TYPE_1;
	}

	/**
	 * Must equal the number of distinct values getItemViewType returns; a smaller value would let
	 * the list view hand getView a row of the wrong layout.
	 */
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder1 holder1 = null;
		ViewHolder2 holder2=null;
		// The type is computed once and drives all three switches, so creating, reusing and
		// binding the row all use the same holder class.
		int type=getItemViewType(position);
		if (null == convertView ) {
			switch (type) {
			case TYPE_1:
				holder1= new ViewHolder1();
				convertView = inflater.inflate(R.layout.item_chat_list_for_self, null);
				holder1.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
				holder1.tv_self_chat_content = (TextView) convertView.findViewById(R.id.tv_self_chat_content);
				holder1.iv_icon_self= (ImageView) convertView.findViewById(R.id.iv_icon_self);
				convertView.setTag(holder1);
				break;
			case TYPE_2:
				holder2= new ViewHolder2();
				convertView = inflater.inflate(R.layout.item_chat_list_for_friend, null);
				holder2.tv_friend_chat_content = (TextView) convertView.findViewById(R.id.tv_friend_chat_content);
				holder2.iv_icon_friend= (ImageView) convertView.findViewById(R.id.iv_icon_friend);
				convertView.setTag(holder2);
				break;
			}
		} else {
			// On reuse the tag holds the holder created for this same type, because the list view
			// recycles rows by type.
			switch (type) {
			case TYPE_1:
				holder1= (ViewHolder1) convertView.getTag();
				break;
			case TYPE_2:
				holder2= (ViewHolder2) convertView.getTag();
				break;
			}
		}
		switch (type) {
		case TYPE_1:
			holder1.tv_self_chat_content.setText(items.get(position).getContent());
			break;
		case TYPE_2:
			holder2.tv_friend_chat_content.setText(items.get(position).getContent());
			break;
		}
		return convertView;
	}

	class ViewHolder1 {
		TextView tv_self_chat_content,tv_time;
		ImageView iv_icon_self;
	}

	class ViewHolder2 {
		TextView tv_friend_chat_content;
		ImageView iv_icon_friend;
	}
}
