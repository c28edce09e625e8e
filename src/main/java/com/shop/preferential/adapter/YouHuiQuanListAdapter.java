/*
 * Renders JSONObject records in the shared record layout: title, shop name with address, sum, and
 * an expiry line whose suffix depends on state. The constructor's list is shared with
 * BaseAdapter2, so clearItems and addNewsItem edit the displayed data, but redrawing waits for a
 * later notifyDataSetChanged.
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

public class YouHuiQuanListAdapter extends BaseAdapter2<JSONObject> {
    private List<JSONObject> items;

    public YouHuiQuanListAdapter(Activity context, List<JSONObject> items) {
        super(context);
        this.items = items;
        setDataToAdapter(items);
    }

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
        // Only state "3" picks the expired suffix. Any other state, or none, picks the unused
        // suffix, for example state "1" shows the date followed by the unused label.
        JSONObject item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_record_title)).setText(item.optString("title"));
        ((TextView) view.findViewById(R.id.tv_record_note)).setText(item.optString("shopname") + "  " + item.optString("address"));
        ((TextView) view.findViewById(R.id.tv_record_money)).setText("¥" + item.optString("sum"));
        ((TextView) view.findViewById(R.id.tv_record_time)).setText("有效期至 "
                + AbDateUtil.getStringByFormat(item.optLong("expiretime"), "yyyy-MM-dd")
                + ("3".equals(item.optString("state")) ? "  已过期" : "  未使用"));
        return view;
    }
}
