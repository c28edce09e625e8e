/*
 * Feeds a city picker list in which each CityInfo becomes a row: entries carrying a letter render
 * as grey section headers, and the rest render as white, clickable city rows. Tapping a city
 * compares it with the application's current location city. On a match it marks the city as
 * current with coordinates. It then stores the pick on the application object, pushes it into a
 * three-slot history in shared preferences, finishes the hosting activity and sends a broadcast.
 * getPositionForSection scans the same list for the header whose letter starts with a given
 * character, so an index bar can jump there.
 */
package com.shop.preferential.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.google.gson.Gson;
import com.shop.preferential.R;
import com.shop.preferential.app.IOCApplication;
import com.shop.preferential.pojo.CityListInfo.CityInfo;
import com.shop.preferential.utils.PublicMethod;
import com.shop.preferential.utils.RWSharedPreferences;

import java.util.List;

public class AddAdapter extends BaseAdapter implements SectionIndexer {
	public LayoutInflater inflater;
	Activity context;
	List<CityInfo> personsList;
	protected IOCApplication appLication;

	/**
	 * shellRW receives the pick history and the Gson instance serializes picks into it. The
	 * Activity's application must be an IOCApplication, or initApp's cast throws
	 * ClassCastException.
	 */
	public AddAdapter(Activity context, List<CityInfo> personsList, RWSharedPreferences shellRW) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.personsList = personsList;
		this.shellRW = shellRW;
		mGson = new Gson();
		initApp(context);
	}

	public void initApp(Activity context) {
		appLication = (IOCApplication) context.getApplication();
	}

	/**
	 * Swaps the backing list without calling notifyDataSetChanged, so the caller must notify the
	 * list for the rows to refresh.
	 */
	public void inintDate(List<CityInfo> personsList) {
		this.personsList = personsList;
	}

	@Override
	public int getCount() {
		return personsList.size();
	}

	@Override
	public Object getItem(int position) {
		return personsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CityInfo cityInfo = personsList.get(position);
		// A fresh row is inflated on every call and convertView is not reused, so a header's grey
		// background and missing listener never carry over into a city row.
		View view = inflater.inflate(R.layout.dialog_link_list_item, null);
		ViewHolder holder = new ViewHolder();
		holder.title = (TextView) view.findViewById(R.id.dialog_link_item_text_title);
		holder.phone = (TextView) view.findViewById(R.id.dialog_link_item_text_phone);
		holder.check = (CheckBox) view.findViewById(R.id.dialog_link_item_check);
		view.setTag(holder);
		// A non-empty letter marks a header row: it shows the letter, hides the check box and gets
		// no click listener, so tapping it does nothing.
		if (!TextUtils.isEmpty(cityInfo.getLetter())) {
			view.setBackgroundColor(PublicMethod.getColor(context, R.color.buy_grey));
			holder.title.setText(cityInfo.getLetter());
			holder.phone.setText("");
			holder.check.setVisibility(View.GONE);
		} else {
			view.setBackgroundColor(Color.WHITE);
			holder.title.setText(cityInfo.getAreaName());
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					BDLocation mylocation = appLication.mylocation;
					if (mylocation != null) {
						// The location city is passed through formatCity before comparing. When
						// the location or its city is missing, the CityInfo keeps whatever isCity
						// flag it already had.
						if (!TextUtils.isEmpty(mylocation.getCity())) {
							String cityName = PublicMethod.formatCity(mylocation.getCity());
							if (cityInfo.getAreaName().equals(cityName)) {
								cityInfo.setCity(true);
								// Coordinates are stored as strings by concatenation, e.g.
								// longitude 116.4 becomes "116.4".
								cityInfo.setLog(mylocation.getLongitude()+"");
								cityInfo.setLat(mylocation.getLatitude()+"");
							}else {
								cityInfo.setCity(false);
							}
						}
					}
					// The pick is published and saved before finish(), and the broadcast
					// afterwards tells listeners to redo their search with the new city.
					appLication.setCityInfo(cityInfo);
					addHosity(cityInfo);
					context.finish();
					Intent intentMsg = new Intent("com.lilysgame.shopping.search");
					context.sendBroadcast(intentMsg);
				}
			});
		}
		return view;
	}
	RWSharedPreferences shellRW;
	Gson mGson;
	// Keeps the last three chosen cities, newest in "city1"
	private void addHosity(CityInfo cityInfo) {
		// All three slots are read before any write, so each shift uses the old values and the old
		// city3 value is dropped. No duplicate check is made, so picking the same city twice fills
		// two slots with it.
		String cityStr1 = shellRW.getStringValue("city1");
		String cityStr2 = shellRW.getStringValue("city2");
		String cityStr3 = shellRW.getStringValue("city3");
		shellRW.putStringValue("city2", cityStr1);
		shellRW.putStringValue("city3", cityStr2);
		shellRW.putStringValue("city1", mGson.toJson(cityInfo));
	}
	class ViewHolder {
		TextView title;
		TextView phone;
		CheckBox check;
	}

	/**
	 * Section '#' maps to position 0. Otherwise this returns the first row whose letter starts
	 * with the section char, or -1 when none does, e.g. rows [A header, Anshan, B header] and
	 * section 'B' give 2.
	 */
	public int getPositionForSection(int section) {
		if (section == '#') {
			return 0;
		} else {
			for (int i = 0; i < personsList.size(); i++) {
				CityInfo person = personsList.get(i);
				String sortKey = person.getLetter();
				if (!TextUtils.isEmpty(sortKey)) {
					char firstChar = sortKey.charAt(0);
					if (firstChar == section) {
						return i;
					}
				}
			}
			return -1;
		}
	}

	public int getSectionForPosition(int position) {
		return 0;
	}

	public Object[] getSections() {
		return null;
	}
}
