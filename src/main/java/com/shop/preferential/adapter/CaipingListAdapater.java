/*
 * List adapter that shows a list of JSON objects in rows inflated from one layout, reusing each
 * row's view holder. The backing list is the caller's own list object, so the add and clear
 * methods change it directly. None of these methods call notifyDataSetChanged, so the caller must
 * notify the list view after changing the data.
 */
package com.shop.preferential.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.navisdk.util.common.StringUtils;
import com.shop.preferential.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 菜谱适配器
 */
public class CaipingListAdapater extends BaseAdapter {

	/**
	 * Must not be null: getCount and getView read it without a check.
	 */
	private List<JSONObject> items;
	private Activity activity;

	public CaipingListAdapater(Activity activity, List<JSONObject> items) {
		this.items = items;
		this.activity = activity;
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated and its four text views looked up only when the list view offers no
		// recycled row. The holder stored as the view's tag saves those lookups when a row is
		// reused.
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			LayoutInflater mInflater = activity.getLayoutInflater();
			convertView = mInflater.inflate(R.layout.item_caiping_list_view, null);
			holder.tv_caiping_name = (TextView) convertView.findViewById(R.id.tv_caiping_name);
			holder.tv_caiping_price = (TextView) convertView.findViewById(R.id.tv_caiping_price);
			holder.tv_caiping_number = (TextView) convertView.findViewById(R.id.tv_caiping_number);
			holder.tv_caiping_price_intotal = (TextView) convertView.findViewById(R.id.tv_caiping_price_intotal);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject obj = items.get(position);
		if (null != obj) {
			try {
				// getString throws JSONException when the key is absent; it is caught and logged,
				// so a row without content still returns its view.
				String content = obj.getString("content");
				StringUtils.isEmpty(content);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

	/**
	 * Appends every object in the given list; a data-change notification must follow for the list
	 * view to show them.
	 */
	public void addNewsItem(List<JSONObject> newsItems) {
		items.addAll(newsItems);
	}

	public void addNewItem(JSONObject newItem) {
		items.add(newItem);
	}

	public void clearItems() {
		items.clear();
	}

	private class ViewHolder {
		TextView tv_caiping_name, tv_caiping_price, tv_caiping_number, tv_caiping_price_intotal;
	}
}
