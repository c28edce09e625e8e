/*
 * Choice dialog built in the constructor from inflat_teaching_dialog: the nan and nv text views
 * each get one caller listener, and the window spans the display width.
 */
package com.shop.preferential.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.utils.CommonTools;

/**
 * 性别选择
 */
public class SexDialog extends BaseDialog {
    private TextView nan ,nv;
    private View.OnClickListener clickListener,clickListenernv;

    /**
     * Neither view dismisses the dialog, so the listeners passed here must do so if it should
     * close.
     */
    public SexDialog(Context context,
                         View.OnClickListener clickListener,View.OnClickListener clickListenernv) {
        super(context );
        this.clickListener = clickListener;
        this.clickListenernv = clickListenernv;
        initView();
    }
    public void initView() {
        View convertView = LayoutInflater.from(context).inflate(R.layout.inflat_teaching_dialog, null);
        nan = (TextView) convertView.findViewById(R.id.nan);
        nv = (TextView) convertView.findViewById(R.id.nv);
        nan.setOnClickListener(clickListener);
        nv.setOnClickListener(clickListenernv);
        setContentView(convertView);
        lp.width = display.getWidth();
        // Height is CommonTools.dip2px at 240, applied only by the setAttributes call below.
        lp.height = CommonTools.dip2px(getContext(), 240);
        window.setAttributes(lp);
    }

}
