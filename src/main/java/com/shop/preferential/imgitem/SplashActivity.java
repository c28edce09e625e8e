/*
 * Shows a full-screen image for one second, then routes the user: the first launch, with no stored
 * isFirst value, saves "false" and opens GuideActivity, and a later launch that finds "false"
 * opens MainWithFragmentActivity. The splash finishes either way, and it reports pause and resume
 * to JPush.
 */
package com.shop.preferential.imgitem;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.ViewUtils;
import com.shop.preferential.R;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.utils.SharedPreferencesUtils;

public class SplashActivity extends BaseActivity{
	
	public final static String GOTO_LOGINACTIVITY = "goto_loginactivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		ImageView imageView = new ImageView(this);
		LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
		imageView.setImageResource(R.mipmap.alpha_image);
		//设置imageview的缩放类型为CENTER_CROP
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setLayoutParams(mParams);
		setContentView(imageView);
		//一秒延迟跳转到下个页面
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				isFirst();
			}
		}.sendEmptyMessageDelayed(1, 1000);
		
	}
	

	/**
	 * 首次进入,如果第一次进入调入到引导界面
	 */
	private void isFirst() {
		if (TextUtils.isEmpty(SharedPreferencesUtils.getInstance(this).getData("isFirst"))) {
			SharedPreferencesUtils.getInstance(this).saveData("isFirst", "false");
			startActivity(GuideActivity.class);
		} else if (SharedPreferencesUtils.getInstance(this).getData("isFirst").equals("false")){
			startActivity(new Intent(this, MainWithFragmentActivity.class));
		}
		// Runs in every branch, which keeps the splash out of the back stack.
		finish();
	}
	
	@Override
	protected void onPause() {
	    super.onPause();
	    JPushInterface.onPause(this);
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    JPushInterface.onResume(this);
	}

}
