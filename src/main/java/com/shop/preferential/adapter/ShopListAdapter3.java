/*
 * Renders a list of shops, each a JSONObject, as rows with name, scaled discount, ads text, icon
 * and six feature badges; tapping a row opens ShopDetailActivity with that shop's id. getView
 * reuses rows through a holder kept in the view's tag, reads fields with getString and maps tags
 * "1" to "6" onto the badges. It loads simg as given, without adding a host. The list is held by
 * reference and changed in place by the add and clear methods.
 */
package com.shop.preferential.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.preferential.R;
import com.shop.preferential.imgitem.ShopDetailActivity;
import com.shop.preferential.utils.AbStrUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopListAdapter3 extends BaseAdapter {
    private Context context;
    private List<JSONObject> shopListData;
    private LayoutInflater inflater;

    /**
     * Leaves shopListData null, and this class has no setter, so getCount throws. Only the
     * two-argument constructor supplies a list.
     */
    public ShopListAdapter3(Context context){
        this.context=context;
        inflater = LayoutInflater.from(context);
    }
    public ShopListAdapter3(Activity context, List<JSONObject> shopListData){
        this.context=context;
        inflater = LayoutInflater.from(context);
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
            view=inflater.inflate(R.layout.item_collect_shop,null);
            viewHolder.tv_shop_name=(TextView)view.findViewById(R.id.tv_shop_name);
            viewHolder.tv_discount=(TextView)view.findViewById(R.id.tv_discount);
            viewHolder.tv_surprised=(TextView)view.findViewById(R.id.tv_surprised);
            viewHolder.iv_shop_icon=(ImageView)view.findViewById(R.id.iv_shop_icon);
            viewHolder.hui2=(ImageView)view.findViewById(R.id.hui2);
            viewHolder.hui1=(ImageView)view.findViewById(R.id.hui1);
            viewHolder.hui3=(ImageView)view.findViewById(R.id.hui3);
            viewHolder.hui4=(ImageView)view.findViewById(R.id.hui4);
            viewHolder.hui5=(ImageView)view.findViewById(R.id.hui5);
            viewHolder.hui6=(ImageView)view.findViewById(R.id.hui6);
            viewHolder.shop_item=(RelativeLayout)view.findViewById(R.id.shop_item);
            view.setTag(viewHolder);
        }else{
            viewHolder=(ViewHolder)view.getTag();
        }
        detail=shopListData.get(i);
        try {
            String name=detail.getString("name");
            // The discount uses a ten-times scale: "85" shows 8.5. An empty or non-numeric value
            // shows nothing.
            String discountScaled=detail.getString("discount");
            String discount=discountScaled.matches("\\d+(\\.\\d+)?")?String.valueOf(Float.valueOf(discountScaled)/10):"";
            String surprised=detail.getString("ads");
            String tags=detail.getString("tags");
            String simg=detail.getString("simg");
            // The value is discarded. The call only makes a missing id throw here, which skips the
            // image load below and leaves the recycled row's icon.
            detail.getString("id");

            viewHolder.tv_shop_name.setText(AbStrUtil.getChineseFromUnicodeStr(name));
            viewHolder.tv_discount.setText(discount);
            viewHolder.tv_surprised.setText(surprised);
            // Same exact-token matching as in ShopListAdapter: "2,5" lights badges 2 and 5, and
            // every other badge shows its _h image.
            String[] tag=tags.split(",");
            List<String> taglist=new ArrayList<>();
            for(int k=0;k<tag.length;k++){
                taglist.add(tag[k]);
            }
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
            // In this adapter tag 4 sets the wiff images and tag 6 sets the que images.
            if(taglist.contains("4")){
                viewHolder.hui4.setImageResource(R.mipmap.wiff);
            }else{
                viewHolder.hui4.setImageResource(R.mipmap.wiff_h);

            }
            if(taglist.contains("5")){
                viewHolder.hui5.setImageResource(R.mipmap.zhe);
            }else{
                viewHolder.hui5.setImageResource(R.mipmap.zhe_h);

            }
            if(taglist.contains("6")){
                viewHolder.hui6.setImageResource(R.mipmap.que);
            }else{
                viewHolder.hui6.setImageResource(R.mipmap.que_h);
            }
            ImageLoader.getInstance().displayImage(simg, viewHolder.iv_shop_icon);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener is set on the whole row on every bind, replacing the previous one, so a
        // recycled row opens the shop for its current position. It reads id again at tap time and
        // only prints the exception if the key is absent.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // ShopDetailActivity receives the shop id as the string extra "id" in the
                    // intent's bundle.
                    bundle.putString("id",detail.getString("id"));
                    intent.putExtras(bundle);
                    intent.setClass(context, ShopDetailActivity.class);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    /**
     * None of the list-changing methods notify the view; callers must call notifyDataSetChanged
     * after them.
     */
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
