/*
 * Base list adapter for money records. It owns the item list, inflates the shared record row, and
 * fills title, amount and add time through the overridable getTitle and getMoney hooks. Callers
 * append through getDataFromAdapter().addAll, which redraws by itself, and reset with
 * clearAdapter. Subclasses change only the two hooks.
 */
package com.shop.preferential.adapter.moneymanager;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.utils.AbDateUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONObject;

public class FavorableAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Only addAll is overridden to refresh the list. add, remove and the other mutators do not
     * notify, so changes made through them need an explicit notifyDataSetChanged.
     */
    private List<JSONObject> items = new ArrayList<JSONObject>() {
        @Override
        public boolean addAll(Collection<? extends JSONObject> c) {
            boolean changed = super.addAll(c);
            notifyDataSetChanged();
            return changed;
        }
    };

    public FavorableAdapter(Activity activity) {
        this.activity = activity;
    }

    public void clearAdapter() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy, so edits through it change what the adapter shows.
     */
    public List<JSONObject> getDataFromAdapter() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_record, parent, false);
        }
        JSONObject item = getItem(position);
        ((TextView) view.findViewById(R.id.tv_record_title)).setText(getTitle(item));
        ((TextView) view.findViewById(R.id.tv_record_money)).setText(getMoney(item));
        ((TextView) view.findViewById(R.id.tv_record_time)).setText(
                AbDateUtil.getStringByFormat(item.optLong("addtime"), "yyyy-MM-dd HH:mm"));
        return view;
    }

    protected String getTitle(JSONObject item) {
        return item.optString("title");
    }

    protected String getMoney(JSONObject item) {
        // The default amount gets a plus sign: money "5" displays as "+5".
        return "+" + item.optString("money");
    }
}
