/*
 * Bottom share sheet. Each icon maps to a SHARE_MEDIA platform and calls postShare on the Umeng
 * social service, then reports success or failure in a toast. The sheet closes after any click,
 * and dismiss is called again when a share completes.
 */
package com.shop.preferential.popwindows;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.shop.preferential.R;
import com.shop.preferential.utils.CommonTools;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class PublishPop extends PopupWindow implements View.OnClickListener {
	private Activity context = null;
	private ImageView wbt;
	private ImageView qqkj;
	private ImageView wx;
	private RelativeLayout no;
	private ImageView pyq;
	private ImageView qq;
	private ImageView wbx;

	/**
	 * The service is looked up by the descriptor "com.umeng.share"; this class sets no share
	 * content on it, so postShare sends whatever the service already holds.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	public PublishPop(final Activity context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = context
				.getLayoutInflater();
		View contentView = inflater.inflate(R.layout.pop_layout_share, null);

		// Slide animation used whenever the sheet is shown or dismissed.
		this.setAnimationStyle(R.style.mypopwindow_anim_up_down);

		/*
		 * 分享平台
		 */
		wbt = (ImageView) contentView.findViewById(R.id.tv_wbt);
		qqkj = (ImageView) contentView.findViewById(R.id.tv_qqkj);
		wx = (ImageView) contentView.findViewById(R.id.tv_wx);
		no = (RelativeLayout) contentView.findViewById(R.id.no);
		pyq = (ImageView) contentView.findViewById(R.id.tv_pyq);
		qq = (ImageView) contentView.findViewById(R.id.tv_qq);
		wbx = (ImageView) contentView.findViewById(R.id.tv_wbx);

		wbt.setOnClickListener(this);
		qqkj.setOnClickListener(this);
		wx.setOnClickListener(this);
		no.setOnClickListener(this);
		pyq.setOnClickListener(this);
		qq.setOnClickListener(this);
		wbx.setOnClickListener(this);

		this.setWidth(CommonTools.getScreenWidth(context));
		// Full screen width, with height from the layout's content.
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setContentView(contentView);
		inits();
	}

	private void inits() {
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		ColorDrawable dw = new ColorDrawable(0x00ffffff);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.update();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_wbt:
			performShare(SHARE_MEDIA.TENCENT);
			break;
		case R.id.tv_qqkj:
			performShare(SHARE_MEDIA.QZONE);
			break;
		case R.id.tv_wx:
			performShare(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.no:
			dismiss();
			break;
		case R.id.tv_pyq:
			performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.tv_qq:
			performShare(SHARE_MEDIA.QQ);
			break;
		case R.id.tv_wbx:
			performShare(SHARE_MEDIA.SINA);
			break;
		default:
			break;
		}
		// Runs after every case, including share taps, so the sheet closes as soon as an icon is
		// tapped.
		dismiss();
	}

	private void performShare(SHARE_MEDIA platform) {
		mController.postShare(context, platform, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				String showText = platform.toString();
				// Only eCode 200 counts as success; any other code shows the failure text. Both
				// messages are prefixed with the platform's toString.
				if (eCode == 200) {
					showText += "平台分享成功";
				} else {
					showText += "平台分享失败";
				}
				Toast.makeText(context, showText, Toast.LENGTH_SHORT).show();
				dismiss();
			}
		});
	}
}
