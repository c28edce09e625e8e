/*
 * Renders each JSONObject record as a row of the shared record layout, showing name, rebate, price
 * and add time. The constructor's list is both kept in items and handed to BaseAdapter2, so
 * clearItems and addNewsItem change the same data that getCount and getItem read.
 */
package com.shop.preferential.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.bases.BaseAdapter2;
import com.shop.preferential.utils.AbDateUtil;

import java.util.List;

import org.json.JSONObject;

public class DetailMessageAdapter extends BaseAdapter2<JSONObject> {
    private List<JSONObject> items;

    public DetailMessageAdapter(Activity context, List<JSONObject> items) {
        super(context);
        this.items = items;
        setDataToAdapter(items);
    }

    /**
     * Neither this nor addNewsItem notifies, so call notifyDataSetChanged afterwards to redraw.
     * The constructor's list must be mutable.
     */
    public void clearItems() {
        items.clear();
    }

    public void addNewsItem(List<JSONObject> newItems) {
        items.addAll(newItems);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = layoutInflater.inflate(R.layout.item_record, parent, false);
        }
        // optString and optLong return defaults instead of throwing, so a record that lacks a key
        // still renders a row.
        JSONObject item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_record_title)).setText(item.optString("name"));
        ((TextView) view.findViewById(R.id.tv_record_note)).setText("返利 " + item.optString("rebate"));
        ((TextView) view.findViewById(R.id.tv_record_money)).setText("¥" + item.optString("price"));
        ((TextView) view.findViewById(R.id.tv_record_time)).setText(
                AbDateUtil.getStringByFormat(item.optLong("addtime"), "yyyy-MM-dd HH:mm"));
        return view;
    }
}
