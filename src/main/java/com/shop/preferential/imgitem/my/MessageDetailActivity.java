/*
 * Loads one message by the "id" intent extra and shows its title, formatted add time and
 * description. onCreate injects the three text views and calls getMessage, which posts the id to a
 * remote endpoint when a connection is available. A "200" reply is unpacked and handed to
 * setDataToView, and the reply's message is toasted whatever the code.
 */
package com.shop.preferential.imgitem.my;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.request.HttpConnectUtil;
import com.shop.preferential.utils.AbDateUtil;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * ViewUtils.inject in onCreate fills all three fields, so they are null before that call.
	 */
	@ViewInject(R.id.tv_msg_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_add_time)
	private TextView tv_add_time;
	@ViewInject(R.id.tv_content_1)
	private TextView tv_content_1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message);
		ViewUtils.inject(this);
		initActionBar("消息详情", R.mipmap.btn_goback, "", this);
		
		Intent intent = getIntent() ;
		// getMessage runs only when an intent is present, and the id is passed on as read, with no
		// null check.
		if(null != intent){
			String id = intent.getStringExtra("id") ;
			getMessage(id);
		}
	}

	
	private void getMessage(String id) {
		if (AbWifiUtil.isConnectivity(this)) {
			// Both callbacks dismiss this dialog; with no connection it is never shown.
			showProgressDialog("正在加载消息详情....");
			// 调用接口
			RequestParams params = new RequestParams();
			SharedPreferencesUtils.getInstance(activity).getData("userId", "1") ;
			// The message id is the only body parameter sent.
			params.addBodyParameter("id", id);
			HttpConnectUtil.getInstance().postHaveParams(
					"http://203.0.113.10/Api/index/messinfo", params,
					new RequestCallBack<String>() {
						@Override
						public void onSuccess(
								ResponseInfo<String> responseInfo) {
							String responseString = responseInfo.result;
							Log.e("---responseString---", responseString);

							try {
								JSONObject responseJson = new JSONObject(
										responseString);
								String message = responseJson
										.getString("message");
								if (responseJson.getString("code")
										.equals("200")) {
									JSONObject data = responseJson
											.getJSONObject("data");
									String title = data.getString("title");
									// addtime arrives as a string, is parsed to a long and is
									// formatted as year-month-day hour:minute:second.
									String addTime = AbDateUtil.getStringByFormat(Long.valueOf(data.getString("addtime")), "yyyy-MM-dd HH:mm:ss");
									String description = data.getString("description");
									
									setDataToView(title, addTime, description);
								}
								// Shown for any reply code, so a failed lookup still reports the
								// server's message.
								ToastUtil.showToast(activity, message);
								cancelProgressDialog();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(HttpException error,
								String msg) {
							cancelProgressDialog();
							ToastUtil.showToast(activity, getResources().getString(
									R.string.network_connect_failed));
						}
					});

		} else {
			ToastUtil.showToast(this, getResources().getString(
					R.string.network_connect_failed));
		}
	}
	
	/**
	 * Writes the parsed values straight into the injected views and is called from the network
	 * callback.
	 */
	private void setDataToView(String title,String addTime,String description){
		tv_add_time.setText(addTime);
		tv_title.setText(title);
		tv_content_1.setText(description);
	}
	

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_left:
			// Finishes this activity directly rather than through AppManager.
			finish() ;
			break;

		default:
			break;
		}
	}

}
