/*
 * Shows the shake screen with only a titled action bar, and its click handler finishes the
 * activity when the iv_left view is tapped.
 */
package com.shop.preferential.imgitem.find;

import android.os.Bundle;
import android.view.View;

import com.shop.preferential.R;
import com.shop.preferential.bases.BaseActivity;

public class ShakeActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shake);
        initActionBar("摇一摇", R.mipmap.btn_goback, "", this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_left) {
            finish();
        }
    }
}
