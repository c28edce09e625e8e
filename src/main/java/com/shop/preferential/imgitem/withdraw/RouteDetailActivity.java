/*
 * Shows the step-by-step instructions of a Baidu route line received over EventBus. The activity
 * registers with the bus on create and unregisters on destroy. While it is registered, an event of
 * type "routeline" carrying a transit, driving or walking route fills the list with one text row
 * per step, in route order. Other event types are ignored, and any other object in the event
 * yields an empty list.
 */
package com.shop.preferential.imgitem.withdraw;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.shop.preferential.R;
import com.shop.preferential.bases.BaseActivity;
import com.shop.preferential.beans.EventBusMsgBean;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RouteDetailActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_detail);
		initActionBar("路线详情", R.mipmap.btn_goback, "", this);
		EventBus.getDefault().register(this);
	}

	/**
	 * EventBus finds this method by its name and parameter type and calls it on the posting
	 * thread. Because it touches views, the event must be posted from the main thread.
	 */
	public void onEvent(EventBusMsgBean bean) {
		if (!"routeline".equals(bean.getType())) {
			return;
		}
		List<String> steps = new ArrayList<String>();
		Object line = bean.getObj();
		// Each of the three route classes has its own step type, so each needs its own loop even
		// though all of them read getInstructions.
		if (line instanceof TransitRouteLine) {
			for (TransitRouteLine.TransitStep step : ((TransitRouteLine) line).getAllStep()) {
				steps.add(step.getInstructions());
			}
		} else if (line instanceof DrivingRouteLine) {
			for (DrivingRouteLine.DrivingStep step : ((DrivingRouteLine) line).getAllStep()) {
				steps.add(step.getInstructions());
			}
		} else if (line instanceof WalkingRouteLine) {
			for (WalkingRouteLine.WalkingStep step : ((WalkingRouteLine) line).getAllStep()) {
				steps.add(step.getInstructions());
			}
		}
		((ListView) findViewById(R.id.lv_route_steps)).setAdapter(
				new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, steps));
	}

	/**
	 * The only listener set here is the action bar's, so any click closes the screen.
	 */
	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Unregistering here stops a destroyed activity from receiving further events and being
		// kept reachable by the bus.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
