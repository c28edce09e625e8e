/*
 * Shows a transaction result message, plays a coin sound each time the screen becomes visible, and
 * closes on either back control. The layout's default texts are replaced with a winning message
 * only when the "code" extra is 1. Each playback builds its own MediaPlayer from an asset and
 * releases it when the clip finishes.
 */
package com.shop.preferential.imgitem;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.utils.ToastUtil;

import java.io.IOException;

public class ShareActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(value=R.id.tv_message)private TextView tv_message;
	@ViewInject(value = R.id.tv_content_message)private TextView tv_content_message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		ViewUtils.inject(this);
		initActionBar("特惠帮",R.mipmap.btn_goback,"",this);
		Button btn_back= (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		setmessage();
	}

	private void setmessage(){
		// A missing extra defaults to 0, which keeps the layout's texts.
		int code = getIntent().getIntExtra("code",0);
		if(code == 1){
			tv_message.setText("你中奖了");
			tv_content_message.setText("恭喜您获得本次交易免单资格,稍后我们会将本次交易金额以帮币形式返入您的帐号");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
			case R.id.btn_back:
			// The bottom button shows a confirmation toast before closing, unlike the action-bar
			// back button.
			ToastUtil.showToast(this, "钱已存入账户！");
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Because this runs in onStart, the sound also replays whenever the user returns to this
		// screen.
		openAssestsMp3("yingbi.mp3");
		LogUtils.i("=====走了吗======");
	}
	/**
	 * 打开assest目录下的音频文件
	 */
	public void openAssestsMp3(String fileName) {
		try {
			AssetFileDescriptor fileDescriptor = getAssets().openFd(fileName);
			// A new player is created per call and held only locally; the completion listener is
			// what releases it.
			MediaPlayer mMediaPlayer = new MediaPlayer();
			// The offset and length are needed because the asset's descriptor points into the
			// packaged file, not to a separate file.
			mMediaPlayer.setDataSource(fileDescriptor.getFileDescriptor(),
					fileDescriptor.getStartOffset(), fileDescriptor.getLength());
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			// prepare() runs synchronously, so start() can follow immediately.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (IOException e) {
			// openFd throws IOException if the asset is missing or stored compressed; in that case
			// no sound plays and the screen carries on.
			e.printStackTrace();
		}
	}
}
