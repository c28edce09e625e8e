/*
 * Pull distances are measured in dp from the down point. Pulling more than 60 dp down at the top
 * starts a refresh, and pulling more than 60 dp up with the last row visible loads more. The
 * refreshing and loading flags block repeat requests until the listener's work ends with
 * stopRefresh or stopLoadMore, which the listener must call.
 */
package com.shop.preferential.custom.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/** A list with a pull-down refresh header and a 查看更多 footer (tap or pull up) that loads more. */
public class XListView extends ListView {
    /**
     * Holds the label views; the rows actually added to the list are their LinearLayout parents.
     */
    private final TextView header;
    private final TextView footer;
    private IXListViewListener listener;
    private boolean refreshEnable = true;
    private boolean loadEnable = true;
    private boolean timeEnable = true;
    private boolean refreshing;
    private boolean loading;
    private String time = "";
    private float downY;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = row(context);
        header.setVisibility(GONE);
        // Added as non-selectable, so the header row is not treated as a clickable list item.
        addHeaderView((View) header.getParent(), null, false);
        footer = row(context);
        footer.setText("查看更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
            }
        });
        addFooterView((View) footer.getParent(), null, false);
    }

    private TextView row(Context context) {
        LinearLayout box = new LinearLayout(context);
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        box.addView(text, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return text;
    }

    private void showHeader(String state) {
        // Shows the last-refresh line only when timeEnable is on and setLastRefreshTime supplied a
        // non-empty string.
        header.setText(timeEnable && time.length() > 0 ? state + "\n最后更新：" + time : state);
        header.setVisibility(VISIBLE);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnable = enable;
        // Disabling also hides the footer, so footer taps can no longer reach loadMore.
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void setHeaderTimeEnable(boolean enable) {
        timeEnable = enable;
    }

    public void setLastRefreshTime(String time) {
        this.time = time;
    }

    /** Shows the refreshing header and asks the listener for fresh data. */
    public void toRefreshing() {
        refreshing = true;
        showHeader("正在刷新...");
        // Scrolls to the top so the header row is in view.
        setSelection(0);
        if (listener != null) {
            listener.onRefresh();
        }
    }

    public void stopRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    private void loadMore() {
        // Ignored while a load is in progress, so repeated taps or pulls send one request until
        // stopLoadMore runs.
        if (loadEnable && !loading && listener != null) {
            loading = true;
            footer.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("查看更多");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Converts the pull to dp: a 200 px drag at density 3 is about 66.7 dp, past the 60 dp
        // threshold. On ACTION_DOWN this uses the previous downY, but the value is not read in
        // that case.
        float pull = (ev.getY() - downY) / getResources().getDisplayMetrics().density;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward pull while the first row is visible updates the header text,
                // which changes wording at 60 dp.
                if (refreshEnable && !refreshing && pull > 0 && getFirstVisiblePosition() == 0) {
                    showHeader(pull > 60 ? "松开刷新" : "下拉刷新");
                }
                break;
            case MotionEvent.ACTION_UP:
                if (refreshEnable && !refreshing && pull > 60 && getFirstVisiblePosition() == 0) {
                    toRefreshing();
                } else if (!refreshing) {
                    // A short pull hides the header again; during a refresh the header stays until
                    // stopRefresh.
                    header.setVisibility(GONE);
                }
                // getCount includes the header and footer rows, so the footer itself must be on
                // screen.
                if (pull < -60 && getLastVisiblePosition() == getCount() - 1) {
                    loadMore();
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
