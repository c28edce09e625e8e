/*
 * Lays out a horizontal bar of three FrameLayout slots, each holding at most one view placed
 * through setLeftView, setMiddleView or setRightView. The shared set helper clears a slot before
 * adding, so each call replaces the slot's view rather than stacking another.
 * IProvideNavigationBar lets a host expose its bar and set it up from a resource id.
 */
package com.shop.preferential.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/** The view tree's title bar: a left, a middle and a right slot. */
public class NavigationBar extends LinearLayout {
    private final FrameLayout left;
    private final FrameLayout middle;
    private final FrameLayout right;

    public interface IProvideNavigationBar {
        void setupNavigationBar(int resId);

        NavigationBar getNavigationBar();
    }

    public NavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        left = new FrameLayout(context);
        middle = new FrameLayout(context);
        right = new FrameLayout(context);
        addView(left, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // Zero width with weight 1 makes the middle slot take all the width the two wrap-content
        // side slots leave, which keeps it between them.
        addView(middle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(right, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    private static void set(FrameLayout slot, View view) {
        slot.removeAllViews();
        // The new view fills the slot's height and is centred within it.
        slot.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setLeftView(View view) {
        set(left, view);
    }

    public void setMiddleView(View view) {
        set(middle, view);
    }

    public void setRightView(View view) {
        set(right, view);
    }
}
