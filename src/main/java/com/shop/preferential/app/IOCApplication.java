/*
 * Application-wide holder for the location client and for shared session state such as login,
 * selected city and detail info. onCreate builds a LocationClient and registers one listener. That
 * listener records every fix in mylocation and forwards it to whichever LocationInter was set
 * last. The remaining members are plain getter and setter pairs on the application object.
 */
package com.shop.preferential.app;

import android.graphics.Bitmap;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.shop.preferential.bases.BaseApplication;
import com.shop.preferential.inter.LocationInter;
import com.shop.preferential.pojo.CityListInfo;
import com.shop.preferential.pojo.DetialInfo;
import com.shop.preferential.pojo.LoginInfo;
import com.shop.preferential.view.main.MenuFragment;

public class IOCApplication extends BaseApplication {
    public BDLocation mylocation;
    public LocationClient mLocationClient;
    private LocationInter locationInter;
    private LoginInfo loginInfo;
    private MenuFragment menuFragment;
    private CityListInfo.CityInfo cityInfo;
    private DetialInfo detailInfo;
    private Bitmap photo;

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationClient = new LocationClient(this);
        // The listener stays registered for the whole process. mylocation is updated even when no
        // LocationInter is set, so the last fix can still be read later.
        mLocationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                mylocation = location;
                if (locationInter != null) {
                    locationInter.location(location);
                }
            }
        });
    }

    /**
     * Replaces any earlier callback; null stops forwarding while mylocation keeps updating.
     */
    public void setLocationInter(LocationInter locationInter) {
        this.locationInter = locationInter;
    }

    public LoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(LoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    public void setMenuFragment(MenuFragment menuFragment) {
        this.menuFragment = menuFragment;
    }

    public CityListInfo.CityInfo getCityInfo() {
        return cityInfo;
    }

    public void setCityInfo(CityListInfo.CityInfo cityInfo) {
        this.cityInfo = cityInfo;
    }

    public DetialInfo getDetailInfo() {
        return detailInfo;
    }

    public void setDetailInfo(DetialInfo detailInfo) {
        this.detailInfo = detailInfo;
    }

    public void setPhoto(Bitmap photo) {
        this.photo = photo;
    }
}
