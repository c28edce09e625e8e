/*
 * Binds SpecialBean items to rows that show a picture and a name. The list storage, getItem and
 * layoutInflater come from BaseAdapter2. getView inflates a row once and keeps a ViewHolder in its
 * tag for reuse, then loads the bean's image URL through the shared ImageLoader and sets the name.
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
import com.shop.preferential.beans.SpecialBean;

public class OtherPrivilegeListAdapter extends BaseAdapter2<SpecialBean> {


    public OtherPrivilegeListAdapter(Activity context) {
        super(context);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_other_privilege_list, null);
            holder.img_ohther_privilege_picture = (ImageView) view.findViewById(R.id.img_ohther_privilege_picture);
            holder.tv_ohther_privilege_name = (TextView) view.findViewById(R.id.tv_ohther_privilege_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        SpecialBean mSpecialBean = getItem(i);
        // The URL is passed as given, with no host added for relative paths.
        ImageLoader.getInstance().displayImage(mSpecialBean.getSimg(),holder.img_ohther_privilege_picture);
        holder.tv_ohther_privilege_name.setText(mSpecialBean.getName());

        return view;
    }

    private class ViewHolder {
        ImageView img_ohther_privilege_picture;
        TextView tv_ohther_privilege_name;
    }
}
