/*
 * Base for the app's activities. It manages a custom navigation bar with a title, a back button
 * and an optional right button, and a reusable loading dialog shown through the managed-dialog
 * API. It also gives access to the application object and a shared-preferences helper. Subclasses
 * must call setupNavigationBar before setTitle, and initApp and initRwShare before using
 * appLication or shellRW, since none of these is set automatically.
 */
package com.shop.preferential.view.base;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.app.IOCApplication;
import com.shop.preferential.custom.NavigationBar;
import com.shop.preferential.utils.RWSharedPreferences;

import roboguice.activity.RoboFragmentActivity;

public class BaseActivity extends RoboFragmentActivity implements
        NavigationBar.IProvideNavigationBar
{
    /**
     * Set only by setupNavigationBar; setTitle(CharSequence) uses it unchecked.
     */
    protected NavigationBar mNavigationBar;

    /**
     * Kept so dismissLoadDialog can check that the dialog was created and is showing.
     */
    private Dialog mLoadDialog;

    /********************** Dialog **********************/

    public static final int PRASSAGE_DIALOG = 1;

    public TextView titleText;

    protected IOCApplication appLication;

    public RWSharedPreferences shellRW;

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // The framework calls this the first time showDialog is used with an id and reuses that
        // Dialog afterwards, so mLoadDialog is built once per activity.
        switch (id)
        { // 加载等待
            case PRASSAGE_DIALOG:
                mLoadDialog = new Dialog(BaseActivity.this, R.style.dialogTheme);
                mLoadDialog.setContentView(R.layout.empty_loading);
                // The back key can close it, so a request may still be running after the dialog is
                // gone.
                mLoadDialog.setCancelable(true);
                return mLoadDialog;
            default:
                return super.onCreateDialog(id);

        }
    }

    /******************** 初始化Java对象 ********************/

    public void initRwShare()
    {
        // Every activity opens the same preference file name, so saved values such as cities are
        // shared between them.
        this.shellRW = new RWSharedPreferences(this, "preferences");
    }

    public void initApp()
    {
        this.appLication = (IOCApplication) this.getApplication();
    }

    @Override
    public void setupNavigationBar(int resId)
    {
        mNavigationBar = (NavigationBar) findViewById(resId);
        if (mNavigationBar == null)
        {
            // Throwing here surfaces a layout without the bar at setup time, rather than as a null
            // pointer in setTitle later.
            throw new RuntimeException(
                    "R.id.navigation_bar_ex resouce not found!!");
        }
    }

    @Override
    public NavigationBar getNavigationBar()
    {
        if (mNavigationBar == null)
        {
            throw new RuntimeException(
                    "you may have forgotten to call setupNavigationBar!!");
        }
        return mNavigationBar;
    }

    @Override
    public void setTitle(int titleId)
    {
        // super runs first, then the string overload rebuilds the bar's title view; that overload
        // calls super again with the same text.
        super.setTitle(titleId);
        String title = getResources().getString(titleId);
        setTitle(title);
    }

    @Override
    public void setTitle(CharSequence title)
    {
        super.setTitle(title);
        // Each call inflates a new title view, which replaces the bar's middle view.
        TextView tvTitle = (TextView) getLayoutInflater().inflate(
                R.layout.navigation_bar_title, null);
        tvTitle.setText(title);
        mNavigationBar.setMiddleView(tvTitle);
    }

    /**
     * A null listener makes the button finish the activity. If the bar is not set up, the button
     * is built but never shown.
     */
    protected void addBackBtn(final View.OnClickListener listener) // 添加返回按钮
    {

        LinearLayout backBtn = (LinearLayout) getLayoutInflater().inflate(
                R.layout.navigation_bar_btn, null);
        backBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onClick(v);
                } else
                {
                    finish();
                }
            }
        });
        if (mNavigationBar != null)
        {
            mNavigationBar.setLeftView(backBtn);
        }
    }

    protected void addRightBtn(final View.OnClickListener listener, String title)
    {
        LinearLayout backBtn = (LinearLayout) getLayoutInflater().inflate(
                R.layout.navigation_bar_right_btn, null);
        // Kept in titleText so that setRightTitle, setRightVisable and getRightText can reach it;
        // before this method runs, those do nothing or return null.
        titleText = (TextView) backBtn.findViewById(R.id.title_right_text);
        titleText.setText(title);
        backBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (listener != null)
                {
                    listener.onClick(v);
                } else
                {
                    finish();
                }
            }
        });
        if (mNavigationBar != null)
        {
            mNavigationBar.setRightView(backBtn);
        }
    }

    public TextView getRightText()
    {
        return titleText;
    }

    public void setRightTitle(String title)
    {
        if (titleText != null)
        {
            titleText.setText(title);
        }
    }

    public void setRightVisable(int visable)
    {
        if (titleText != null)
        {
            titleText.setVisibility(visable);
        }
    }

    public void dismissLoadDialog()
    {
        // dismissDialog throws IllegalArgumentException for an id whose dialog was never shown, so
        // these checks limit the call to a live dialog.
        if (mLoadDialog != null && mLoadDialog.isShowing())
        {
            dismissDialog(PRASSAGE_DIALOG);
        }
    }

    public void showLoadDialog()
    {
        showDialog(PRASSAGE_DIALOG);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

}
