/*
 * Shows hot merchants as rows with a truncated name and address, average cost, a network image and
 * a distance string. Tapping a row opens DetailActivity for that merchant's id. Rows are recycled
 * through convertView, with a ViewHolder kept as the view tag. The list is raw-typed, so every
 * element must be a HotInfo.IndexHotInfo or getView's cast throws ClassCastException. setData
 * swaps the list, addAll appends to it and clearList empties it.
 */
package com.shop.preferential.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.inject.Inject;
import com.shop.preferential.R;
import com.shop.preferential.constant.Constants;
import com.shop.preferential.custom.SquareNetworkImageView;
import com.shop.preferential.pojo.HotInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.detail.DetailActivity;

import java.util.ArrayList;
import java.util.List;

public class HotAdapter<T> extends BaseAdapter {
	/**
	 * Starts as an empty list. setData stores the caller's own list here, and addAll and clearList
	 * then mutate that list directly.
	 */
	List itemLists = new ArrayList();
	Activity context;
	private ImageLoader mImageLoader;
	@SuppressWarnings("unused")
	@Inject private LayoutInflater mInflater;

	public HotAdapter(Activity context, ImageLoader imageLoader) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		mImageLoader = imageLoader;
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
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HotInfo.IndexHotInfo info = (HotInfo.IndexHotInfo) itemLists.get(position);
		ViewHolder holder;
		// Child views are looked up only for a new view; a recycled view returns its ViewHolder
		// from the tag, which relies on every row using main_item_view.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.main_item_view, null);
			holder = new ViewHolder();
			holder.textName = (TextView) convertView.findViewById(R.id.main_item_text_name);
			holder.textAdd = (TextView) convertView.findViewById(R.id.main_item_text_add);
			holder.textMoneny = (TextView) convertView.findViewById(R.id.main_item_text_moneny);
			holder.textDistance = (TextView) convertView.findViewById(R.id.main_item_text_juli);
			holder.imgView = (SquareNetworkImageView) convertView.findViewById(R.id.iv_image1);
			holder.layoutStar = (LinearLayout) convertView.findViewById(R.id.main_item_layout_star);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// maxStrLength gets a limit of 10 for the name, two more than SellerListAdapter uses, and
		// 20 for the address.
		String name = PublicMethod.maxStrLength(info.getMerchantName(),10);
		String add = PublicMethod.maxStrLength(info.getMerchantAddress(), 20);
		holder.textName.setText(name);
		holder.textAdd.setText("地址:"+add);
		holder.textMoneny.setText("人均:"+info.getAverageCost());
		// The listener is set on every bind, so a recycled row opens the merchant it now shows and
		// not the one it held before.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initClick(info);
			}
		});
		holder.imgView.setImageUrl(info.getMerchantImages(), mImageLoader);
		String disStr = PublicMethod.tokm(info.getDistance());
		holder.textDistance.setText(disStr);
		return convertView;
	}

	private class ViewHolder {
		TextView textName;
		TextView textAdd;
		TextView textMoneny;
		TextView textDistance;
		SquareNetworkImageView imgView;  
		LinearLayout layoutStar;
	}

	public void initClick(HotInfo.IndexHotInfo info) {
		Intent intentMsg = new Intent(context, DetailActivity.class);
		intentMsg.putExtra(Constants.MER_ID,info.getMerchantId());
		context.startActivity(intentMsg);
	}

	/**
	 * notifyDataSetInvalidated follows a full swap, while addAll uses notifyDataSetChanged because
	 * the existing rows stay valid.
	 */
	public void setData(List<T> data) {
		this.itemLists = data;
		notifyDataSetInvalidated();
	}

	public void clearList() {
		itemLists.clear();
		notifyDataSetInvalidated();
	}

	/**
	 * A null argument is ignored. A null itemLists adopts the given list as is; otherwise the
	 * items are appended, e.g. 5 rows plus 10 give getCount 15.
	 */
	public void addAll(List<T> data) {
		if (data == null)
			return;
		if (itemLists == null) {
			this.itemLists = data;
		} else {
			itemLists.addAll(data);
		}
		notifyDataSetChanged();
	}
}
