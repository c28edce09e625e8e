/*
 * Shows a dialog of share buttons that sends the same promotional text, shop title, shop image and
 * registration link to one social platform through the Umeng share service. A tap builds that
 * platform's content object, sets it on the shared controller and posts it. The dialog closes on
 * any result. Only a success reports the share to the server, which may then vibrate the phone and
 * open ShareActivity. Call setShopInfo before the buttons are used, and setShopId when the report
 * should carry a shop.
 */
package com.shop.preferential.dialog;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.navisdk.util.common.StringUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.imgitem.ShareActivity;
import com.shop.preferential.request.HttpConnectUtil;
import com.shop.preferential.utils.AbWifiUtil;
import com.shop.preferential.utils.SharedPreferencesUtils;
import com.shop.preferential.utils.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareDialog extends BaseDialog implements View.OnClickListener {
	@ViewInject(R.id.tv_wx)
	private ImageView wx;
	@ViewInject(R.id.tv_pyq)
	private ImageView pyq;
	@ViewInject(R.id.tv_qq)
	private ImageView qq;
	@ViewInject(R.id.tv_wbx)
	private ImageView wbx;
	@ViewInject(R.id.btn_no)
	private Button no;
	@ViewInject(R.id.tv_wbt)
	private ImageView wbt;
	@ViewInject(R.id.tv_qqkj)
	private ImageView qqkj;

	/**
	 * A single share service is kept per dialog; each tap replaces its share media before posting,
	 * so what gets posted is whatever the last setShareMedia call set.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	private String shopName;
	/**
	 * Stays null until setShopInfo runs, so shares made before that carry no image and a null
	 * title.
	 */
	UMImage urlImage = null;
	private String targetUrl;
	/**
	 * Sent as the "id" body parameter of the share report when it is not empty.
	 */
	private String id;

	/**
	 * The constructor sets shopId to null, so call this after construction; while it is null or
	 * empty the report leaves out "shopid".
	 */
	public void setShopId(String shopId) {
		this.shopId = shopId;
	}

	private String shopId;

	private Activity context;

	public ShareDialog(Activity context,String id) {
		super(context, R.style.dialog);
		this.context = context;
		this.id = id;
		// Built once, from the user id stored at construction time, so a user id saved later does
		// not change the link until a new dialog is made.
		targetUrl= "http://203.0.113.10:8081/Api/index/zhuce?pid="+ SharedPreferencesUtils.getInstance(context).getData("userId");;
		shopId = null;
		initView();
	}

	public void initView() {
		View convertView = LayoutInflater.from(context).inflate(R.layout.dialog_share, null);
		// Must run before the listener wiring below, since the annotated view fields are null
		// until injection fills them from the inflated layout.
		ViewUtils.inject(this,convertView);
		wbt.setOnClickListener(this);
		qqkj.setOnClickListener(this);
		wx.setOnClickListener(this);
		pyq.setOnClickListener(this);
		qq.setOnClickListener(this);
		wbx.setOnClickListener(this);
		no.setOnClickListener(this);

		setContentView(convertView);
		// lp and window are inherited from BaseDialog; the size is set after setContentView so the
		// dialog wraps its layout.
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
	}

	/**
	 * The image path is wrapped once in a UMImage that every platform's content reuses on later
	 * taps.
	 */
	public void setShopInfo(String shopName, String shopImagePath) {
		this.shopName = shopName;
		LogUtils.i("-----skdjf----" + shopImagePath);
		urlImage = new UMImage(context, shopImagePath);
	}


	@Override
	public void onClick(View v) {
		// Each case pairs a content class with the matching SHARE_MEDIA constant in performShare;
		// pairing a content type with another platform would post media the service does not use
		// for that platform.
		switch (v.getId()) {
		case R.id.btn_no:
			if (isShowing()) {
				dismiss();
			}
			break;
		case R.id.tv_wx:
			// 微信分享
			WeiXinShareContent weixinContent = new WeiXinShareContent();
			weixinContent.setShareContent("注册抢红包，分享就赚钱，全额免单进行中，朋友们快来一起抢红包！");
			weixinContent.setTitle(shopName);
			weixinContent.setTargetUrl(targetUrl);
			weixinContent.setShareMedia(urlImage);
			mController.setShareMedia(weixinContent);
			performShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.tv_qqkj:
			// QQ空间
			QZoneShareContent qzone = new QZoneShareContent();
			qzone.setShareContent("注册抢红包，分享就赚钱，全额免单进行中，朋友们快来一起抢红包！");
			qzone.setTitle(shopName);
			qzone.setTargetUrl(targetUrl);
			qzone.setShareMedia(urlImage);
			mController.setShareMedia(qzone);
			performShare(SHARE_MEDIA.QZONE);
			break;
		case R.id.tv_wbx:
			// 新浪
			SinaShareContent sinaContent = new SinaShareContent();
			sinaContent.setShareContent("注册抢红包，分享就赚钱，全额免单进行中，朋友们快来一起抢红包！");
			sinaContent.setTitle(shopName);
			sinaContent.setTargetUrl(targetUrl);
			sinaContent.setShareMedia(urlImage);
			mController.setShareMedia(sinaContent);
			performShare(SHARE_MEDIA.SINA);
			break;
		case R.id.tv_pyq:
			// 朋友圈
			CircleShareContent circleMedia = new CircleShareContent();
			circleMedia.setShareContent("注册抢红包，分享就赚钱，全额免单进行中，朋友们快来一起抢红包！");
			circleMedia.setTitle(shopName);
			circleMedia.setTargetUrl(targetUrl);
			circleMedia.setShareMedia(urlImage);
			mController.setShareMedia(circleMedia);
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.tv_qq:
			// QQ
			QQShareContent qqShareContent = new QQShareContent();
			qqShareContent.setShareContent("注册抢红包，分享就赚钱，全额免单进行中，朋友们快来一起抢红包！");
			qqShareContent.setTitle(shopName);
			qqShareContent.setTargetUrl(targetUrl);
			qqShareContent.setShareMedia(urlImage);
			mController.setShareMedia(qqShareContent);
			performShare(SHARE_MEDIA.QQ);
			break;
		case R.id.tv_wbt:
			// TencentWb : 腾讯微博平台
			TencentWbShareContent tencent = new TencentWbShareContent();
			tencent.setShareContent("注册抢红包，分享就赚钱，全额免单进行中，朋友们快来一起抢红包！");
			tencent.setTitle(shopName);
			tencent.setTargetUrl(targetUrl);
			tencent.setShareMedia(urlImage);
			mController.setShareMedia(tencent);
			performShare(SHARE_MEDIA.TENCENT);
			break;
		default:
			break;
		}
	}

	/**
	 * 执行分享
	 * 
	 * @param platform
	 */
	private void performShare(SHARE_MEDIA platform) {
		// postShare runs asynchronously; the listener gets the result once the platform flow ends.
		mController.postShare(context, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				String showText = "";
				// Only code 200 counts as success; any other code, for example 40000, gives the
				// failure toast and no server report.
				if (eCode == 200) {
					showText += "平台分享成功";
					// Starts the report before the toast and dismiss, but the HTTP reply arrives
					// later, after the dialog is already gone, and then uses the activity as
					// context.
					actionAfterShareSuccess();
				} else {
					showText = "平台分享失败";
				}
				Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();
				// Closes the dialog on both success and failure.
				ShareDialog.this.dismiss();
			}
		});

	}


	private void actionAfterShareSuccess(){
		// Offline, the report is not sent or queued; a network-failure toast is shown instead.
		if (AbWifiUtil.isConnectivity(context)) {
			RequestParams params = new RequestParams();
			if (!StringUtils.isEmpty(id)) {
				params.addBodyParameter("id",id);
			}
			if (!TextUtils.isEmpty(shopId)){
				params.addBodyParameter("shopid",shopId);
			}
			HttpConnectUtil.getInstance().postHaveParams("http://203.0.113.20/Api/index/share", params, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String responseString = responseInfo.result;
					Log.e("---responseString---", responseString);
					try {
						JSONObject json = new JSONObject(responseString);
						// message is read before code is checked, so a reply without "message"
						// throws here and even a success shows nothing.
						String message = json.getString("message");
						// code is compared as a string, so a reply holding the number 200 passes
						// because getString converts it, while a missing code throws and is only
						// printed.
						if (json.getString("code").equals("200")) {
							ToastUtil.showToast(context, "上传分享结果成功！");
							//抖动一下
							Vibrator vibrator=(Vibrator) context.getSystemService(Service.VIBRATOR_SERVICE);
							vibrator.vibrate(100);
							//跳转界面
							Intent intent = new Intent();
							intent.setClass(context, ShareActivity.class);
							// optInt gives 0 when "data" is missing or not numeric, and that 0 is
							// passed on to ShareActivity.
							intent.putExtra("code",json.optInt("data"));
							context.startActivity(intent);
						}else{
							ToastUtil.showToast(context, message);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// HTTP failures are ignored, so the user gets no feedback if the report fails.
				@Override
				public void onFailure(HttpException error, String msg) {
				}
			});
		}else{
			ToastUtil.showToast(context,context.getResources().getString(R.string.network_connect_failed));
		}
	}
}
