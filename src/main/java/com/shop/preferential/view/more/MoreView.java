/*
 * Supplies the "more" tab page for the main activity. initView inflates view_more with no parent
 * and keeps it in baseView, updateView shows a short "update" toast, and clicks are ignored.
 */
package com.shop.preferential.view.more;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.shop.preferential.R;
import com.shop.preferential.view.base.BaseView;
import com.shop.preferential.view.main.MainActivity;

public class MoreView extends BaseView {

	public MoreView(MainActivity context) {
		super(context);
	}

	@Override
	public View initView() {
		baseView = LayoutInflater.from(context).inflate(R.layout.view_more,
				null);
		return baseView;
	}

	@Override
	public void updateView() {
		Toast.makeText(context, "update", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void viewClick(View view) {

	}

}
