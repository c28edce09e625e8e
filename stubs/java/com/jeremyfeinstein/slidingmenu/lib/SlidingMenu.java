// Stand-in for the SlidingMenu library (not served by any registry): a behind (menu) view and an above (content) view, one shown at a time.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private final FrameLayout behind;
    private final FrameLayout above;
    private boolean slidingEnabled = true;
    private int touchModeAbove;
    private int behindOffset;
    private boolean fadeEnabled = true;
    private float behindScrollScale;
    private float fadeDegree;
    private CanvasTransformer behindTransformer;
    private CanvasTransformer aboveTransformer;

    public interface CanvasTransformer {
        void transformCanvas(Canvas canvas, float percentOpen);
    }

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        behind.setVisibility(GONE);
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Swaps visibility at once with no slide; the library animates the content aside and leaves a
     * strip of it the width of the behind offset.
     */
    public void showMenu() {
        behind.setVisibility(VISIBLE);
        above.setVisibility(GONE);
    }

    public void showContent() {
        above.setVisibility(VISIBLE);
        behind.setVisibility(GONE);
    }

    public boolean isMenuShowing() {
        return behind.getVisibility() == VISIBLE;
    }

    /**
     * Sliding, touch mode, offset, fade and scroll scale are only stored here; no gesture opens
     * this menu.
     */
    public void setSlidingEnabled(boolean enabled) {
        slidingEnabled = enabled;
    }

    public void setTouchModeAbove(int mode) {
        touchModeAbove = mode;
    }

    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setBehindScrollScale(float scale) {
        behindScrollScale = scale;
    }

    public void setFadeDegree(float degree) {
        fadeDegree = degree;
    }

    public void setBackgroundImage(int resId) {
        setBackgroundResource(resId);
    }

    public void setBehindCanvasTransformer(CanvasTransformer transformer) {
        behindTransformer = transformer;
    }

    public void setAboveCanvasTransformer(CanvasTransformer transformer) {
        aboveTransformer = transformer;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        CanvasTransformer t = child == behind ? behindTransformer : aboveTransformer;
        if (t == null) {
            return super.drawChild(canvas, child, drawingTime);
        }
        int save = canvas.save();
        // Transformers get only 0 or 1 here; the library passes the fraction open at each frame of
        // a slide.
        t.transformCanvas(canvas, isMenuShowing() ? 1f : 0f);
        boolean invalidate = super.drawChild(canvas, child, drawingTime);
        canvas.restoreToCount(save);
        return invalidate;
    }
}
