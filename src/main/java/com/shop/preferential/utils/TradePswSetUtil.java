/*
 * Asks the server whether a user has set a trade password and reports a positive answer through
 * the caller's Handler. The request is asynchronous, so the boolean return value carries no
 * result; the caller learns the answer only from message 1 on its handler.
 */
package com.shop.preferential.utils;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.shop.preferential.R;
import com.shop.preferential.request.HttpConnectUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class TradePswSetUtil {
	
	private Activity activity;
	private Handler handler;
	
	public TradePswSetUtil(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}
	
	/**
	 * 检查是否设置了交易密码，结果通过handler通知
	 */
	public boolean isHaveTradePsw(String userId) {
		
		if (AbWifiUtil.isConnectivity(activity)){
			RequestParams params = new RequestParams();
			params.addBodyParameter("id", userId);
			HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.1/Api/index/checkpass", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String responseString = responseInfo.result;
					Log.i("----checkpass----", responseString);
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						String code = jsonObject.getString("code");
						String message = jsonObject.getString("message");
						if (code.equals("200")) {
							Log.i("----message----", message);
							JSONObject data = jsonObject.getJSONObject("data");
							String pass = data.getString("pass");
							// The handler receives what=1 only for code "200" with data.pass equal
							// to "1"; any other pass value or code, a parse error or a network
							// failure sends nothing.
							if (pass.equals("1")) {
								handler.sendEmptyMessage(1);
							}
						} else {
							Log.i("----message----", message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException e, String s) {
					
				}
			});
		} else {
			// Offline, the request is skipped and a toast with the network-failure string is shown
			// instead.
			ToastUtil.showToast(activity, activity.getResources().getString(R.string.network_connect_failed));
		}
		// Reached on every path before any response arrives, so the return value is always false.
		return false;
	}
}
