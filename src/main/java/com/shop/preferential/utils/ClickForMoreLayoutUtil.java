/*
 * Builds and drives a footer view that shows a load-more prompt with a spinning icon. The
 * constructor inflates the layout and prepares the rotation once. Callers add the view from
 * getClickView to their screen, switch it between loading, idle and failed states with
 * setRefreshOrNot and setRefreshFailed, and hide it with setClickViewIsShow.
 */
package com.shop.preferential.utils;

import android.app.Activity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.shop.preferential.R;

public class ClickForMoreLayoutUtil {
    private Activity activity;
    private View click_for_more;
    private ImageView loading_icon;
    private RotateAnimation rotateAnimation;
    private TextView tv_clickformore_title;

    public ClickForMoreLayoutUtil(Activity activity) {
        this.activity = activity;
        initsView();
    }

    private void initsView() {
        // Inflated with no parent, so the caller decides where the view goes.
        click_for_more = activity.getLayoutInflater().inflate(R.layout.layout_click_for_more, null, false);
        loading_icon = (ImageView) click_for_more.findViewById(R.id.loading_icon);
        tv_clickformore_title = (TextView) click_for_more.findViewById(R.id.tv_for_more);
        rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(activity, R.anim.rotating);
        // A linear interpolator keeps the rotation at a steady speed instead of easing at the
        // start and end of each turn.
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnimation.setInterpolator(lir);
    }

    public View getClickView() {
        return click_for_more != null ? click_for_more : activity.getLayoutInflater().inflate(R.layout.layout_click_for_more, null, false);
    }

    public void setRefreshOrNot(boolean isRefresh) {
        if (isRefresh) {
            loading_icon.setVisibility(View.VISIBLE);
            tv_clickformore_title.setText("正在加载....");
            loading_icon.startAnimation(rotateAnimation);
        } else {
            tv_clickformore_title.setText("点击加载更多");
            // GONE also frees the icon's space, leaving the prompt text alone in the footer.
            loading_icon.setVisibility(View.GONE);
            loading_icon.clearAnimation();
        }
    }

    public void setRefreshFailed(String msg){
        tv_clickformore_title.setText(msg);
        loading_icon.setVisibility(View.GONE);
        loading_icon.clearAnimation();
    }

    public void setClickViewIsShow(boolean isShow){
        if (click_for_more != null) {
            if (isShow) {
                click_for_more.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the footer takes no space while hidden.
                click_for_more.setVisibility(View.GONE);
            }
        }
    }
}
