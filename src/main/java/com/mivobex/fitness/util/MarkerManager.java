/*
 * Puts gyms on a Baidu map and recenters it. addMarkers keeps a marker-to-gym map inside the click
 * listener it installs. On a click, the matching gym is passed to the listener set with
 * setOnClickListener, and the camera moves to the average of all gym coordinates at the given
 * zoom.
 */
package com.mivobex.fitness.util;

import android.content.Context;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.mivobex.fitness.R;
import com.mivobex.fitness.bean.Gym;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在百度地图上为每个场馆加一个标记；点击标记时以 tag 为该场馆的 View 回调监听器
 */
public class MarkerManager {
    private final List<Gym> gyms;
    private final BaiduMap map;
    private final Context context;
    /**
     * Read at click time, so it can be set before or after addMarkers.
     */
    private View.OnClickListener listener;

    public MarkerManager(List<Gym> gyms, BaiduMap map, MapView mapView, Context context) {
        this.gyms = gyms;
        this.map = map;
        this.context = context;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    public void addMarkers(float zoom) {
        // Built on each call and captured only by the listener that call installs.
        final Map<Marker, Gym> markers = new HashMap<>();
        // One icon descriptor is shared by all the markers.
        BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);
        double lat = 0, lng = 0;
        for (Gym gym : gyms) {
            LatLng point = new LatLng(gym.getLat(), gym.getLng());
            // addOverlay returns the overlay created from the options, which is cast to Marker so
            // it can serve as the lookup key.
            markers.put((Marker) map.addOverlay(new MarkerOptions().position(point).icon(icon)), gym);
            lat += gym.getLat();
            lng += gym.getLng();
        }
        map.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Gym gym = markers.get(marker);
                // For an unknown marker, or when no listener is set, the method returns false and
                // the click is left unhandled here.
                if (gym == null || listener == null) {
                    return false;
                }
                // A throwaway View that only carries the gym; listeners read it back with
                // getTag().
                View view = new View(context);
                view.setTag(gym);
                listener.onClick(view);
                return true;
            }
        });
        //地图移到场馆的中心
        if (!gyms.isEmpty()) {
            // A plain arithmetic mean: gyms at lat 30.0 and 30.2 center at 30.1. The empty check
            // avoids dividing by zero, which for doubles would give NaN.
            LatLng center = new LatLng(lat / gyms.size(), lng / gyms.size());
            map.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, zoom));
        }
    }
}
