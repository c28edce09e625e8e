/*
 * Bottom sheet for adding pictures to a multi-select set capped at nine: the camera and album
 * choices dismiss the dialog and start an activity for result on the given Activity, with codes 10
 * and 11. Its layout and sizing match GetPictureDialog and are built on the first show().
 * LocalImageHelper's shared instance holds the counts and the camera path.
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
import android.widget.Toast;

import com.shop.preferential.R;
import com.shop.preferential.imgitem.multiselectalbum.LocalImageHelper;
import com.shop.preferential.imgitem.multiselectalbum.MutiSelectAlbumActivity;

import java.io.File;

public class GetPictureDialog2 extends BaseDialog implements View.OnClickListener {

    private Button pictures,camera,cancel;
    private View layout_dialog_get_photo;
    private Activity activity;

    public GetPictureDialog2(Activity activity) {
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

        // 27% of the display height, truncated to whole pixels.
        lp.height = (int) (display.getHeight()*0.27); // 设置高度



        window.setAttributes(lp);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.camera:
                // Current size plus checked items must stay under nine; for example, 6 + 3 = 9
                // shows the toast and keeps the dialog open, while 5 + 3 = 8 opens the camera.
                if(LocalImageHelper.getInstance().getCurrentSize()+LocalImageHelper.getInstance().getCheckedItems().size()>=9){
                    Toast.makeText(activity,"最多选择9张图片",Toast.LENGTH_SHORT).show();
                    return;
                }
                dismiss();
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The path comes from LocalImageHelper's shared instance and is passed as
                // EXTRA_OUTPUT, so the camera writes the photo to that file.
                String cameraPath = LocalImageHelper.getInstance().setCameraImgPath();
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cameraPath)));
                activity.startActivityForResult(intent, 10);
                break;
            case R.id.pictures:
                dismiss();
                // The album picker is this app's MutiSelectAlbumActivity rather than a system
                // picker; no count check runs before it.
                Intent picturesintent = new Intent(activity, MutiSelectAlbumActivity.class);
                activity.startActivityForResult(picturesintent, 11);
                break;
            case R.id.cancel:
                dismiss();
                break;
        }
    }

}
