/*
 * Shows one gym, passed in the "gym" intent extra, as a marker on a Baidu map, and when the
 * marker's view is clicked it opens Baidu Map navigation from the location saved in preferences
 * under "lat" and "lng" to the gym. onCreate binds the MapView, reads the extra, takes the
 * BaiduMap from the view and then calls setGymLocation, which hands a one-item list to
 * MarkerManager. The pause, resume and destroy callbacks are passed on to the MapView.
 */
package com.mivobex.fitness;

import android.os.Bundle;
import android.view.View;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.mivobex.fitness.bean.Gym;
import com.mivobex.fitness.util.MarkerManager;
import com.mivobex.fitness.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *百度地图显示场馆位置，点击标记启动百度地图导航
 */
public class MapShowBDActivity extends BaseTitleBarActivity  {

    private Gym gym;
    private BaiduMap mMap;
    @Bind(R.id.mapView) MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_baidumapview);
        setTitle("地图");
        ButterKnife.bind(this);
        // The caller must put a Gym under "gym"; setGymLocation puts it into the marker list
        // exactly as it arrives.
        gym= (Gym) getIntent().getSerializableExtra("gym");
        // Must follow ButterKnife.bind, since mMapView is null until the binding runs.
        mMap = mMapView.getMap();
        mMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        setGymLocation();   //设置场馆位置
    }

    //显示场馆位置
    private void setGymLocation(){
       List<Gym> list = new ArrayList<>();
        list.add(gym);
        MarkerManager markerManager = new MarkerManager(list, mMap, mMapView, this);
            markerManager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // The listener relies on MarkerManager giving the clicked view its Gym as the tag.
			    Gym mGym = (Gym) v.getTag();
                // 启动百度地图导航
                //起点为我的当前坐标，终点为场馆坐标
                double latitude = Double.parseDouble(PreferencesUtil.getInstance().get("lat"));
                double longitude = Double.parseDouble(PreferencesUtil.getInstance().get("lng"));
                NaviParaOption para = new NaviParaOption()
                        .startPoint(new LatLng(latitude, longitude))
                        .endPoint(new LatLng(mGym.getLat(), mGym.getLng()));
                try {
                    // Any exception from this call shows the same "not installed" message.
                    BaiduMapNavigation.openBaiduMapNavi(para, MapShowBDActivity.this);
                } catch (Exception e) {
                    //没有安装百度地图
                    showMessage("未安装百度地图");
                }
			}
		});
        markerManager.addMarkers(2.5f);

    }

    /**
     * Loaded when the activity is constructed and released with recycle() in onDestroy.
     */
    BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.mipmap.icon_gcoding);

    /**
     * Turns on the location layer and animates the camera to the gym's coordinates without adding
     * a marker.
     */
    private void setGymLocation1(){
        mMap.setMyLocationEnabled(true);
        LatLng ll = new LatLng(gym.getLat(),gym.getLng());
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mMap.animateMapStatus(u);
    }

    //当前我的位置
    private  void setMyLocation(){
        // Builds location data from the saved radius, lat and lng strings with a fixed direction
        // of 100 and centers the map there; a stored value that is not numeric makes the parse
        // throw.
        mMap.setMyLocationEnabled(true);
        float radius = Float.parseFloat(PreferencesUtil.getInstance().get("radius"));
        double latitude = Double.parseDouble(PreferencesUtil.getInstance().get("lat"));
        double longitude = Double.parseDouble(PreferencesUtil.getInstance().get("lng"));
        // 构造定位数据
        MyLocationData locData = new MyLocationData.Builder()
                .accuracy(radius)
                // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(100).latitude(latitude)
                .longitude(longitude).build();
        // 设置定位数据
        mMap.setMyLocationData(locData);
        // 设置定位图层的配置（没有后面的Bitmap图片则显示百度的图片）
        MyLocationConfiguration config = new MyLocationConfiguration(
                MyLocationConfiguration.LocationMode.NORMAL, true, null);
        mMap.setMyLocationConfigeration(config);
        LatLng ll = new LatLng(latitude,longitude);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mMap.animateMapStatus(u);
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        mMap.setMyLocationEnabled(false);
        // mMap is nulled here, so no code may use it after onDestroy.
        mMap = null;
        bd.recycle();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

}
