/*
 * Binds a list of JSON objects to discounted-food rows, showing each item's name, sale count and
 * price as text and loading its picture through the shared ImageLoader. getView reuses recycled
 * rows through a ViewHolder kept in the row's tag, so child views are looked up only when a row is
 * first inflated. The constructor keeps the caller's list itself, so changes to that list appear
 * once the adapter is notified.
 */
package com.shop.preferential.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.preferential.R;
import com.shop.preferential.utils.AbStrUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountFoodListAdapater extends BaseAdapter {
    private LayoutInflater inflate;
    private Activity activity;
    /**
     * Backing rows; getCount and getItem read it directly, so the list passed in must be non-null.
     */
    private List<JSONObject> items;

    public DiscountFoodListAdapater(Activity activity, List<JSONObject> news_items) {
        this.activity = activity;
        items = news_items;
        inflate = activity.getLayoutInflater();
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
        // The row id is simply the position, so ids are not stable across inserts or removals.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookup happen only for a brand-new row; recycled rows take the holder
        // stored in their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflate.inflate(R.layout.item_discount_food_listview,null);
            holder.tv_good_name = (TextView) convertView.findViewById(R.id.tv_good_name);
            holder.tv_sale_number=(TextView)convertView.findViewById(R.id.tv_sale_number);
            holder.tv_discount_price=(TextView)convertView.findViewById(R.id.tv_discount_price);
            holder.iv_foodimage=(ImageView)convertView.findViewById(R.id.iv_foodimage);
            holder.btn_buy_now=(RelativeLayout)convertView.findViewById(R.id.btn_buy_now);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final JSONObject good = getItem(position);
        // All six getString calls run before any view is touched, so a missing key leaves a
        // recycled row showing the previous item's texts. id and isred are only read, which makes
        // them required keys.
        try {
            good.getString("id");
            String count = good.getString("count");
            String name = good.getString("name");
            String simg = good.getString("simg");
            String price = good.getString("price");
            good.getString("isred");

            // Each text value goes through AbStrUtil.getChineseFromUnicodeStr before display; the
            // image URL is passed on unchanged.
            holder.tv_good_name.setText(AbStrUtil.getChineseFromUnicodeStr(name));
            holder.tv_sale_number.setText(AbStrUtil.getChineseFromUnicodeStr(count));
            holder.tv_discount_price.setText(AbStrUtil.getChineseFromUnicodeStr(price));
            ImageLoader.getInstance().displayImage(simg,holder.iv_foodimage);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return convertView;
    }
    private class ViewHolder {
        TextView tv_good_name,tv_sale_number,tv_discount_price;
        ImageView iv_foodimage;
        RelativeLayout btn_buy_now;
    }
}
