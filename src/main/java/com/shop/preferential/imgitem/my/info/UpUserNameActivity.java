/*
 * Collects a new user name and hands it back to the calling activity as the "name" extra with
 * result code 0. Nothing is checked or sent to a server here, so the caller gets whatever was
 * typed.
 */
package com.shop.preferential.imgitem.my.info;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.bases.AppManager;
import com.shop.preferential.bases.BaseActivity;

public class UpUserNameActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.btn_ok)
    private Button ok;

    @ViewInject(R.id.et_name)
    private EditText name;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_user_name);
        ViewUtils.inject(this);
        initActionBar("修改用户名", R.mipmap.btn_goback, "", this);
        ok.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                AppManager.getInstance().killActivity(this);
                break;
            case R.id.btn_ok:
                // An empty field still finishes the screen and returns an empty string.
                Bundle bundle = new Bundle();
                Intent intent = new Intent();
                bundle.putString("name", name.getText().toString());
                intent.putExtras(bundle);
                setResult(0, intent);
                finish();
                break;
        }
    }
}
