/*
 * Lists cities grouped by section: each list row is one section header followed by a view for
 * every city in that section's datas entry. Tapping a city returns it to the calling activity. The
 * sections list fixes the row count and order.
 */
package com.shop.preferential.imgitem.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.beans.CityModel;

import java.util.List;
import java.util.Map;

public class CountriesAdapter extends BaseAdapter {
    private final Activity activity;
    private final Map<String, List<CityModel>> datas;
    private final List<String> sections;

    public CountriesAdapter(Activity activity, Map<String, List<CityModel>> datas, List<String> sections, List<Integer> positions) {
        this.activity = activity;
        this.datas = datas;
        this.sections = sections;
    }

    @Override
    public int getCount() {
        return sections.size();
    }

    @Override
    public String getItem(int position) {
        return sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Each call builds a fresh row and ignores convertView, because row heights vary with the
        // section's city count.
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        TextView letter = new TextView(activity);
        letter.setText(getItem(position));
        letter.setPadding(24, 8, 24, 8);
        letter.setBackgroundResource(R.color.gray2);
        row.addView(letter);
        // Every section must have a list in datas; a section of three cities yields one header and
        // three city views.
        for (final CityModel city : datas.get(getItem(position))) {
            View item = activity.getLayoutInflater().inflate(R.layout.item_city, row, false);
            ((TextView) item.findViewById(R.id.tv_city_name)).setText(city.getCityName());
            item.findViewById(R.id.ll_city).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns the chosen CityModel under the cityModel extra with HomeFragment's
                    // change-city result code, then closes the picker.
                    activity.setResult(HomeFragment.RESULT_CODE_CHANGE_CITY, new Intent().putExtra("cityModel", city));
                    activity.finish();
                }
            });
            row.addView(item);
        }
        return row;
    }
}
