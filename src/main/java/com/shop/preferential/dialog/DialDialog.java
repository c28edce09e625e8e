/*
 * Confirm dialog built in the constructor with the caller's theme: ViewUtils fills the annotated
 * fields from activity_dial, then each button gets a caller listener and the number view shows
 * phone.
 */
package com.shop.preferential.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.shop.preferential.R;
import com.shop.preferential.utils.CommonTools;

public class DialDialog extends BaseDialog {


    @ViewInject(R.id.btn_no)
    private Button no;
    @ViewInject(R.id.btn_ok)
    private Button ok;
    @ViewInject(R.id.number)
    private TextView number;

    /**
     * Bound to the no button; clickListenernv below goes to the ok button.
     */
    private View.OnClickListener clickListener;
    private View.OnClickListener clickListenernv;

    private String phone;


    public DialDialog(Context context,
                      View.OnClickListener clickListener, View.OnClickListener clickListenernv,
                      int theme, String phone) {
        super(context, theme);
        this.clickListener = clickListener;
        this.clickListenernv = clickListenernv;
        this.phone = phone;
        initView();
    }

    public void initView() {
        View convertView = LayoutInflater.from(context).inflate(R.layout.activity_dial, null);
        // Injection must come before the listener and text calls, which would otherwise hit null
        // fields.
        ViewUtils.inject(this, convertView);

        no.setOnClickListener(clickListener);
        ok.setOnClickListener(clickListenernv);
        number.setText(phone);
        setContentView(convertView);
        // Width leaves a CommonTools.dip2px(30) margin off the display width; for example, on a
        // 1080-pixel display where dip2px returns 90, lp.width is 990.
        lp.width = display.getWidth() - CommonTools.dip2px(getContext(), 30);
        lp.height = CommonTools.dip2px(context, 240);
        window.setAttributes(lp);
    }

}
