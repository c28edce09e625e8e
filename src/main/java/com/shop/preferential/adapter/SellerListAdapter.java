/*
 * Shows seller rows with a truncated name and address, average cost, an image loaded through the
 * ImageLoader, a score drawn as stars and a distance string. Views are recycled with a ViewHolder
 * in the tag, and the click listener is reset on each bind. initClick is the tap action and opens
 * DetailActivity with the merchant id. ConsumeAdapter overrides it, so a subclass can change the
 * tap without touching row binding. The raw itemLists must hold only SellerListInfo.SellerInfo
 * items for getView's cast to succeed.
 */
package com.shop.preferential.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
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
import com.shop.preferential.pojo.SellerListInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.detail.DetailActivity;

import java.util.ArrayList;
import java.util.List;

public class SellerListAdapter<T> extends BaseAdapter {
	/**
	 * Starts as an empty list. setData stores the caller's list itself, which addAll and clearList
	 * then mutate directly.
	 */
	List itemLists = new ArrayList();
	Activity context;
	private ImageLoader mImageLoader;
	@SuppressWarnings("unused")
	@Inject private LayoutInflater mInflater;
	public SellerListAdapter(Activity context, ImageLoader imageLoader) {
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
		// Every row reports id 0, so ids cannot distinguish rows.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final SellerListInfo.SellerInfo info = (SellerListInfo.SellerInfo) itemLists.get(position);
		ViewHolder holder;
		// Children are looked up only for a new view. A recycled view returns its ViewHolder from
		// the tag, so every row must use the main_item_view layout.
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
		// maxStrLength gets a limit of 8 for the name and 20 for the address.
		String name = PublicMethod.maxStrLength(info.getMerchantName(), 8);
		String add = PublicMethod.maxStrLength(info.getMerchantAddress(), 20);
		holder.textName.setText(name);
		holder.textAdd.setText("地址:"+add);
		holder.textMoneny.setText("人均:"+info.getAverageCost());
		// The click calls initClick by virtual dispatch, so a subclass override such as
		// ConsumeAdapter's decides the action.
		convertView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initClick(info);
			}
		});
		holder.imgView.setImageUrl(info.getMerchantImages(), mImageLoader);
		// Stars are drawn only when the score is non-empty, and a recycled row's stars are cleared
		// otherwise. A non-numeric score makes parseDouble throw NumberFormatException.
		if (!TextUtils.isEmpty(info.getScore())) {
			double score = Double.parseDouble(info.getScore());
			PublicMethod.initLayoutStar(context,score,holder.layoutStar);
		} else {
			holder.layoutStar.removeAllViews();
		}
		// The distance is reformatted by tokm on every bind, so a recycled row never keeps an old
		// value.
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

	public void initClick(SellerListInfo.SellerInfo info) {
		Intent intentMsg = new Intent(context, DetailActivity.class);
		intentMsg.putExtra(Constants.MER_ID, info.getMerchantId());
		context.startActivity(intentMsg);
	}

	/**
	 * notifyDataSetInvalidated follows a full swap, whereas addAll uses notifyDataSetChanged
	 * because the existing rows stay valid.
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
	 * A null argument is ignored. A null itemLists adopts the given list; otherwise the items are
	 * appended, e.g. 20 rows plus a page of 10 give getCount 30.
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
