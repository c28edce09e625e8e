/*
 * Grid adapter that shows one image per element of a JSON array, loading each image from a fixed
 * server prefix joined with the element's img field. getItem extracts the JSONObject at a
 * position, getView builds the image URL from it, and the shared image loader does the download
 * and display.
 */
package com.shop.preferential.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.preferential.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户评论图片的Adapater
 */
public class CommentImageAdapater extends BaseAdapter {

	private JSONArray items;
	private Activity activity;

	public CommentImageAdapater(Activity activity, JSONArray items) {
		this.activity = activity;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.length();
	}

	/**
	 * Returns null, after logging the exception, when the element at the position is not a JSON
	 * object.
	 */
	@Override
	public JSONObject getItem(int position) {
		JSONObject obj = null;
		try {
			obj = items.getJSONObject(position);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Viewholder holder;
		if (null == convertView) {
			holder = new Viewholder();
			LayoutInflater mInflater = activity.getLayoutInflater();
			convertView = mInflater.inflate(R.layout.item_comment_image_gridview, null);
			holder.iv_comment = (ImageView) convertView.findViewById(R.id.iv_comment);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		try {
			// A missing img key throws JSONException, which is caught, so the cell is returned
			// without a new image.
			String imageUrl = "http://203.0.113.10" + getItem(position).getString("img");
			ImageLoader.getInstance().displayImage(imageUrl, holder.iv_comment);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class Viewholder {
		ImageView iv_comment;
	}
}
