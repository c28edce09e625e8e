/*
 * Keeps a two-state button whose background follows its on/off flag. initBg must supply the
 * drawable pair before any state change, and setOnClick, onAction and initBtn all go through the
 * same setter.
 */
package com.shop.preferential.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** A button that is on or off, each state with its own background from initBg. */
public class CheckBtn extends Button {
    private int[] bg;
    private boolean onClick;

    public CheckBtn(Context context) {
        super(context);
    }

    public CheckBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** bg[0] is the off background, bg[1] the on one. */
    public void initBg(int[] bg) {
        this.bg = bg;
    }

    public void setOnClick(boolean onClick) {
        this.onClick = onClick;
        // Picks index 1 when on and 0 when off, so initBg must have run before this line reads bg.
        setBackgroundResource(bg[onClick ? 1 : 0]);
    }

    public boolean isOnClick() {
        return onClick;
    }

    public void onAction() {
        setOnClick(!onClick);
    }

    public void initBtn() {
        setOnClick(false);
    }
}
