/*
 * Base for the sized dialogs here: both constructors strip the title bar, set the shared window
 * animation and cache the window, its attributes and the default display. Subclasses then set
 * content, edit lp from display and call window.setAttributes.
 */
package com.shop.preferential.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.shop.preferential.R;

public class BaseDialog extends Dialog {
    protected WindowManager.LayoutParams lp;
    protected Context context;
    protected Display display; // 屏幕尺寸
    protected Window window;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        window = getWindow();
        // Feature requests must come before any content, so this runs in the constructor, before a
        // subclass calls setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        lp = getWindow().getAttributes();
        display = getWindow().getWindowManager().getDefaultDisplay();
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        window = getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        lp = getWindow().getAttributes();
        display = getWindow().getWindowManager().getDefaultDisplay();
    }

}
