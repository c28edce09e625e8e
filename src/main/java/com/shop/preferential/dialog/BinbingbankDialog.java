/*
 * Builds, in its constructor, a full-width dialog from inflat_binbingbank_dialog whose only wired
 * control, the return button, dismisses it.
 */
package com.shop.preferential.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.shop.preferential.R;
import com.shop.preferential.utils.CommonTools;

/**
 * 绑定银行卡
 */
public class BinbingbankDialog extends BaseDialog implements View.OnClickListener {
    private Button btn_return;

    public BinbingbankDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    /**
     * Content is set before lp is applied; lp is BaseDialog's copy of the window attributes,
     * edited here and then pushed with setAttributes.
     */
    public void initView() {
        View convertView = LayoutInflater.from(context).inflate(R.layout.inflat_binbingbank_dialog, null);
        btn_return = (Button) convertView.findViewById(R.id.btn_return);
        btn_return.setOnClickListener(this);
        setContentView(convertView);
        lp.width = display.getWidth();
        lp.height = CommonTools.dip2px(getContext(), 240);
        window.setAttributes(lp);

    }

    @Override
    public void onClick(View v) {
        // Only the return button is registered with this listener, so any other id falls through
        // with no effect.
        switch (v.getId()) {
            case R.id.btn_return:
                dismiss();
                break;
        }
    }
}
