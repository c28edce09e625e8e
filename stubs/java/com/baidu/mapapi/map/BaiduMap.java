// Stand-in for the Baidu map SDK (not served by any registry): records the overlays, the map status and the listeners set on a MapView.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    private final List<Marker> overlays = new ArrayList<>();
    private MapStatus mapStatus = new MapStatus(null, 12f);
    private OnMarkerClickListener markerClickListener;
    private OnMapStatusChangeListener statusChangeListener;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public Marker addOverlay(OverlayOptions options) {
        Marker marker = options.newOverlay();
        overlays.add(marker);
        return marker;
    }

    public List<Marker> getOverlays() {
        return overlays;
    }

    /**
     * The three listener calls come at once, in order, inside this call; Baidu's map reports them
     * as it redraws.
     */
    public void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.applyTo(mapStatus);
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(mapStatus);
            statusChangeListener.onMapStatusChange(mapStatus);
            statusChangeListener.onMapStatusChangeFinish(mapStatus);
        }
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    /**
     * Does nothing, because this stub never shows an InfoWindow.
     */
    public void hideInfoWindow() {
    }
}
