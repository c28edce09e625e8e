/*
 * Profile hub screen whose layout entries all route through tabClick. One entry opens the profile
 * editor, one opens a fixed help page in WebViewActivity, and one asks the server for update info.
 * An update reply with code "0000" and update "1" shows a dialog whose positive button opens the
 * download URL with a VIEW intent. Any other reply only toasts the server message.
 */
package com.shop.preferential.view.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.inject.Inject;
import com.shop.preferential.R;
import com.shop.preferential.custom.ActivityAlertDialog;
import com.shop.preferential.custom.SquareNetworkImageView;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.http.HttpRequestByVolley;
import com.shop.preferential.pojo.LoginInfo;
import com.shop.preferential.pojo.UpdateInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.base.BaseActivity;
import com.shop.preferential.view.detail.WebViewActivity;

import org.json.JSONObject;

public class UserDetailActivity extends BaseActivity {
	LoginInfo loginInfo;
	private String hcoinsId;
	private SquareNetworkImageView imgeView;
	private ImageLoader mImageLoader;
	@Inject
	protected HttpRequestByVolley mVolley;
	@Override
	protected void onCreate(Bundle arg) {
		super.onCreate(arg);
		setContentView(R.layout.user_detail_view);
		setupNavigationBar(R.id.navigation_bar);
		addBackBtn(null);
		setTitle("个人资料");
		initApp();
		loginInfo = appLication.getLoginInfo();
	}

	/**
	 * Dispatches on the clicked view's id; ids not listed here do nothing.
	 */
	public void tabClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.view_user_guanzhu:
			PublicMethod.turnActivity(this, UserInfoActivity.class);
			break;
		case R.id.view_user_yaoqing:
			startNet();
			break;
		case R.id.view_user_shiyong:
			Intent intentMsg = new Intent(this,
					WebViewActivity.class);
			// The page address and title are passed as extras keyed "html" and "title".
			intentMsg.putExtra("html", "http://vip.shop.example:8001/shopDaemon/sysm.html");
			intentMsg.putExtra("title", "使用说明");
			startActivity(intentMsg);
			break;

		default:
			break;
		}
	}
	
	private Response.Listener<UpdateInfo> myListener = new Response.Listener<UpdateInfo>() {
		@Override
		public void onResponse(UpdateInfo response) {
			dismissLoadDialog();
			// Both conditions are needed for the dialog. A "0000" reply with update other than
			// "1", or any error code, only toasts the message.
			if(response.getErrorCode().equals("0000") && response.getUpdate().equals("1")){
				checkShowNewVersionDialog(response);
			}else{
				PublicMethod.showToast(UserDetailActivity.this, response.getMessage());
			}
		}
	};

	private Response.ErrorListener myErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			dismissLoadDialog();
			PublicMethod.showToast(UserDetailActivity.this, "网络异常");
		}
	};
	
	/**
	 * Sends only the shared public parameters; the reply is parsed as UpdateInfo.
	 */
	private void startNet() {
		showLoadDialog();
		JSONObject head = HttpHelp.startUpNet(mVolley.initPublicParm(this));
		mVolley.buildGetRequest(head, UpdateInfo.class, myListener, myErrorListener);
	}
	
	/**
	 * 获得更新的信息后提示是否更新
	 * @param response
	 */
	private void checkShowNewVersionDialog(UpdateInfo response) {
		ActivityAlertDialog.Builder builder = new ActivityAlertDialog.Builder(
				this);
		builder.setTitle(response.getTitle());
		builder.setMessage(response.getContent());
		// The download URL is captured when the dialog is built; the negative button has no
		// listener and only closes the dialog.
		builder.setPositiveButton("立即更新", new VersionOnClickListener(response.getDownload()));
		builder.setNegativeButton("稍后再说", null);
		builder.show();
	}

	/**
	 * 版本更新后点击确定下载最新版本
	 */
	private static class VersionOnClickListener implements
			ActivityAlertDialog.OnClickListener {
		/**
		 * Serialization version for this listener class.
		 */
		private static final long serialVersionUID = 1L;
		private String url;
		
		public VersionOnClickListener(String url) {
			this.url = url;
		}

		@Override
		public void onClick(ActivityAlertDialog dialog, int which) {
			// Acts for the positive button only, since that is the only button given this
			// listener.
			doDownLoadAPK(url,dialog);
		}

		/**
		 * 下载最新的APK
		 */
		 public void doDownLoadAPK(String url,ActivityAlertDialog dialog){
			 // A VIEW intent on the URL lets the system choose the app that opens it.
			 Intent intent = new Intent();
			 intent.setAction("android.intent.action.VIEW");
			 Uri uri = Uri.parse(url);
			 intent.setData(uri);
			 // The activity is started through the dialog passed in, because this static class
			 // holds no reference to the outer activity.
			 dialog.startActivity(intent);
		}
	}
}
