/*
 * Shows the logged-in user's invite screen and routes its share buttons. onCreate sets up the
 * image loaders, fills the user details when a login exists, and builds one SharePopup that is
 * reused. viewClick handles the screen's own buttons and then passes every tap on to popClick.
 * popClick sets the shared shareTitle and SHARE_TYPE fields just before turnShare reads them.
 * turnShare then builds the message text and starts InviteShareActivity with a title, the content,
 * a share code and an empty "code" extra.
 */
package com.shop.preferential.view.user.invite;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.inject.Inject;
import com.shop.preferential.R;
import com.shop.preferential.download.AsyncImageLoader;
import com.shop.preferential.http.HttpRequestByVolley;
import com.shop.preferential.pojo.LoginInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.base.BaseActivity;
import com.shop.preferential.view.user.friend.SendMsgActivity;

import roboguice.inject.InjectView;

public class InviteActivity extends BaseActivity {
	public static final String LOCAL_DIR = "/help/";
	
	AsyncImageLoader imageLoader;
	/**
	 * Together with shareTitle, holds the target of the last share button pressed; turnShare reads
	 * both, so popClick must set them before calling it.
	 */
	private int SHARE_TYPE = 0;
	private  String shareTitle;
	LoginInfo loginInfo;
	/**
	 * Body of the shared message: getContent puts a "我是name(phone)" or "我" prefix in front and the
	 * QR address after it.
	 */
	private String smsContent = "正在使用特惠帮，一个别人消费你赚钱的APP，你也来试试吧";
	@InjectView(R.id.my_login_btn)
	private ImageView imgeView;
	private String hcoinsId;
	/** 分享dialog **/
	SharePopup sharePop;
	@InjectView(R.id.detail_pop_layout)
	public LinearLayout layoutPopUp;
	@Inject
	protected HttpRequestByVolley mVolley;
	private ImageLoader mImageLoader;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_view);
		setupNavigationBar(R.id.navigation_bar);
		addBackBtn(null);
		setTitle("我的邀请码");
		PublicMethod.creatFile(LOCAL_DIR);
		mVolley = new HttpRequestByVolley(this);
		mImageLoader = mVolley.getImageLoader();
		imageLoader = new AsyncImageLoader(this, true);
		initApp();
		// loginInfo is null when no user is logged in; the user layout and avatar are then left
		// unfilled.
		loginInfo = appLication.getLoginInfo();
		if (loginInfo != null) {
			initUserLayout();
			PublicMethod.initImg(this,loginInfo.getPersonImage(),imgeView);
		} 
		// Built once here and reused; openShare only shows it again.
		sharePop = new SharePopup(this);
		
	}
	/**
	 * The name text and QR image are set only when a nickname exists.
	 */
	public void initUserLayout() {
		TextView nameText = (TextView) findViewById(R.id.user_login_text);
		TextView invitText = (TextView) findViewById(R.id.user_login_invite);
		ImageButton imageView = (ImageButton) findViewById(R.id.iv_image1);
		if (loginInfo != null ) {
			if (!TextUtils.isEmpty(loginInfo.getNikename())) {
				nameText.setText(loginInfo.getNikename());
				imageLoader.initImgBtn("logo", InviteActivity.this, loginInfo.getQrImage(), imageView);
			}
		}
		invitText.setText("邀请码：" + loginInfo.getQrInvite());
		
	}
	/**
	 * One click handler serves both the screen and the popup buttons: after this switch, the same
	 * view always goes to popClick, and ids matched by neither switch do nothing.
	 */
	public void viewClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.invite_btn_xiazai:
			// 下载
				 PublicMethod.showToast(this, "已经下载到sd卡/help/logo目录下");
			break;
		case R.id.invite_btn_share:
			openShare();// 打开分享
			break;
		}
		popClick(view);
	}
	
	/**
	 * Codes 0, 1 and 3 lead to the share screen. For 5 and 4 the title and type are recorded but
	 * only a toast is shown. The message button opens SendMsgActivity and leaves the share fields
	 * as they were.
	 */
	public void popClick(View view) {
		int id = view.getId();
		switch (id) {
			case R.id.btn_weixin1: //微信朋友圈
				shareTitle = "微信朋友圈";
				SHARE_TYPE = 0;
				turnShare();
				break;
			case R.id.btn_weixin2: //微信好友
				shareTitle = "微信好友";
				SHARE_TYPE = 1;
				turnShare();
				break;
			case R.id.btn_weibo_xin: //新浪分享
				shareTitle = "新浪微博";
				SHARE_TYPE = 3;
				turnShare();
				break;
			case R.id.btn_qq: //腾讯微博
				shareTitle = "腾讯微博";
				SHARE_TYPE = 5;
				PublicMethod.showToast(this, "此分享尚未开发");
				break;
			case R.id.btn_weibo_qq: //qq分享
				shareTitle = "腾讯qq";
				SHARE_TYPE = 4;
				PublicMethod.showToast(this, "此分享尚未开发");
				break;
			case R.id.btn_duan_xin: //短信分享
				PublicMethod.turnActivity(this, SendMsgActivity.class);
				break;
			default:
				break;
		}
	}
	public void turnShare() {
		String content = getContent();
		turnShareActivity(shareTitle, content, SHARE_TYPE, "");// 进入详情分享页面
	}
	
	/**
	 * Reads the login again, not the field. Example: nickname "A" and phone "1" give "我是A(1)" +
	 * smsContent + QR address. With no nickname the prefix is just "我". With no login the address
	 * is also left off.
	 */
	public String getContent() {
		
		LoginInfo loginInfo = appLication.getLoginInfo();
		String userName = "";
		if (loginInfo != null && !TextUtils.isEmpty(loginInfo.getNikename())) {
			userName = loginInfo.getNikename()+"(" + loginInfo.getPersonTel() + ")";
		}
		String content = "";
		if (!TextUtils.isEmpty(userName)) {
			content = "我是" + userName + smsContent;
		} else {
			content = "我" + smsContent;
		}
		if (loginInfo == null) {
			return content;
		}
		return content + loginInfo.getQrAddress();
	}
	public void openShare() {
		// The popup appears at the bottom of the window, anchored to layoutPopUp.
		sharePop.showPopupWindow(layoutPopUp);
	}

	/**
	 * hisBuyId travels as the "code" extra, and turnShare always passes an empty string.
	 */
	public void turnShareActivity(String title, String content, int share, String hisBuyId) {
		
		Intent intentMsg = new Intent(InviteActivity.this, InviteShareActivity.class);
		intentMsg.putExtra("title", title);
		intentMsg.putExtra("content", content);
		intentMsg.putExtra("share", share);
		intentMsg.putExtra("code", hisBuyId);
		startActivity(intentMsg);
	}
}
