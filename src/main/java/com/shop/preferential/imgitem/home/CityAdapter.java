package com.shop.preferential.imgitem.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.bases.BaseAdapter2;
import com.shop.preferential.beans.CityModel;

/**
 * Adapter for the search result list. Tapping a row returns the chosen city to the calling screen
 * and closes it.
 */
public class CityAdapter extends BaseAdapter2<CityModel>{
    private Activity activity;
    public CityAdapter(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null){
            viewHolder = new ViewHolder();
            view = layoutInflater.inflate(R.layout.item_city,null);
            viewHolder.tv_city_name = (TextView) view.findViewById(R.id.tv_city_name);
            viewHolder.ll_city = (LinearLayout) view.findViewById(R.id.ll_city);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final CityModel cityModel = getItem(position);
        viewHolder.tv_city_name.setText(cityModel.getCityName());

        // The listener is set again on every bind so a recycled row returns the city it now shows.
        // The result code and the "cityModel" extra must match what the caller reads and the hot
        // city grid sends.
        viewHolder.ll_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("cityModel", cityModel);
                activity.setResult(HomeFragment.RESULT_CODE_CHANGE_CITY, intent);
                activity.finish();
            }
        });

        return view;
    }

    class ViewHolder {
        private TextView tv_city_name;
        private LinearLayout ll_city;
    }
}
