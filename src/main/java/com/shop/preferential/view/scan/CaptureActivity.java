/*
 * Runs the camera only while the screen is started, and scans continuously from creation until a
 * code is read.
 */
package com.shop.preferential.view.scan;

import android.os.Bundle;

import com.shop.preferential.R;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.base.BaseActivity;

import cn.bingoogolapple.qrcode.core.QRCodeView;

/** 扫一扫: scans a QR code with the camera and shows what it says. */
public class CaptureActivity extends BaseActivity implements QRCodeView.Delegate {
    private QRCodeView mQRCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        setupNavigationBar(R.id.navigation_bar);
        addBackBtn(null);
        setTitle("扫一扫");
        mQRCodeView = (QRCodeView) findViewById(R.id.capture_view);
        mQRCodeView.setDelegate(this);
        mQRCodeView.startSpot();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stopCamera in onStop, so the camera is released whenever the screen leaves
        // view and reopened when it returns.
        mQRCodeView.startCamera();
    }

    @Override
    protected void onStop() {
        mQRCodeView.stopCamera();
        super.onStop();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        PublicMethod.showToast(this, result);
        // One successful scan ends the screen after showing the decoded text; an open error only
        // shows a message and keeps the screen open.
        finish();
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        PublicMethod.showToast(this, "相机打开出错！");
    }
}
