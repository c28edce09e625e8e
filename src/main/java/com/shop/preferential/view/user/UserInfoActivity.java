/*
 * Profile editing screen. It fills the name, birthday, address, avatar and sex from the stored
 * login info, and lets the user pick a new avatar. Picking runs as a chain of activity results:
 * request 1 (gallery) or 2 (camera) leads to request 3 (crop). The crop returns a 150x150 bitmap,
 * which is shown with rounded corners and held in photo. Saving validates the fields and fills the
 * reused userInfo, with the photo as Base64. It sends a GET request; on code "0000" the submitted
 * values are copied into loginInfo and saved as JSON under "loginInfo".
 */
package com.shop.preferential.view.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.inject.Inject;
import com.shop.preferential.R;
import com.shop.preferential.http.HttpHelp;
import com.shop.preferential.http.HttpRequestByVolley;
import com.shop.preferential.pojo.LoginInfo;
import com.shop.preferential.pojo.MyUserInfo;
import com.shop.preferential.pojo.UserInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.view.base.BaseActivity;

import java.io.File;

import org.json.JSONObject;

import roboguice.inject.InjectView;

public class UserInfoActivity extends BaseActivity {
	LoginInfo loginInfo;
	/**
     * 定义全局变量
     */
    Bitmap photo;
	@InjectView(R.id.iv_image1)
	private ImageView imgeView;
	@InjectView(R.id.name_edit)
	EditText nameEdit;
	@InjectView(R.id.edit_sheng)
	EditText ageEdit;
	@InjectView(R.id.mail_edit)
	EditText mailEdit;
	@InjectView(R.id.edit_add)
	EditText cityEdit;
	private ImageLoader mImageLoader;
	@Inject
	protected HttpRequestByVolley mVolley;
	/**
	 * Sex codes sent to the server. The initial "0" matches neither, and initCheckBtn then
	 * highlights the woman button.
	 */
	private final String SEX_MAN = "1101";
	private final String SEX_WMAN = "1102";
	private String sexStr = "0";
	Gson mGson;
	
	@Override
	protected void onCreate(Bundle arg) {
		super.onCreate(arg);
		setContentView(R.layout.activity_user_info);
		setupNavigationBar(R.id.navigation_bar);
		addBackBtn(null);
		setTitle("资料设置");
		initApp();
		loginInfo = appLication.getLoginInfo();
		mImageLoader = mVolley.getImageLoader();
		initViews();
		// initEditContent calls initCheckBtn again with the stored sex, replacing these button
		// listeners and highlights.
		initCheckBtn("0");
		initEditContent();
		// Created after the prefill, which is fine because mGson is only used in the response
		// listener.
		mGson = new Gson();
		initRwShare();
	}

