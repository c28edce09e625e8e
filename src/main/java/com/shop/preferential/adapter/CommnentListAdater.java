/*
 * Adapter for a shop's comment list that binds each CommentBean's avatar, name, time and text to a
 * recycled row. Item storage, getItem, layoutInflater and context come from BaseAdapter2. Each row
 * also gets a fresh CommentImageAdapater over the comment's image array, so its nested
 * GridViewInScrollView shows that comment's pictures.
 */
package com.shop.preferential.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.preferential.R;
import com.shop.preferential.bases.BaseAdapter2;
import com.shop.preferential.beans.CommentBean;
import com.shop.preferential.views.FlexibleRatingBar;
import com.shop.preferential.views.GridViewInScrollView;

/**
 * 商家评论的适配器
 */
public class CommnentListAdater extends BaseAdapter2<CommentBean> {

	public CommnentListAdater(Activity context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.item_comment, null);
			holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
			holder.iv_comment_tag = (ImageView) convertView.findViewById(R.id.iv_comment_tag);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_add_time = (TextView) convertView.findViewById(R.id.tv_add_time);
			holder.tv_comment_detail = (TextView) convertView.findViewById(R.id.tv_comment_detail);
			holder.myRatingBar = (FlexibleRatingBar) convertView.findViewById(R.id.myRatingBar);
			holder.gv_comment_image = (GridViewInScrollView) convertView.findViewById(R.id.gv_comment_image);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CommentBean commentBean = getItem(position);
		// The shared image loader loads the avatar asynchronously from the bean's image URL.
		ImageLoader.getInstance().displayImage(commentBean.getImage(), holder.iv_user_icon);
		holder.tv_user_name.setText(commentBean.getName());
		holder.tv_add_time.setText(commentBean.getTime());
		holder.tv_comment_detail.setText(commentBean.getContent());
		// A new image adapter is set on every bind, so a recycled row's grid shows this comment's
		// images instead of those of the comment it showed before.
		CommentImageAdapater commentImageAdapater = new CommentImageAdapater(context, commentBean.getImg());
		holder.gv_comment_image.setAdapter(commentImageAdapater);

		return convertView;
	}

	private class ViewHolder {
		ImageView iv_user_icon, iv_comment_tag;
		TextView tv_user_name, tv_add_time, tv_comment_detail;
		FlexibleRatingBar myRatingBar;
		GridViewInScrollView gv_comment_image;
	}
}
