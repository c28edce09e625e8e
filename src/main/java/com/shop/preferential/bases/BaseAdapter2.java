/*
 * Generic base adapter that holds a list of T and supplies count, item and position-based id.
 * getView is left to subclasses, which use the context and inflater prepared here.
 */
package com.shop.preferential.bases;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseAdapter2<T> extends BaseAdapter {
    protected Activity context;
    protected LayoutInflater layoutInflater;
    private List<T> list;

    public BaseAdapter2(Activity context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public void setDataToAdapter(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reads as empty, while getItem on a null list would throw.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
