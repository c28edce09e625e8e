/*
 * Renders NearBean entries as shop rows with name, discount, surprise text, distance and a remote
 * shop icon, plus six indicator icons. Each indicator switches between a normal drawable and its
 * _h drawable according to the bean's matching isHuiN flag. The class supplies only getView. Item
 * access and layoutInflater come from BaseAdapter2, built from the Activity given to the
 * constructor.
 */
package com.shop.preferential.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.preferential.R;
import com.shop.preferential.bases.BaseAdapter2;
import com.shop.preferential.beans.NearBean;

public class HomeNearSearchAdapter extends BaseAdapter2<NearBean> {

    public HomeNearSearchAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Views are looked up once per inflated row and cached in the tag, so later binds only
        // reassign content.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_shop,null);
            holder.iv_hui1=(ImageView)convertView.findViewById(R.id.hui1);
            holder.iv_hui2=(ImageView)convertView.findViewById(R.id.hui2);
            holder.iv_hui3=(ImageView)convertView.findViewById(R.id.hui3);
            holder.iv_hui4=(ImageView)convertView.findViewById(R.id.hui4);
            holder.iv_hui5=(ImageView)convertView.findViewById(R.id.hui5);
            holder.iv_hui6=(ImageView)convertView.findViewById(R.id.hui6);
            holder.tv_name=(TextView)convertView.findViewById(R.id.tv_shop_name);
            holder.tv_discount=(TextView)convertView.findViewById(R.id.tv_discount);
            holder.tv_surprised=(TextView)convertView.findViewById(R.id.tv_surprised);
            holder.tv_distance=(TextView)convertView.findViewById(R.id.tv_distance);
            holder.iv_shop_image=(ImageView)convertView.findViewById(R.id.iv_shop_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        NearBean bean=getItem(position);
        // Every flag sets a drawable in both branches. Because of this, a recycled row never keeps
        // the previous shop's icon state. For example, a shop with isHui1 false always gets hui_h,
        // even on a row that last showed hui.
        if(bean.isHui1()){
            holder.iv_hui1.setImageResource(R.mipmap.hui);
        }else{
            holder.iv_hui1.setImageResource(R.mipmap.hui_h);
        }
        if(bean.isHui2()){
            holder.iv_hui2.setImageResource(R.mipmap.p);
        }else{
            holder.iv_hui2.setImageResource(R.mipmap.p_h);
        }
        if(bean.isHui3()){
            holder.iv_hui3.setImageResource(R.mipmap.lian);
        }else{
            holder.iv_hui3.setImageResource(R.mipmap.lian_h);
        }
        if(bean.isHui4()){
            holder.iv_hui4.setImageResource(R.mipmap.wiff);
        }else{
            holder.iv_hui4.setImageResource(R.mipmap.wiff_h);
        }
        if(bean.isHui5()){
            holder.iv_hui5.setImageResource(R.mipmap.zhe);
        }else{
            holder.iv_hui5.setImageResource(R.mipmap.zhe_h);
        }
        if(bean.isHui6()){
            holder.iv_hui6.setImageResource(R.mipmap.que);
        }else{
            holder.iv_hui6.setImageResource(R.mipmap.que_h);
        }
        // All four text fields and the icon are rewritten on every bind for the same recycling
        // reason.
        holder.tv_name.setText(bean.getName());
        holder.tv_discount.setText(bean.getDiscount());
        holder.tv_surprised.setText(bean.getSurprised());
        holder.tv_distance.setText(bean.getDistance());
        // The shop image is loaded asynchronously from the bean's image value into the reused
        // ImageView.
        ImageLoader.getInstance().displayImage(bean.getImage(), holder.iv_shop_image);
        return convertView;
    }

    /**
     * Caches the seven images and four text views of one row.
     */
    class ViewHolder {
        ImageView iv_hui1,iv_hui2,iv_hui3,iv_hui4,iv_hui5,iv_hui6,iv_shop_image;
        TextView tv_name,tv_discount,tv_surprised,tv_distance;
    }
}
