/*
 * Turns a Gallery into an auto-advancing banner of image URLs, with one indicator dot per image
 * and an optional title per image. start sets everything up and begins a self-reposting Runnable
 * that moves one image forward every interval milliseconds, wrapping at the end; every selection,
 * automatic or by swipe, repaints the dots and the title through onItemSelected. Taps report the
 * selected index, and detaching from the window stops the cycle.
 */
package com.shop.preferential.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyPagerGalleryView extends Gallery implements AdapterView.OnItemSelectedListener {
    private final List<String> urls = new ArrayList<>();
    private final List<ImageView> dots = new ArrayList<>();
    private MyOnItemClickListener myOnItemClickListener;
    private TextView titleView;
    private String[] titles;
    private int interval;
    private int focusedRes;
    private int unfocusedRes;

    /**
     * Reposts itself after each step, so one post keeps the cycle going; the modulo wraps the last
     * image to the first, so with 3 URLs position 2 goes to 0. It is only posted when urls is
     * non-empty, so the modulo never divides by zero.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            setSelection((getSelectedItemPosition() + 1) % urls.size(), true);
            postDelayed(this, interval);
        }
    };

    public interface MyOnItemClickListener {
        void onItemClick(int curIndex);
    }

    public MyPagerGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemSelectedListener(this);
    }

    public void setMyOnItemClickListener(MyOnItemClickListener listener) {
        myOnItemClickListener = listener;
    }

    public void start(final Context context, List<String> urls, int interval, LinearLayout dotLayout, int focusedRes,
                      int unfocusedRes, TextView titleView, String[] titles) {
        // Cancels a cycle left from an earlier call, so calling start again never runs two cycles
        // at once.
        removeCallbacks(next);
        this.urls.clear();
        if (urls != null) {
            this.urls.addAll(urls);
        }
        this.interval = interval;
        this.focusedRes = focusedRes;
        this.unfocusedRes = unfocusedRes;
        this.titleView = titleView;
        this.titles = titles;
        dotLayout.removeAllViews();
        dots.clear();
        // The dots get no image here; the onItemSelected call below paints them.
        for (int i = 0; i < this.urls.size(); i++) {
            ImageView dot = new ImageView(context);
            dot.setPadding(4, 0, 4, 0);
            dotLayout.addView(dot);
            dots.add(dot);
        }
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return MyPagerGalleryView.this.urls.size();
            }

            @Override
            public Object getItem(int position) {
                return MyPagerGalleryView.this.urls.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = convertView == null ? new ImageView(context) : (ImageView) convertView;
                image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(MyPagerGalleryView.this.urls.get(position), image);
                return image;
            }
        });
        if (!this.urls.isEmpty()) {
            // Calls the selection callback by hand so the first dot and title show at once,
            // without waiting for the Gallery to report position 0.
            onItemSelected(this, null, 0, 0);
            postDelayed(next, interval);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i == position ? focusedRes : unfocusedRes);
        }
        // Titles are optional and may be fewer than the URLs; an image without one leaves the
        // previous title showing.
        if (titleView != null && titles != null && position < titles.length) {
            titleView.setText(titles[position]);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (myOnItemClickListener != null && getSelectedItemPosition() >= 0) {
            myOnItemClickListener.onItemClick(getSelectedItemPosition());
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
