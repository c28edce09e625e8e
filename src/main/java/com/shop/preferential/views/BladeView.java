/*
 * Draws A to Z down its height and reports the letter under the finger while it is pressed or
 * dragged.
 */
package com.shop.preferential.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BladeView extends View {
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(String s);
    }

    public BladeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each letter gets an equal band with its baseline 0.8 of the way down: a 520-pixel view
        // gives 20-pixel bands and "A" at y 16.
        float step = (float) getHeight() / LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, step * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Maps the touch back to a band and clamps it, so touches above or below report A or Z; y
        // 250 of 520 gives 12.5, truncated to 12, "M". The max with 1 keeps a zero-height view
        // from dividing by zero.
        int i = (int) (event.getY() * LETTERS.length() / Math.max(getHeight(), 1));
        i = Math.max(0, Math.min(LETTERS.length() - 1, i));
        if (onItemClickListener != null && event.getAction() != MotionEvent.ACTION_UP) {
            onItemClickListener.onItemClick(LETTERS.substring(i, i + 1));
        }
        return true;
    }
}
