/*
 * Presents a two-level friend list in which each FriendBean is a group and the FriendBeans in its
 * getIndirect list are that group's children. Both levels share one row layout through row and
 * differ only in the info line: groups show phone and count, children show the add date. There are
 * no groups until setDataToAdapter supplies a list.
 */
package com.shop.preferential.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.shop.preferential.R;
import com.shop.preferential.beans.FriendBean;
import com.shop.preferential.utils.AbDateUtil;

import java.util.List;

public class FriendListAdapter {

    public static class FriendExpandableAdapter extends BaseExpandableListAdapter {
        private final LayoutInflater inflater;
        private List<FriendBean> friends;

        public FriendExpandableAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        /**
         * Keeps the caller's list itself and does not notify, so call notifyDataSetChanged after
         * replacing the data for the expandable list to redraw.
         */
        public void setDataToAdapter(List<FriendBean> friends) {
            this.friends = friends;
        }

        @Override
        public int getGroupCount() {
            return friends == null ? 0 : friends.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // FriendBean creates its getIndirect list at construction, so this never meets a null
            // list, and a group without children yields 0.
            return getGroup(groupPosition).getIndirect().size();
        }

        @Override
        public FriendBean getGroup(int groupPosition) {
            return friends.get(groupPosition);
        }

        @Override
        public FriendBean getChild(int groupPosition, int childPosition) {
            return getGroup(groupPosition).getIndirect().get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, which shift when the data changes, so they are reported as
            // unstable.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            FriendBean friend = getGroup(groupPosition);
            return row(convertView, friend, friend.getPhone() + "  间接好友 " + friend.getCount());
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            FriendBean friend = getChild(groupPosition, childPosition);
            return row(convertView, friend, "间接好友  " + AbDateUtil.getStringByFormat(friend.getAddtime(), "yyyy-MM-dd"));
        }

        /**
         * Reuses convertView when one is given. Groups and children inflate the same layout, so a
         * recycled view from either level fits the other. The avatar URL is a fixed host prefix
         * followed directly by simg.
         */
        private View row(View view, FriendBean friend, String info) {
            if (view == null) {
                view = inflater.inflate(R.layout.item_my_friend, null);
            }
            ((TextView) view.findViewById(R.id.tv_friend_name)).setText(friend.getUsername());
            ((TextView) view.findViewById(R.id.tv_friend_info)).setText(info);
            ImageLoader.getInstance().displayImage("http://203.0.113.1" + friend.getSimg(), (ImageView) view.findViewById(R.id.iv_friend_icon));
            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
}