	public void viewClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.login_save:
			isStartNet();
			break;
		default:
			break;
		}
	}

	protected void initViews() {
		imgeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ShowPickDialog();
			}
		});
	}
	
	/**
	 * A null or empty argument keeps the current sexStr. Example: "1102" highlights woman; null
	 * keeps "0", which also highlights woman, since only SEX_MAN highlights man.
	 */
	private void initCheckBtn(String sexStr1) {
        final Button manBtn = (Button) findViewById(R.id.center_checkBtn_man);
        final Button womanBtn = (Button) findViewById(R.id.center_checkBtn_woman);
        if(!TextUtils.isEmpty(sexStr1))
		 sexStr = sexStr1;
        if(sexStr.equals(SEX_MAN)){
        	manBtn.setBackgroundResource(R.drawable.center_radio_b);
        	womanBtn.setBackgroundResource(R.drawable.center_radio);
        }else{
        	manBtn.setBackgroundResource(R.drawable.center_radio);
        	womanBtn.setBackgroundResource(R.drawable.center_radio_b);
        }
        // Each tap sets sexStr and swaps the two backgrounds, so exactly one button looks
        // selected.
        manBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	sexStr = SEX_MAN;
            	manBtn.setBackgroundResource(R.drawable.center_radio_b);
            	womanBtn.setBackgroundResource(R.drawable.center_radio);
            }
        });
        
        womanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	sexStr = SEX_WMAN;
            	manBtn.setBackgroundResource(R.drawable.center_radio);
            	womanBtn.setBackgroundResource(R.drawable.center_radio_b);
            }
        });
    }
	
	private void loadHeadImage(String imageUrl) {
		if (!TextUtils.isEmpty(imageUrl)) {
		}
	}

	private void initEditContent() {
		LoginInfo login = appLication.getLoginInfo();
		// With no stored login only the sex buttons are reset, and the fields stay as laid out.
		if (login != null) {
			nameEdit.setText(login.getNikename());
			ageEdit.setText(login.getBirthday());
			PublicMethod.initImg(this, loginInfo.getPersonImage(), imgeView);
			cityEdit.setText(login.getPersonAddress());
			initCheckBtn(login.getPersonSex());
		}else{
			initCheckBtn("0");
		}
	}

	/**
	 * The first failing check shows its toast and stops. Order: nickname, birthday not empty,
	 * birthday format by PublicMethod.isDateFormat, then address.
	 */
	private void isStartNet() {
		String userStr = nameEdit.getText().toString();
		String shengStr = ageEdit.getText().toString();
		String addStr = cityEdit.getText().toString();
		if (TextUtils.isEmpty(userStr)) {
			PublicMethod.showToast(this, "昵称不能为空");
		} else if (TextUtils.isEmpty(shengStr)) {
			PublicMethod.showToast(this, "生日不能为空");
		} else if (!PublicMethod.isDateFormat(shengStr)) {
			PublicMethod.showToast(this, "生日格式不正确");
		} else if (TextUtils.isEmpty(addStr)) {
			PublicMethod.showToast(this, "地址不能为空");
		} else {
			startNet(initUserInfo());
		}
	}
	
	/**
	 * Kept as a field and reused across saves, because myListener reads the submitted values back
	 * from it after the reply.
	 */
	UserInfo userInfo;
	private UserInfo initUserInfo() {
		if(userInfo == null)
		 userInfo = new UserInfo();
		userInfo.setNickname(getEditStr(nameEdit));
		userInfo.setPersonSex(sexStr);
		userInfo.setPersonBirthday(getEditStr(ageEdit));
		userInfo.setPersonAddress(getEditStr(cityEdit));
		// personImage is set only when a photo exists; otherwise no new image string is added.
		userInfo.setPhoto(photo);
		userInfo.setToken(loginInfo.getPersonToken());
		userInfo.setPersonId(loginInfo.getPersonId());
		if(photo != null){
			String imgStr = PublicMethod.bitmapStrByBase64(photo);
			userInfo.setPersonImage(imgStr);
		}
		return userInfo;
	}
	
	public String getEditStr(EditText editText){     
		return editText.getText().toString();
	}

	/**
	 * "相册" (gallery) starts request 1. "拍照" (camera) starts request 2 and tells the camera to
	 * write yaojia/head.png on external storage.
	 */
	private void ShowPickDialog() {
        new AlertDialog.Builder(this)
                .setTitle("设置头像...")
                .setNegativeButton("相册",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                Intent intent = new Intent(Intent.ACTION_PICK, null);
                                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(intent, 1);
                            }
                        })
                .setPositiveButton("拍照", 
                		new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "yaojia" + File.separator + "head.png")));
                                startActivityForResult(intent, 2);
                            }
                        }).show();

    }
	
	/**
     * 处理各种图片的
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:// 相册中来的处理
                if (data != null) {
                    startPhotoZoom(data.getData());
                }
                break;
            case 2:// 相机中来的处理
                // Same file the camera was told to write to; the camera result carries no image
                // data, so the crop reads this file.
                File temp = new File(Environment.getExternalStorageDirectory() + "/yaojia/head.png");
                startPhotoZoom(Uri.fromFile(temp));
                break;
            case 3:// 接着剪切完成后的处理
                // The crop result carries the bitmap in its extras.
                if (data != null) {
                    setPicToView(data);
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
            // Requests a 1:1 crop scaled to 150x150. With return-data set, the bitmap comes back
            // in the result extras under "data", handled as request 3.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX,outputY 是剪裁图片的宽高
            intent.putExtra("outputX", 150);
            intent.putExtra("outputY", 150);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, 3);
        

    }

    /**
     * 保存裁剪之后的图片数据
     *
     */
    private void setPicToView(Intent picdata) {
    	Bundle extras = picdata.getExtras();
		if (extras != null) {
			// Assigning the field here is what makes the new avatar part of the next save.
			photo = extras.getParcelable("data");
			initImage(photo);
		}
    }
    
    /**
     * The rounded bitmap is set as the view's background, not its image.
     */
    public void initImage(Bitmap photo){
    	if(photo != null){
			Drawable drawable = new BitmapDrawable(photo);
			BitmapDrawable bd = (BitmapDrawable) drawable;
			Bitmap bm = PublicMethod.getRoundedCornerBitmap(bd.getBitmap());
			BitmapDrawable bitmDraw = new BitmapDrawable(bm);
			imgeView.setBackground(bitmDraw);
		}
    }
    
    private Bitmap getBitmap(){
    	Drawable drawable = imgeView.getBackground();
		BitmapDrawable bd = (BitmapDrawable) drawable;
		Bitmap bm = bd.getBitmap();
		return bm;
    }
	
	/**
	 * Only "0000" updates loginInfo: the image URL from the server, the other fields from the
	 * submitted userInfo. The result is then written out as JSON. The server message is toasted in
	 * every case.
	 */
	private Response.Listener<MyUserInfo> myListener = new Response.Listener<MyUserInfo>() {
		@Override
		public void onResponse(MyUserInfo response) {
			dismissLoadDialog();
			if(response.getErrorCode().equals("0000")){
				loginInfo.setPersonImage(response.getPersonImage());
				loginInfo.setNikename(userInfo.getNickname());
				loginInfo.setBirthday(userInfo.getPersonBirthday());
				loginInfo.setPersonSex(userInfo.getPersonSex());
				loginInfo.setPersonAddress(userInfo.getPersonAddress());
				shellRW.putStringValue("loginInfo", mGson.toJson(loginInfo));
				if(photo != null)
				appLication.setPhoto(photo);
			}
			PublicMethod.showToast(UserInfoActivity.this, response.getMessage());
		}
	};
	
	private Response.ErrorListener myErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			dismissLoadDialog();
			PublicMethod.showToast(UserInfoActivity.this, "网络异常");
		}
	};

	/**
	 * The update travels through the same GET builder as the other screens, and the reply is
	 * parsed as MyUserInfo.
	 */
	private void startNet(UserInfo userInfo) {
		showLoadDialog();
		JSONObject head = HttpHelp.updPersonNet(mVolley.initPublicParm(this),userInfo);
		mVolley.buildGetRequest(head, MyUserInfo.class, myListener,
				myErrorListener);
	}
}
