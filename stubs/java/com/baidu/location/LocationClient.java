// Stand-in for the Baidu location SDK (not served by any registry): start() reports the fix named by the system property baidu.location ("lat,lng,city,address"), none when it is unset.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /**
     * Reports one fix per start, whatever the option's scan span; Baidu's client repeats fixes
     * every scanSpan milliseconds when it is 1000 or more.
     */
    public void start() {
        started = true;
        String fix = System.getProperty("baidu.location");
        if (fix == null || fix.isEmpty()) {
            return;
        }
        String[] p = fix.split(",", 4);
        final BDLocation location = new BDLocation(Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim()),
                p.length > 2 ? p[2] : null, p.length > 3 ? p[3] : null);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (started) {
                for (BDLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
