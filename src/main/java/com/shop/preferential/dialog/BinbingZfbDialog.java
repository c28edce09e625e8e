/*
 * Builds a full-width dialog from inflat_binbing_zfb_dialog whose return button just dismisses it;
 * the layout is built in the constructor, so it is ready before show().
 */
package com.shop.preferential.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.shop.preferential.R;
import com.shop.preferential.utils.CommonTools;

/**
 * 绑定支付宝
 *
 */
public class BinbingZfbDialog extends BaseDialog implements View.OnClickListener {

    private Button btn_return;

    public BinbingZfbDialog(Context context) {
        super(context);
        initView();
    }

    public void initView() {
        View convertView = LayoutInflater.from(context).inflate(R.layout.inflat_binbing_zfb_dialog, null);
        btn_return = (Button) convertView.findViewById(R.id.btn_return);
        btn_return.setOnClickListener(this);
        setContentView(convertView);
        // Width is the full display width and height is CommonTools.dip2px(context, 240); neither
        // takes effect until setAttributes pushes lp back to the window.
        lp.width = display.getWidth();
        lp.height = CommonTools.dip2px(context, 240);
        window.setAttributes(lp);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_return:
                dismiss();
                break;
        }
    }
}
