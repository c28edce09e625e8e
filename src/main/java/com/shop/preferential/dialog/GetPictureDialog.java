/*
 * Bottom sheet offering camera, gallery or cancel to an Activity. The layout is built in onCreate,
 * which Dialog runs on the first show(), so the button fields stay null until then. Camera and
 * gallery results return to the activity's onActivityResult with request codes 10 and 11; this
 * dialog does not read them.
 */
package com.shop.preferential.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.shop.preferential.R;
import com.shop.preferential.utils.IconSetUtil;

public class GetPictureDialog extends BaseDialog implements View.OnClickListener {

    private Button pictures,camera,cancel;
    private View layout_dialog_get_photo;
    private Activity activity;

    public GetPictureDialog(Activity activity) {
        // The Activity, not just a Context, is kept because startActivityForResult must be called
        // on it.
        super(activity, R.style.MyDialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout_dialog_get_photo = LayoutInflater.from(context).inflate(R.layout.dialog_get_photo, null);
        camera = (Button) layout_dialog_get_photo.findViewById(R.id.camera);
        pictures = (Button) layout_dialog_get_photo.findViewById(R.id.pictures);
        cancel = (Button) layout_dialog_get_photo.findViewById(R.id.cancel);

        pictures.setOnClickListener(this);
        camera.setOnClickListener(this);
        cancel.setOnClickListener(this);
        setContentView(layout_dialog_get_photo);
        //设置显示位置
        window.setGravity(Gravity.BOTTOM);

        lp.width = display.getWidth(); // 设置宽度

        // Height is 27% of the display height, truncated; a 1920-pixel display gives (int) 518.4 =
        // 518.
        lp.height = (int) (display.getHeight()*0.27); // 设置高度



        window.setAttributes(lp);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.camera:
                Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT set, the camera writes the full image to the file from
                // IconSetUtil.getTemplePhotoFile instead of returning it in the result.
                cameraintent.putExtra(
                        MediaStore.EXTRA_OUTPUT, Uri.fromFile(IconSetUtil.getTemplePhotoFile()));
                activity.startActivityForResult(cameraintent, 10);
                break;
            case R.id.pictures:
                Intent picturesintent = new Intent(Intent.ACTION_GET_CONTENT);
                picturesintent.setType("image/*");
                activity.startActivityForResult(picturesintent, 11);
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }
}
