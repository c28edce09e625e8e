/*
 * Scans QR codes with the camera and either hands the decoded text back to the caller or shows it.
 * Spotting is started in onCreate, while the camera opens in onStart and closes in onStop,
 * tracking visibility. When the "type" extra equals DIXIAN_SAOYISAO, the text is returned as the
 * "url" extra; otherwise it is shown as a toast. The screen closes after any non-empty result.
 */
package com.shop.preferential.imgitem;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.baidu.navisdk.util.common.StringUtils;
import com.shop.preferential.R;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.imgitem.withdraw.DiXianActivity;
import com.shop.preferential.utils.ToastUtil;

/**
 * 扫一扫
 *
 */
public class SaoYiSaoActivity extends BaseActivity implements QRCodeView.Delegate,View.OnClickListener{

	/**
	 * The value of the "type" extra that switches this screen into return-result mode.
	 */
	public static final String DIXIAN_SAOYISAO = "dianxian_saoyisao";
	private QRCodeView mQRCodeView;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sao_yi_sao);
		initActionBar("扫一扫",R.mipmap.btn_goback,"",this);
		mQRCodeView = (QRCodeView) findViewById(R.id.zbarview);
		mQRCodeView.setDelegate(this);
		mQRCodeView.startSpot();
		if(getIntent() != null){
			type = getIntent().getStringExtra("type");
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		mQRCodeView.startCamera();
	}

	@Override
	protected void onStop() {
		mQRCodeView.stopCamera();
		super.onStop();
	}
	
	private void vibrate() {
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// Vibrates for 200 ms on every scan callback, even when the result is empty.
		vibrator.vibrate(200);
	}

	@Override
	public void onScanQRCodeSuccess(String result) {
		vibrate();
		if(!StringUtils.isEmpty(result)){
			if(DIXIAN_SAOYISAO.equals(type)){
				Intent intent = new Intent();
				intent.putExtra("url",result);
				// The result code is DiXianActivity.REQUEST_DIXIAN_SAOYISAO rather than RESULT_OK,
				// so the caller must check for that value.
				setResult(DiXianActivity.REQUEST_DIXIAN_SAOYISAO,intent);
			}else{
				ToastUtil.showToast(this,result);
			}
			finish();
		}else{
			// For an empty result the screen stays open, and only a toast is shown.
			ToastUtil.showToast(this,"未扫描到任何结果！");
		}
	}

	@Override
	public void onScanQRCodeOpenCameraError() {
		ToastUtil.showToast(this,"相机打开出错！");
	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
            	finish();
                break;
        }
    }
}
