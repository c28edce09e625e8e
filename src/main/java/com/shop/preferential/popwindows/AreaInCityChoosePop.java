/*
 * Popup that lists one city's areas in a grid. Picking an area closes it and sends the chosen
 * AreaModel to the caller's handler, under the key "areaModel" with what set to
 * HomeFragment.HANDLER_MSG_CHANGE_AREA. The area whose name matches previousAreaModel is
 * highlighted. The change-city text starts CountriesActivity through the owning fragment with
 * request code 21, so the result returns to that fragment.
 */
package com.shop.preferential.popwindows;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.shop.preferential.R;
import com.shop.preferential.beans.AreaModel;
import com.shop.preferential.beans.CityModel;
import com.shop.preferential.imgitem.home.CountriesActivity;
import com.shop.preferential.imgitem.home.HomeFragment;
import com.shop.preferential.utils.AbStrUtil;
import com.shop.preferential.utils.CommonTools;

import java.util.List;

/**
 * 城市内区域选择PopupWindow
 */
public class AreaInCityChoosePop extends PopupWindow implements View.OnClickListener {
    private Activity activity;
    private Fragment fragment = null;
    private GridView gv_areaincity_choose;
    private LayoutInflater inflater;
    private int postion = 0;
    private AreaInCityChooseAdapater areaInCityChooseAdapater;
    private TextView tv_city_name_now;
    private TextView tv_change_city;
    private Handler handler;
    private CityModel cityModel;
    private AreaModel previousAreaModel;

    /**
     * The fragment must already be attached, since getActivity supplies both the PopupWindow
     * context and the inflater. cityModel must be non-null because initViews reads it directly.
     */
    public AreaInCityChoosePop(Fragment fragment, CityModel cityModel, Handler handler, AreaModel previousAreaModel) {
        super(fragment.getActivity());
        this.activity = fragment.getActivity();
        this.fragment = fragment;
        this.cityModel = cityModel;
        this.handler = handler;
        this.previousAreaModel = previousAreaModel;
        initViews();
    }

    private void initViews() {
        inflater = activity.getLayoutInflater();
        View contentView = inflater.inflate(R.layout.pop_layout_areaincity_choose, null);
        gv_areaincity_choose = (GridView) contentView.findViewById(R.id.gv_areaincity_choose);


        Log.e("cityModel==null?:", String.valueOf(cityModel == null));
        // When the city has no area list, no adapter is set and the grid stays empty.
        List<AreaModel> mAreaModels = cityModel.getAreaModels();

        if (mAreaModels != null) {
            areaInCityChooseAdapater = new AreaInCityChooseAdapater(mAreaModels);
            gv_areaincity_choose.setAdapter(areaInCityChooseAdapater);
        }

        gv_areaincity_choose.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                postion = position;
                areaInCityChooseAdapater.notifyDataSetChanged();
                dismiss();
                //handler spread message
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                bundle.putSerializable("areaModel", areaInCityChooseAdapater.getItem(position));
                message.setData(bundle);
                message.what = HomeFragment.HANDLER_MSG_CHANGE_AREA;
                handler.sendMessage(message);
            }
        });

        tv_city_name_now = (TextView) contentView.findViewById(R.id.tv_city_name_now);
        tv_city_name_now.setText(cityModel.getCityName());
        tv_change_city = (TextView) contentView.findViewById(R.id.tv_change_city);
        tv_change_city.setOnClickListener(this);

        setWidth(CommonTools.getScreenWidth(activity));
        setHeight(activity.getWindow().getWindowManager().getDefaultDisplay().getWidth());
        setContentView(contentView);
        inits();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_change_city:
                Intent intent = new Intent(activity, CountriesActivity.class);
                intent.putExtra("previousCityModel", cityModel);
                // Started from the fragment rather than the activity, so the result for request 21
                // is delivered to that fragment's onActivityResult; the popup then closes.
                fragment.startActivityForResult(intent, 21);
                dismiss();
                break;
        }
    }

    /**
     * Being focusable and outside-touchable, with a background drawable set, lets a touch outside
     * the window dismiss the popup.
     */
    private void inits() {
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        update();
    }

    /**
     * Grid adapter over the city's AreaModel list, using the outer class's inflater, activity and
     * previousAreaModel.
     */
    public class AreaInCityChooseAdapater extends BaseAdapter {
        private List<AreaModel> items;

        public AreaInCityChooseAdapater(List<AreaModel> items) {
            this.items = items;
        }


        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public AreaModel getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so the background is set on every call in every branch; otherwise
            // a reused row could keep the red highlight.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_areaincity_choose, null);
            }
            if(previousAreaModel != null){
                // Areas are matched by name, so every area sharing the previous area's name is
                // highlighted.
                if(getItem(position).getAreaName().equals(previousAreaModel.getAreaName())){
                    convertView.setBackgroundColor(activity.getResources().getColor(R.color.red_login));
                }else {
                    convertView.setBackgroundColor(activity.getResources().getColor(R.color.white));
                }
            }else {
                convertView.setBackgroundColor(activity.getResources().getColor(R.color.white));
            }

            TextView tv_areaincity = (TextView) convertView.findViewById(R.id.tv_areaincity);
            // The name is passed through AbStrUtil.getChineseFromUnicodeStr only for display; the
            // comparison above uses the raw names.
            tv_areaincity.setText(AbStrUtil.getChineseFromUnicodeStr(items.get(position).getAreaName()));
            return convertView;
        }

    }
}
