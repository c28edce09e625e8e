/*
 * Shows shop rows from JSON objects with name, address and a discount rendered as a value divided
 * by 100 plus a 折 suffix. Only the two-argument constructor sets the list. getCount, getItem and
 * the add and clear methods all work on that same list, so the owning list view must be notified
 * after changing it.
 */
package com.shop.preferential.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.shop.preferential.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LianmengShopListAdapter extends BaseAdapter {
    /**
     * Created from the context in both constructors and used to inflate each new row.
     */
    private LayoutInflater inflater;
    private Context context;
    private RelativeLayout shop_item;
    private List<JSONObject> items;

    public LianmengShopListAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public LianmengShopListAdapter(Context context, List<JSONObject> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public JSONObject getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            // Inflated only when no recycled row is offered; otherwise the tagged holder is
            // reused.
            view = inflater.inflate(R.layout.item_lianmeng_shops, null);
            viewHolder.tv_lianmeng_shop_name = (TextView) view.findViewById(R.id.tv_lianmeng_shop_name);
            viewHolder.tv_lianmeng_shop_address = (TextView) view.findViewById(R.id.tv_lianmeng_shop_address);
            viewHolder.tv_lianmeng_shop_discount = (TextView) view.findViewById(R.id.tv_lianmeng_shop_discount);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        JSONObject shop = getItem(i);
        try {
            String discount = shop.getString("discount");
            // The stored value is read as hundredths: "85" gives 85/100f = 0.85 and shows "0.85折",
            // while "850" shows "8.5折". Non-numeric text throws NumberFormatException, which the
            // JSONException catch below does not handle.
            discount = String.valueOf((Float.valueOf(discount)/100f)) + "折";
            String name = shop.getString("name");
            String address = shop.getString("address");
            viewHolder.tv_lianmeng_shop_name.setText(name);
            viewHolder.tv_lianmeng_shop_discount.setText(discount);
            viewHolder.tv_lianmeng_shop_address.setText(address);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Appends to the shared list, so getCount grows at once; the view redraws only after
     * notification.
     */
    public void addNewsItem(List<JSONObject> news_item) {
        items.addAll(news_item);
    }

    public void addNewItem(JSONObject news_item) {
        items.add(news_item);
    }

    /**
     * Empties the same list instance the caller passed in, not a copy.
     */
    public void clearItems() {
        items.clear();
    }

    private class ViewHolder {
        private TextView tv_lianmeng_shop_name, tv_lianmeng_shop_address, tv_lianmeng_shop_discount;
    }
}
