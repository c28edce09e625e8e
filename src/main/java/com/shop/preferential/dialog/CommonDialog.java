/*
 * Two-button confirm dialog: each constructor stores the title, button labels and two click
 * listeners, then calls initView, which inflates layout_custom_dialog, adds it as content and
 * hands the listeners straight to the buttons. Clicking either button runs only the caller's
 * listener; nothing here dismisses the dialog, so the listener must. Tapping outside cancels it.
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
public class CommonDialog extends Dialog {

    /**
     * Default labels, used only by the four-argument constructor; field initializers run before
     * each constructor body, so the other constructors overwrite them.
     */
    private String okText = "确定";
    private String noText = "取消";
    private String title = "";
    private View.OnClickListener yesClickListener;
    private View.OnClickListener noClickListener;
    private Context context;
    CommonDialog dialog;

    /**
     * Takes an explicit theme; leftname becomes the positive button's label and rightname the
     * negative one's.
     */
    public CommonDialog(Context context, String title,int theme,View.OnClickListener yesClickListener, View.OnClickListener noClickListener,String leftname,String rightname) {
        super(context, theme);
        this.context = context;
        this.dialog = this;
        this.yesClickListener = yesClickListener;
        this.noClickListener = noClickListener;
        this.okText=leftname;
        this.noText=rightname;
        this.title = title;
        initView();
    }




    /**
     * Uses the common_dialog style and keeps the default labels.
     */
    public CommonDialog(Context context, String title, View.OnClickListener yesClickListener, View.OnClickListener noClickListener) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.yesClickListener = yesClickListener;
        this.noClickListener = noClickListener;
        this.title = title;
        initView();
    }

    public CommonDialog(Context context, String title, View.OnClickListener yesClickListener, View.OnClickListener noClickListener, String leftname, String rightname) {
        super(context, R.style.common_dialog);
        this.context = context;
        this.yesClickListener = yesClickListener;
        this.noClickListener = noClickListener;
        this.okText = leftname;
        this.noText = rightname;
        this.title = title;
        initView();
    }

    private void initView() {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(
                R.layout.layout_custom_dialog, null);
        setCanceledOnTouchOutside(true); // 点击外部是否消失
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        // Content is added with full width and wrapped height, so the dialog's height follows the
        // layout.
        addContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Button ok = (Button) layout.findViewById(R.id.positiveButton);
        Button cancel = (Button) layout.findViewById(R.id.negativeButton);
        TextView titlet = ((TextView) layout.findViewById(R.id.message));

        ok.setText(okText);
        cancel.setText(noText);
        titlet.setText(title);

        // Listeners are attached as given; a null one leaves that button doing nothing when
        // clicked.
        ok.setOnClickListener(yesClickListener);
        cancel.setOnClickListener(noClickListener);
    }

}
