/*
 * Shows the user's code image in a wrap-content dialog, downloaded asynchronously by ImageLoader
 * from a fixed path ending in the stored user id.
 */
package com.shop.preferential.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.preferential.R;
import com.shop.preferential.utils.SharedPreferencesUtils;

public class TwoDBarCodeDialog extends BaseDialog {

	private ImageView iv_q_code;
	private String url = "http://203.0.113.20/Api/index/zhucema/id/";

	public TwoDBarCodeDialog(Context context) {
		super(context);
		initView();
	}

	public void initView() {
		View convertView = LayoutInflater.from(context).inflate(R.layout.dialog_twodbar_code, null);
		iv_q_code = (ImageView) convertView.findViewById(R.id.iv_q_code);
		setContentView(convertView);
		// With no stored user id the default "1" is used, so the image for that id is shown
		// instead.
		String userId = SharedPreferencesUtils.getInstance(context).getData("userId","1");
		ImageLoader.getInstance().displayImage(url+userId,iv_q_code);

		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}
}
