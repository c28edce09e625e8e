/*
 * Abstract holder for a page built inside MainActivity: subclasses create the root in initView,
 * refresh it in updateView and route clicks through viewClick.
 */
package com.shop.preferential.view.base;

import android.view.View;

import com.shop.preferential.view.main.MainActivity;

public abstract class BaseView
{
    protected MainActivity context;

    protected View baseView;

    public BaseView(MainActivity context)
    {
        this.context = context;
    }

    public View getBaseView()
    {
        return baseView;
    }

    public void setBaseView(View baseView)
    {
        this.baseView = baseView;
    }

    public abstract View initView();

    public abstract void updateView();

    public abstract void viewClick(View view);

}
