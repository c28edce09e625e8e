/*
 * Single-button notice dialog in the common_dialog style: the constructor stores the title and one
 * listener, then initView inflates layout_custom_dialog_one_button, adds it as content and binds
 * both. The button runs only the caller's listener, with no dismiss of its own; tapping outside
 * cancels.
 */
package com.shop.preferential.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.shop.preferential.R;

/**
 * 通用Dialog
 *
 */
public class CommonOneBtnDialog extends Dialog {

    private String title = "";
    private View.OnClickListener yesClickListener;
    private Context context;
    CommonOneBtnDialog dialog;

    public CommonOneBtnDialog(Context context, String title,View.OnClickListener yesClickListener) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.dialog = this;
        this.yesClickListener = yesClickListener;
        this.title = title;
        initView();
    }


    /**
     * Reads title and yesClickListener, so it must run after the constructor assigns them.
     */
    private void initView() {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(
                R.layout.layout_custom_dialog_one_button, null);
        setCanceledOnTouchOutside(true); // 点击外部是否消失
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        // Full width and wrapped height, so the content's height sets how tall the dialog is.
        addContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button ok = (Button) layout.findViewById(R.id.btn_ok);
        TextView titlet = ((TextView) layout.findViewById(R.id.tv_title));
        titlet.setText(title);

        ok.setOnClickListener(yesClickListener);

    }

}
