/*
 * Feeds the scanner screen a synthetic camera frame that holds a QR code and checks where the
 * decoded text goes. When the screen was opened for cash payment, the text goes back to the caller
 * as a result. Otherwise it is shown as a toast.
 */
package com.shop.preferential.shop;

import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.shop.preferential.R;
import com.shop.preferential.imgitem.SaoYiSaoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ScanTest extends ShopSupport {
    static void show(SaoYiSaoActivity scan, String text) throws Exception {
        idle(1500);
        // The camera is private to QRCodeView, so it is read by reflection once the view has
        // opened it.
        Field field = QRCodeView.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(scan.findViewById(R.id.zbarview));
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A square code as tall as the preview, e.g. 480 by 480 for a 640 by 480 preview.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.height, size.height);
        // Sized as a YUV 4:2:0 frame: a full luminance plane plus half as many chroma bytes,
        // 640*480*3/2 = 460800 in that example. Only the luminance plane is written; the rest
        // stays 0.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // Black (0) where the code has a module; white (255) elsewhere and in the columns
                // to the right of the square.
                frame[y * size.width + x] = (byte) (x < size.height && code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        // The screen finishes once it has handled a decoded code.
        waitFor(scan::isFinishing);
    }

    @Test
    public void aScannedCodeIsHandedBackToTheCashScreenThatAskedOrElseShown() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Registers a back camera at index 0 so the screen has one to open.
        ShadowCamera.addCameraInfo(0, back);
        String pay = "http://203.0.113.10/Api/index/shoppay/id/25";
        SaoYiSaoActivity forCash = start(SaoYiSaoActivity.class, new Intent().putExtra("type", "dianxian_saoyisao"));
        show(forCash, pay);
        assertEquals(201, shadowOf(forCash).getResultCode());
        assertEquals(pay, shadowOf(forCash).getResultIntent().getStringExtra("url"));

        SaoYiSaoActivity plain = start(SaoYiSaoActivity.class, new Intent().putExtra("type", ""));
        show(plain, "http://203.0.113.10:8081/Api/index/zhuce?pid=3");
        assertEquals("http://203.0.113.10:8081/Api/index/zhuce?pid=3", toast());
    }
}
