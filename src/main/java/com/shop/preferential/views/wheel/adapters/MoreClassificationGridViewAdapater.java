/*
 * Shows each title of one group as a centred cell in a grid; tapping a cell sends that title and
 * the group name over the default EventBus and closes the activity holding the grid.
 */
package com.shop.preferential.views.wheel.adapters;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.bases.EventBusTypeCons;
import com.shop.preferential.beans.EventBusMsgBean;

import de.greenrobot.event.EventBus;

import java.util.List;

public class MoreClassificationGridViewAdapater extends BaseAdapter {
    private final Activity activity;
    private final List<String> titles;
    private final String groupName;

    public MoreClassificationGridViewAdapater(Activity activity, List<String> titles, String groupName) {
        this.activity = activity;
        this.titles = titles;
        this.groupName = groupName;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public String getItem(int position) {
        return titles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view gets its text, style and listener set anew, so it never keeps a previous
        // row's title.
        TextView item = convertView == null ? new TextView(activity) : (TextView) convertView;
        final String title = getItem(position);
        item.setText(title);
        item.setGravity(Gravity.CENTER);
        // The padding is in pixels, not dp, so the cell height varies with screen density.
        item.setPadding(0, 24, 0, 24);
        item.setBackgroundResource(R.color.white);
        item.setTextColor(activity.getResources().getColor(R.color.black_gray));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Subscribers for MORECLASSIFICATION_SEARCH receive the title in str1 and the
                // group name in str2; the post comes before finish, which closes the screen the
                // grid sits in.
                EventBusMsgBean bean = new EventBusMsgBean(EventBusTypeCons.MORECLASSIFICATION_SEARCH);
                bean.setStr1(title);
                bean.setStr2(groupName);
                EventBus.getDefault().post(bean);
                activity.finish();
            }
        });
        return item;
    }
}
