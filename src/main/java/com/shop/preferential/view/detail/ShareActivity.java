/*
 * Shows what is about to be shared, then on a tap posts it through the Umeng social service and
 * reports the outcome in a toast. The intent extras are read again on each tap rather than kept in
 * fields, so the screen and the post always use the same values.
 */
package com.shop.preferential.view.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.base.BaseActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

/**
 * Shares "content" (and the picture at "code", if any) to the platform numbered "share", as
 * CommentActivity passes it: 0 WeChat moments, 1 WeChat friends, 2 QQ zone, 3 Sina Weibo, 4 QQ,
 * 5 Tencent Weibo; "title" names it.
 */
public class ShareActivity extends BaseActivity {
	/**
	 * Indexed directly by the "share" extra, so this order must match the caller's numbering; a
	 * value outside 0 to 5 throws ArrayIndexOutOfBoundsException on the tap.
	 */
	private static final SHARE_MEDIA[] MEDIA = {SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QZONE,
			SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.TENCENT};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_share);
		setupNavigationBar(R.id.navigation_bar);
		addBackBtn(null);
		setTitle(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.share_content)).setText(getIntent().getStringExtra("content"));
		String code = getIntent().getStringExtra("code");
		// Without a "code" extra, the picture view keeps whatever the layout gives it.
		if (!TextUtils.isEmpty(code)) {
			PublicMethod.initImg(this, code, (ImageView) findViewById(R.id.share_code));
		}
	}

	public void viewClick(View view) {
		int share = getIntent().getIntExtra("share", 0);
		// Only Sina Weibo gets Sina content; every other platform, the QQ ones included, is sent
		// WeChat-style content.
		BaseShareContent content = share == 3 ? new SinaShareContent() : new WeiXinShareContent();
		content.setTitle(getIntent().getStringExtra("title"));
		content.setShareContent(getIntent().getStringExtra("content"));
		String code = getIntent().getStringExtra("code");
		if (!TextUtils.isEmpty(code)) {
			content.setShareMedia(new UMImage(this, code));
		}
		UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
		service.setShareMedia(content);
		service.postShare(this, MEDIA[share], new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// Only code 200 counts as success, which toasts "分享成功" and closes the screen; any
				// other code toasts "分享失败" and leaves the screen open.
				if (eCode == 200) {
					shareSuccess();
				} else {
					PublicMethod.showToast(ShareActivity.this, "分享失败");
				}
			}
		});
	}

	public void shareSuccess() {
		PublicMethod.showToast(this, "分享成功");
		finish();
	}
}
