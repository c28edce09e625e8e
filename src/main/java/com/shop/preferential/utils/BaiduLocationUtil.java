/*
 * App-wide single instance that runs a Baidu LocationClient and posts each fix on EventBus as an
 * EventBusMsgBean, typed with the last value given to setType. updataMyLocation stops any running
 * client and starts a fresh one that asks for address details; stopLocation ends it. Set the type
 * before starting so subscribers can filter the results.
 */
package com.shop.preferential.utils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.shop.preferential.bases.BaseApplication;
import com.shop.preferential.beans.EventBusMsgBean;

import de.greenrobot.event.EventBus;

public class BaiduLocationUtil implements BDLocationListener {
    private static BaiduLocationUtil instance;
    private LocationClient client;
    /**
     * Read on every fix, so changing it during a run relabels the fixes that follow.
     */
    private String type;

    public static synchronized BaiduLocationUtil getInstance() {
        if (instance == null) {
            instance = new BaiduLocationUtil();
        }
        return instance;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void updataMyLocation() {
        // Stopping the old client first means only one client is sending fixes at any time.
        stopLocation();
        client = new LocationClient(BaseApplication.getContext());
        client.registerLocationListener(this);
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedAddress(true);
        client.setLocOption(option);
        client.start();
    }

    public void stopLocation() {
        if (client != null) {
            client.stop();
            client = null;
        }
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // The same location object goes to every subscriber of this event.
        EventBusMsgBean bean = new EventBusMsgBean(type);
        bean.setObj(location);
        EventBus.getDefault().post(bean);
    }
}
