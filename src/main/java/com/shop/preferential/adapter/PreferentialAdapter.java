/*
 * Binds PreferentialBean items to coupon rows showing mall name, discount terms, a date line and
 * address, reusing rows through a holder kept in the view's tag. The date line shows the state
 * text for used or expired coupons, and otherwise a deadline built from getEndTime.
 */
package com.shop.preferential.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.bases.BaseAdapter2;
import com.shop.preferential.beans.PreferentialBean;

public class PreferentialAdapter extends BaseAdapter2<PreferentialBean> {




    public PreferentialAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_preferential, null);
            holder.tv_mall_name = (TextView) view.findViewById(R.id.tv_mall_name);
            // Field names differ from the layout ids: tv_prefential holds tv_favourable_terms and
            // tv_time holds tv_datetime.
            holder.tv_prefential = (TextView) view.findViewById(R.id.tv_favourable_terms);
            holder.tv_time = (TextView) view.findViewById(R.id.tv_datetime);
            holder.tv_address = (TextView) view.findViewById(R.id.tv_address);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        PreferentialBean bean = getItem(i);
        holder.tv_mall_name.setText(bean.getMall_name());
        // Only these two exact state strings switch the line. Any other state, null included,
        // falls to the deadline branch, so a coupon with an unknown state shows "截止日期: " plus its
        // end time.
        if("已使用".equals(bean.getState())||"已过期".equals(bean.getState()) ){
            holder.tv_time.setText(bean.getState());
        }else{
            holder.tv_time.setText("截止日期: "+ bean.getEndTime());
        }
        holder.tv_prefential.setText(bean.getDiscount());
        holder.tv_address.setText(bean.getAddress());
        return view;
    }


    class ViewHolder {
        TextView tv_mall_name;
        TextView tv_prefential;
        TextView tv_time;
        TextView tv_address;

    }
}
