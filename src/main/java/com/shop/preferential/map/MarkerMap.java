/*
 * Wraps a Baidu MapView so a screen can show target points together with the user's own position.
 * The constructor takes the BaiduMap from the view and sets zoom 13, then, when a location is
 * given, drops an own-position marker and centres on it. updateMap later parses a "lat,lon" string
 * into a marker, re-adds the own-position marker and zooms to the target. The own-position marker
 * is the only one drawn with zIndex -1, which the click handling uses to tell it apart. The host
 * forwards its pause, resume and destroy callbacks through this class.
 */
package com.shop.preferential.map;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.shop.preferential.R;

import java.util.List;

public class MarkerMap {
    BaiduMap mBaiduMap = null;
    MapView mMapView = null;
    List<Object> listInfos;
    BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
    Button btnPop;
    Marker newMarker;
    private Context context;
    BDLocation myBDLocation;
    private InfoWindow mInfoWindow;

    /**
     * initMap must run before initMyLocation because it assigns mBaiduMap, which initMyLocation
     * draws on; a null myLocation leaves the map at zoom 13 with no own-position marker and no
     * recentring.
     */
    public MarkerMap(Context context, MapView mapView, BDLocation myLocation) {
        this.mMapView = mapView;
        this.context = context;
        this.myBDLocation = myLocation;
        initMap();
        initMyLocation(myLocation);
    }

    private void initMyLocation(BDLocation myLocation) {
        if (myLocation != null) {
            BitmapDescriptor myIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_mylocation);
            LatLng ptCenter = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            // zIndex -1 marks the own-position marker; the listener in initMapClick relies on that
            // value to skip it.
            OverlayOptions ooA = new MarkerOptions().position(ptCenter).icon(myIcon).zIndex(-1);
            mBaiduMap.addOverlay(ooA);
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLng(ptCenter);
            mBaiduMap.setMapStatus(u);
        }
    }

    /**
     * Adds the same own-position marker as initMyLocation but leaves the camera alone, so the
     * caller decides where to centre.
     */
    private void setMyLocation(BDLocation myLocation) {
        if (myLocation != null) {
            BitmapDescriptor myIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_mylocation);
            LatLng ptCenter = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
            OverlayOptions ooA = new MarkerOptions().position(ptCenter).icon(myIcon).zIndex(-1);
            mBaiduMap.addOverlay(ooA);
        }
    }


    /**
     * Zoom 13 is the starting scale; the marker listener returns true for every marker without
     * acting on it.
     */
    private void initMap() {
        mBaiduMap = mMapView.getMap();
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(13.0f);
        mBaiduMap.setMapStatus(msu);
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });
    }

    /**
     * latAndLon must be "lat,lon": for example "12.5,45.25" splits into ["12.5", "45.25"] and
     * gives LatLng(12.5, 45.25). A missing comma, a non-numeric part or a bad resource id throws
     * inside the try, which prints the stack trace and leaves any steps already done in place.
     */
    public void updateMap(String latAndLon, int resourseId) {
        try {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(resourseId);
            // The escaped comma is a regex for a plain comma; any fields after the second are
            // ignored.
            String latlons[] = latAndLon.split("\\,");
            // Parsing through Float cuts each coordinate to float precision, about seven
            // significant digits, before it widens to double for LatLng.
            LatLng oneLatLng = new LatLng(Float.valueOf(latlons[0]), Float.valueOf(latlons[1]));
            OverlayOptions ooA = new MarkerOptions().position(oneLatLng).icon(icon).zIndex(0);
            mBaiduMap.addOverlay(ooA);
            // Re-adds the own-position marker after the target so both show, without moving the
            // camera to it.
            if (myBDLocation != null)
                setMyLocation(myBDLocation);
            // Zoom 15 is closer than the initial 13, focusing the view on the new target point.
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLngZoom(oneLatLng, 15);
            mBaiduMap.setMapStatus(u);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These forward the host's lifecycle to the MapView, which the Baidu map view expects from its
     * hosting screen.
     */
    public void onPause() {
        mMapView.onPause();
    }

    public void onResume() {
        mMapView.onResume();
    }

    public void onDestroy() {
        mMapView.onDestroy();
    }

    /**
     * GONE rather than INVISIBLE, so the hidden map also gives up its layout space.
     */
    public void isVisable(boolean isVisable) {
        if (isVisable) {
            mMapView.setVisibility(View.VISIBLE);
        } else {
            mMapView.setVisibility(View.GONE);
        }
    }

    public MapView getmMapView() {
        return mMapView;
    }

    /**
     * Replaces only the view reference; mBaiduMap still points at the map taken from the view
     * given to the constructor.
     */
    public void setmMapView(MapView mMapView) {
        this.mMapView = mMapView;
    }

    /**
     * Replaces the listener set in initMap: a click on any marker whose zIndex is not -1 is stored
     * in newMarker, so the own-position marker is never kept, and every camera movement hides the
     * open info window.
     */
    private void initMapClick() {
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                if (marker.getZIndex() != -1) {
                    newMarker = marker;
                }
                return true;
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                mBaiduMap.hideInfoWindow();
            }
        });
    }
}
