/*
 * Draws the 27 index entries evenly down its height and maps a touch's vertical position to one
 * entry. It then asks the attached list's adapter, which must implement SectionIndexer, for that
 * entry's position and jumps there.
 */
package com.shop.preferential.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

/** A column of letters; touching one scrolls the list to that letter's section. */
public class SideBar extends View {
    private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Gives each entry an equal band: at a height of 540 px the band is 20 px, and A (index 1)
        // has its baseline at 40 − 5 = 35 px.
        float step = getHeight() / (float) LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f, step * (i + 1) - step / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reverses the banding: y = 100 on a 540 px bar gives 100/540*27 = 5, the E entry. Indexes
        // outside 0..26 from drags past the edges are ignored below.
        int i = (int) (event.getY() / getHeight() * LETTERS.length());
        if (listView != null && i >= 0 && i < LETTERS.length()) {
            int position = ((SectionIndexer) listView.getAdapter()).getPositionForSection(LETTERS.charAt(i));
            // A result of -1 leaves the list where it is.
            if (position != -1) {
                listView.setSelection(position);
            }
        }
        // Consuming every event keeps move events arriving while the finger slides along the bar.
        return true;
    }
}
