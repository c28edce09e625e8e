/*
 * Lists the reviews of the merchant whose DetialInfo DetailActivity stored in the application; no
 * network request is made. Each DetialResult is inflated into a row showing the reviewer name,
 * time, text and stars.
 */
package com.shop.preferential.view.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.pojo.DetialInfo;
import com.shop.preferential.pojo.DetialInfo.DetialResult;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.base.BaseActivity;

import java.util.List;

import roboguice.inject.InjectView;

public class ReviewActivity extends BaseActivity {

	@InjectView(R.id.view_detail_result)
	private LinearLayout layoutResult;
   
	@Override
	protected void onCreate(Bundle arg) {
		super.onCreate(arg);
		setContentView(R.layout.review_view);
		setupNavigationBar(R.id.navigation_bar);
		addBackBtn(null);
		setTitle("评论详情");
		initApp();
		// Expects the application to hold a DetialInfo, which DetailActivity sets before opening
		// this screen.
		initView(appLication.getDetailInfo());
	}

	private void initView(DetialInfo detailInfo) {
		List<DetialResult> classList = detailInfo.getClassList();
		// With no reviews, the result layout keeps its default visibility and stays empty.
		if (classList != null && classList.size() > 0) {
			layoutResult.setVisibility(View.VISIBLE);
			for (DetialResult result : classList) {
				layoutResult.addView(initItem(result));
			}
		}
	}

	private View initItem(DetialResult itemInfo) {
		LayoutInflater mInflater = LayoutInflater.from(this);
		View convertView = mInflater.inflate(R.layout.result_view, null);
		TextView textTitle = (TextView) convertView
				.findViewById(R.id.find_text_name);
		TextView textTime = (TextView) convertView
				.findViewById(R.id.find_text_titme);
		TextView textContent = (TextView) convertView
				.findViewById(R.id.find_text_content);
		LinearLayout layoutStar = (LinearLayout) convertView
				.findViewById(R.id.view_detail_star_add);
		textTitle.setText(itemInfo.getPersonName());
		textTime.setText(itemInfo.getEvaluateTime());
		textContent.setText(itemInfo.getEvaluateContent());
		// Stars are drawn only for a non-empty score, and that score must parse as a double.
		if(!TextUtils.isEmpty(itemInfo.getScore())){
			double score = Double.parseDouble(itemInfo.getScore());
		PublicMethod.initLayoutStar(this, score, layoutStar);
		}
		return convertView;
	}

}
