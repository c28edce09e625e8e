package com.shop.preferential.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.preferential.R;
import com.shop.preferential.bases.BaseAdapter2;
import com.shop.preferential.utils.AbDateUtil;

import org.json.JSONObject;

import java.util.List;

/** Rows of friends (id, simg, username, addtime). */
public class FriendAdapter extends BaseAdapter2<JSONObject> {

    public FriendAdapter(Activity context, List<JSONObject> friends) {
        super(context);
        setDataToAdapter(friends);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_my_friend, null);
        }
        JSONObject friend = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_friend_name)).setText(friend.optString("username"));
        ((TextView) convertView.findViewById(R.id.tv_friend_info)).setText(AbDateUtil.getStringByFormat(friend.optLong("addtime"), "yyyy-MM-dd"));
        ImageLoader.getInstance().displayImage("http://203.0.113.1" + friend.optString("simg"), (ImageView) convertView.findViewById(R.id.iv_friend_icon));
        return convertView;
    }
}
