/*
 * Inflates a title bar layout into itself and offers overloads that all funnel into one private
 * init with a title, an optional left icon, an optional right icon and right text. Both clickable
 * parts share one listener, so that listener must tell them apart by the view it receives.
 */
package com.shop.preferential.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shop.preferential.R;

public class ActionBarView extends RelativeLayout {
    private final ImageView ivLeft;
    private final TextView tvTitle;
    private final TextView tvRight;

    public ActionBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_action_bar, this);
        ivLeft = (ImageView) findViewById(R.id.iv_left);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView) findViewById(R.id.tv_right);
    }

    private void init(CharSequence title, int leftImg, int rightImg, String rightText, OnClickListener listener) {
        tvTitle.setText(title);
        // A resource id of 0 or less, like the -1 the overloads pass, hides the icon; INVISIBLE
        // rather than GONE keeps the space it takes.
        if (leftImg > 0) {
            ivLeft.setImageResource(leftImg);
            ivLeft.setVisibility(VISIBLE);
        } else {
            ivLeft.setVisibility(INVISIBLE);
        }
        tvRight.setText(rightText);
        // Passing 0 clears any right drawable, so a bar set up again without a right icon does not
        // keep an old one.
        tvRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, rightImg > 0 ? rightImg : 0, 0);
        ivLeft.setOnClickListener(listener);
        tvRight.setOnClickListener(listener);
    }

    public void initActionBar(String title, String rightText, String leftText, OnClickListener listener) {
        init(title, -1, -1, rightText, listener);
    }

    public void initActionBar(String title, String rightText, int leftImg, OnClickListener listener) {
        init(title, leftImg, -1, rightText, listener);
    }

    public void initActionBar(String title, int leftImg, int rightImg, OnClickListener listener) {
        init(title, leftImg, rightImg, "", listener);
    }

    public void initActionBar(int titleId, int leftImg, int rightImg, OnClickListener listener) {
        init(getContext().getString(titleId), leftImg, rightImg, "", listener);
    }

    public void initActionBar(String title, int leftImg, String rightText, OnClickListener listener) {
        init(title, leftImg, -1, rightText, listener);
    }
}
