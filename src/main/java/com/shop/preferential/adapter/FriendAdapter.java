/*
 * Fills a friend list whose rows come from two kinds of item in one untyped list. Plain JSONObject
 * records show name, phone and avatar only, while FriendInfo.ItemInfo rows also show a friend
 * count and can expand. Expansion state lives on each ItemInfo. A tap flips it, and
 * notifyDataSetChanged rebuilds every row, which then adds or leaves out the nested rows. setData
 * swaps the list and addAll appends to it.
 */
package com.shop.preferential.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.bases.Const;
import com.shop.preferential.pojo.FriendInfo;
import com.shop.preferential.utils.PublicMethod;

import java.util.List;

import org.json.JSONObject;

/**
 * Friend rows of either tree: a JSONObject (username, simg, phone) or a FriendInfo.ItemInfo, whose
 * tap opens or closes the list of its own friends (resultTwo).
 */
public class FriendAdapter extends BaseAdapter {
	List itemLists;
	Activity context;
	private LayoutInflater mInflater;

	public FriendAdapter(Activity context, List<?> itemLists) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.itemLists = itemLists;
	}

	@Override
	public int getCount() {
		return itemLists.size();
	}

	@Override
	public Object getItem(int position) {
		return itemLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call instead of reusing convertView, so the nested
		// container always starts empty and nested rows never pile up from an earlier binding.
		View view = mInflater.inflate(R.layout.item_friend, null);
		TextView textName = (TextView) view.findViewById(R.id.friend_item_name);
		TextView textPhone = (TextView) view.findViewById(R.id.friend_item_phone);
		TextView textNum = (TextView) view.findViewById(R.id.friend_item_num);
		ImageView imgView = (ImageView) view.findViewById(R.id.friend_item_img);
		LinearLayout layoutTwo = (LinearLayout) view.findViewById(R.id.friend_item_two);
		Object item = itemLists.get(position);
		if (item instanceof JSONObject) {
			JSONObject friend = (JSONObject) item;
			String simg = friend.optString("simg");
			textName.setText(friend.optString("username"));
			textPhone.setText(friend.optString("phone"));
			// A relative avatar path gets the image base prepended: "/a.png" becomes
			// BASE_IMAGE_REQUEST_URL + "/a.png". Any other value is passed through unchanged.
			PublicMethod.initImg(context, simg.startsWith("/") ? Const.BASE_IMAGE_REQUEST_URL + simg : simg, imgView);
			// JSON rows stop here, so they get no friend count, no nested rows and no click
			// handler.
			return view;
		}
		// An item that is neither a JSONObject nor an ItemInfo makes this cast throw
		// ClassCastException.
		final FriendInfo.ItemInfo info = (FriendInfo.ItemInfo) item;
		textName.setText(info.getPersonName());
		textPhone.setText(info.getPersonTel());
		textNum.setText("好友 " + info.getFriendNum());
		textNum.setVisibility(View.VISIBLE);
		PublicMethod.initImg(context, info.getPersonImage(), imgView);
		if (info.isVisable() && info.getItemList() != null) {
			for (FriendInfo.ItemTwoInfo two : info.getItemList()) {
				TextView textTwo = (TextView) mInflater.inflate(R.layout.item_friend_two, layoutTwo, false);
				textTwo.setText(two.getPersonName() + "  " + two.getPersonTel());
				layoutTwo.addView(textTwo);
			}
		}
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				info.setVisable(!info.isVisable());
				notifyDataSetChanged();
			}
		});
		return view;
	}

	public void setData(List<?> data) {
		this.itemLists = data;
		notifyDataSetInvalidated();
	}

	public void addAll(List<?> data) {
		if (data == null)
			return;
		itemLists.addAll(data);
		notifyDataSetChanged();
	}
}
