/*
 * Runs an auto-rotating ad banner. refreshDate turns each HotInfo.IndexAdInfo into a page view,
 * hands the list to a ViewPager through the inner adapter and sets up a TabPageIndicator. A
 * Handler posts message 0 every mInterval milliseconds to move the shared mCurrentPosition
 * forward, wrapping to the first page; a touch pauses the rotation and lifting the finger resumes
 * it. onPageSelected keeps mCurrentPosition and the dots in step with manual swipes, and tapping a
 * page opens its ad URL in WebViewActivity.
 */
package com.shop.preferential.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.toolbox.ImageLoader;
import com.shop.preferential.R;
import com.shop.preferential.pojo.HotInfo;
import com.shop.preferential.view.detail.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerScheduler extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /** 分页式导航效果 **/
    private ViewPager mViewPager;
    private TabPageIndicator mTabPageIndicator;
    /**
     * Holds one view per ad in list order; the adapter reads this list directly, so pages and dots
     * share indices.
     */
    private List<View> mViewPagerItems = new ArrayList<View>();
    private RelativeLayout mRootView;
    /**
     * Zero after an empty refresh; auto-scrolling runs only while this is above one.
     */
    private int mTotal;// 页面数
    /**
     * Shared by the auto-scroll handler, onPageSelected and initViewPage, so a refresh resumes at
     * the page last shown.
     */
    private int mCurrentPosition;
    private long mInterval = 3000L; // 自动轮转的时间间隔
    private ImageLoader mImageLoader;

    private Context mContext;

    public ViewPagerScheduler(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewPagerScheduler(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Only this constructor sets mImageLoader; views built through the other constructors show
     * just the default image, because getView skips loading when the loader is null.
     */
    public ViewPagerScheduler(Context context, ImageLoader mImageLoader) {
        super(context);
        init(context);
        this.mImageLoader = mImageLoader;
    }

    /**
     * @return the mViewPager
     */
    public ViewPager getmViewPager() {
        return mViewPager;
    }

    private void init(Context context) {
        mContext = context;
        // The inflated layout is attached to this view only later, by the first non-empty
        // refreshDate.
        mRootView = (RelativeLayout) View.inflate(context, R.layout.auto_looper_page_widget, null);
        // viewpager导航效果
        mViewPager = (ViewPager) mRootView.findViewById(R.id.viewpager);
        mViewPager.setOnPageChangeListener(this);
        // 小圆点指示器
        mTabPageIndicator = (TabPageIndicator) mRootView.findViewById(R.id.tab_page_indicator);
    }

    public void initHeight(int height) {
        // LayoutParams here resolves to RelativeLayout.LayoutParams: full width and the given
        // height in pixels replace the pager's current params.
        LayoutParams layoutP = new LayoutParams(
        		LayoutParams.MATCH_PARENT, height);
        mViewPager.setLayoutParams(layoutP);
    }

    /**
     * @param list
     */
    public void refreshDate(List<HotInfo.IndexAdInfo> list) {
        // A null or empty list only sets mTotal to zero; existing pages stay, and the next pending
        // tick wraps to page 0 and then posts no further message.
        if (list != null && list.size() > 0) {
            mTotal = list.size();
            mViewPagerItems.clear();
            for (HotInfo.IndexAdInfo topic : list) {
                mViewPagerItems.add(getView(topic));
            }
            // With a single ad no dots are built, so on a first load the indicator stays hidden.
            if (mTotal > 1) {
                mTabPageIndicator.initCount(mTotal);
            }
            initViewPage();
            // Stops mRootView from being added a second time when refreshDate is called again.
            if (getChildCount() == 0) {
                addView(mRootView);
            }
            startAutoScroll();
        } else {
            mTotal = 0;
        }
    }

    public long getInterval() {
        return mInterval;
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    private void initViewPage() {
        if (mViewPager.getAdapter() == null) {
            ViewPagerAdapter adapter = new ViewPagerAdapter();
            mViewPager.setAdapter(adapter);
        }
        // Detaches the old page views first; because getItemPosition returns POSITION_NONE, the
        // notify then makes the pager instantiate every page again from the new list.
        mViewPager.removeAllViews();
        mViewPager.getAdapter().notifyDataSetChanged();
        mViewPager.setCurrentItem(mCurrentPosition);
        mTabPageIndicator.setSelectIndicator(mCurrentPosition);
    }

    private View getView(HotInfo.IndexAdInfo topic) {
        View view = View.inflate(mContext, R.layout.auto_tooper_item_layout, null);
        NetworkRoundedImageView imageView = (NetworkRoundedImageView) view.findViewById(R.id.imageView);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setDefaultImageResId(R.drawable.my_img_bg_title_area);
        imageView.setErrorImageResId(R.drawable.my_img_bg_title_area);
        // An empty image address or a missing loader leaves the default image in place; the same
        // drawable is shown when loading fails.
        if (!TextUtils.isEmpty(topic.getAdImage()) && mImageLoader != null) {
            imageView.setImageUrl(topic.getAdImage(), mImageLoader);
        }

        // Stores the ad as the tag so onClick can read its URL.
        view.setTag(topic);
        view.setOnClickListener(this);
        return view;
    }

    public void startAutoScroll() {
        // Keeps at most one tick pending. A queued tick is cancelled only when there are no longer
        // several pages, and a new one is posted only when none is queued and mTotal is above one.
        if (handler.hasMessages(0)) {
            if (mTotal <= 1) {
                handler.removeMessages(0);
            }
        } else {
            if (mTotal > 1) {
                handler.sendEmptyMessageDelayed(0, mInterval);
            }
        }
    }

    public void stopAutoScroll() {
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
    }

    @Override
    public void onClick(View arg0) {
        HotInfo.IndexAdInfo tag = (HotInfo.IndexAdInfo) arg0.getTag();
        // Tapping an ad with no URL does nothing.
        if (!TextUtils.isEmpty(tag.getAdUrl())) {
            Intent htmlIntent = new Intent(mContext, WebViewActivity.class);
            htmlIntent.putExtra("html", tag.getAdUrl());
            htmlIntent.putExtra("title", "广告");
            mContext.startActivity(htmlIntent);
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Runs before the children receive the event, so a finger down pauses rotation even when
        // the pager takes the swipe, and lifting or cancelling restarts it.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoScroll();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoScroll();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mViewPagerItems.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        // A refresh replaces every page view, so no page the pager holds is kept.
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = mViewPagerItems.get(position);
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With mTotal 3 the position cycles 0, 1, 2, 0; after each move, startAutoScroll
            // queues the next tick, which keeps the loop going.
            if (mCurrentPosition + 1 < mTotal) {
                ++mCurrentPosition;
            } else {
                mCurrentPosition = 0;
            }
            mViewPager.setCurrentItem(mCurrentPosition, true);
            startAutoScroll();
        }
    };

    @Override
    public void onPageSelected(int arg0) {
        // Selections made while mTotal is zero are ignored.
        if (mTotal != 0) {
            mCurrentPosition = arg0;
            mTabPageIndicator.setSelectIndicator(mCurrentPosition);
        } else {
            return;
        }

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }
}
