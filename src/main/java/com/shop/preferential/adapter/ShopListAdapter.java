/*
 * Renders shops, each a JSONObject, as rows with name, scaled discount, an ads line, distance, an
 * icon and six feature badges. getView reads every field with getString and prefixes the server
 * host to relative image paths. It then splits the comma-separated tags string and sets each badge
 * to its lit image when its tag "1" to "6" is present, or to its _h image otherwise. The list
 * comes from the constructor or setDataToAdater and is held by reference, so the add and clear
 * methods change the caller's list.
 */
package com.shop.preferential.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.util.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.preferential.R;
import com.shop.preferential.utils.AbStrUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopListAdapter extends BaseAdapter{
    private Context context;
    private List<JSONObject> shopListData;
    private LayoutInflater inflater;
    private RelativeLayout shop_item;

    /**
     * This constructor leaves shopListData null. setDataToAdater must run before the view asks for
     * getCount, which would otherwise throw NullPointerException.
     */
    public ShopListAdapter(Context context){
        this.context=context;
        inflater = LayoutInflater.from(context);
    }
    public  ShopListAdapter(Context context,List<JSONObject> shopListData){
        this.context=context;
        inflater = LayoutInflater.from(context);
        this.shopListData=shopListData;
    }

    /**
     * Swaps the backing list without notifying, so call notifyDataSetChanged afterwards for the
     * view to redraw.
     */
    public void setDataToAdater(List<JSONObject> shopListData){
        this.shopListData=shopListData;
    }

    public  int getCount(){
        return shopListData.size();
    }

    public JSONObject getItem(int i){
        return shopListData.get(i);
    }

    public long getItemId(int i){
        return i;
    }

    public View getView(int i,View view,ViewGroup viewgroup){
        ViewHolder viewHolder;
        final JSONObject detail;
        if(view==null){
            viewHolder=new ViewHolder();
            view=inflater.inflate(R.layout.item_shop,null);
            viewHolder.tv_shop_name=(TextView)view.findViewById(R.id.tv_shop_name);
            viewHolder.tv_discount=(TextView)view.findViewById(R.id.tv_discount);
            viewHolder.tv_surprised=(TextView)view.findViewById(R.id.tv_surprised);
            viewHolder.tv_distance=(TextView)view.findViewById(R.id.tv_distance);

            viewHolder.iv_shop_icon=(ImageView)view.findViewById(R.id.iv_shop_icon);
            viewHolder.hui1=(ImageView)view.findViewById(R.id.hui1);
            viewHolder.hui2=((ImageView)view.findViewById(R.id.hui2));
            viewHolder.hui3=((ImageView)view.findViewById(R.id.hui3));
            viewHolder.hui4=((ImageView)view.findViewById(R.id.hui6));
            viewHolder.hui5=((ImageView)view.findViewById(R.id.hui5));
            viewHolder.hui6=((ImageView)view.findViewById(R.id.hui4));
            viewHolder.shop_item=(RelativeLayout)view.findViewById(R.id.shop_item);
            view.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)view.getTag();
        }
        detail=shopListData.get(i);
        // Each getString throws JSONException on a missing key, and the catch skips the rest. A
        // row lacking, for example, tags keeps the recycled row's badges and icon.
        try {
            String name=detail.getString("name");
            // The discount arrives on a ten-times scale: "85" shows 8.5 and "9" shows 0.9. An
            // empty or non-numeric value shows nothing.
            String discountScaled=detail.getString("discount");
            // A value with a fraction is also divided: "8.5" shows 0.85. The pattern rejects signs
            // and spaces, so "-5" or " 85" shows nothing.
            String discount=discountScaled.matches("\\d+(\\.\\d+)?")?String.valueOf(Float.valueOf(discountScaled)/10):"";
            String surprised=detail.getString("ads");
            String distance=detail.getString("distance");
            String tags=detail.getString("tags");
            String simg=detail.getString("simg");

            // relative image paths are served from the app's server
            if(simg!=null && simg.length()>0 && "/".equals(simg.substring(0, 1))){
                simg="http://203.0.113.1"+simg;
            }

            viewHolder.tv_shop_name.setText(AbStrUtil.getChineseFromUnicodeStr(name));
            viewHolder.tv_discount.setText(discount);
            viewHolder.tv_surprised.setText(surprised);
            // Distance is shown as received with a "<" prefix; no unit is added here.
            viewHolder.tv_distance.setText("<"+distance);
            // Tags must match exactly. "1,3" lights badges 1 and 3, while " 3" with a space lights
            // none, and an empty string lights none because splitting it yields one empty token.
            String[] tag=tags.split(",");
            List<String> taglist=new ArrayList<>();
            for(int l=0;l<tag.length;l++){
                taglist.add(tag[l]);
                LogUtils.i("-----tag------"+tag[l]);
            }
            // Each badge is set in both branches, so a recycled row never keeps a previous shop's
            // badge state.
            if(taglist.contains("1")){
                viewHolder.hui1.setImageResource(R.mipmap.hui);
            }else{
                viewHolder.hui1.setImageResource(R.mipmap.hui_h);
            }
            if(taglist.contains("2")){
                viewHolder.hui2.setImageResource(R.mipmap.p);
            }else{
                viewHolder.hui2.setImageResource(R.mipmap.p_h);

            }
            if(taglist.contains("3")){
                viewHolder.hui3.setImageResource(R.mipmap.lian);
            }else{
                viewHolder.hui3.setImageResource(R.mipmap.lian_h);

            }
            if(taglist.contains("4")){
                viewHolder.hui4.setImageResource(R.mipmap.que);
            }else{
                viewHolder.hui4.setImageResource(R.mipmap.que_h);

            }
            if(taglist.contains("5")){
                viewHolder.hui5.setImageResource(R.mipmap.zhe);
            }else{
                viewHolder.hui5.setImageResource(R.mipmap.zhe_h);

            }
            if(taglist.contains("6")){
                viewHolder.hui6.setImageResource(R.mipmap.wiff);
            }else{
                viewHolder.hui6.setImageResource(R.mipmap.wiff_h);
            }
            ImageLoader.getInstance().displayImage(simg, viewHolder.iv_shop_icon);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    public void addNewsItem(List<JSONObject> items) {
        this.shopListData.addAll(items);
    }
    public void addNewItem(JSONObject item) {
        this.shopListData.add(item);
    }

    public void clearItems() {
        this.shopListData.clear();
    }
    private  class  ViewHolder{
        TextView tv_shop_name;
        TextView tv_discount;
        TextView tv_surprised;
        TextView tv_distance;
        ImageView iv_shop_icon;
        ImageView hui1;
        ImageView hui2;
        ImageView hui3;
        ImageView hui4;
        ImageView hui5;
        ImageView hui6;
        RelativeLayout shop_item;
    }

}
