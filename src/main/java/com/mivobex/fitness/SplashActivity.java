/*
 * Startup screen that stores the last known location, syncs the clock offset with the server, then
 * loads the city list and opens the main screen. getCities runs after the time request whether it
 * succeeds or fails, so a failed sync only shows a message. The city list is cached to a file on
 * success and read back on failure; when neither source yields a city, the splash stays open.
 */
package com.mivobex.fitness;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.mivobex.fitness.bean.City;
import com.mivobex.fitness.bean.Config;
import com.mivobex.fitness.bean.ServerTime;
import com.mivobex.fitness.http.HttpClient;
import com.mivobex.fitness.util.PreferencesUtil;
import com.mivobex.fitness.util.Utils;

import java.util.List;

/**
 * 启动页：同步服务器时间、记录位置、加载城市列表后进入首页
 */
public class SplashActivity extends BaseActiviy {

    //服务器时间与本机时间之差
    public static long timediffer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        saveLocation();
        HttpClient.getServerTime(new HttpClient.IMessageResponse<ServerTime>() {
            @Override
            public void onData(ServerTime data) {
                // Positive when the server clock is ahead. For example, server 1000 ms and local
                // 400 ms give 600. It stays 0 if the request fails.
                timediffer = data.getT() - System.currentTimeMillis();
                getCities();
            }

            @Override
            public void onError(String code, String message) {
                showMessage(message);
                getCities();
            }
        });
    }

    private void saveLocation() {
        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        try {
            // getProviders(true) lists only enabled providers. The first one with a cached fix is
            // used, and the rest are skipped.
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    PreferencesUtil.getInstance().set("lat", location.getLatitude() + "");
                    PreferencesUtil.getInstance().set("lng", location.getLongitude() + "");
                    // Stored as strings; radius is the fix's accuracy in meters.
                    PreferencesUtil.getInstance().set("radius", location.getAccuracy() + "");
                    return;
                }
            }
        } catch (SecurityException e) {
            // Without location permission nothing is stored, and startup continues.
            e.printStackTrace();
        }
    }

    private void getCities() {
        HttpClient.getCities(new HttpClient.IMessageResponse<List<City>>() {
            @Override
            public void onData(List<City> data) {
                // Cached under the file name "cities" so a later launch can use it when the
                // network fails.
                Utils.saveObject(SplashActivity.this, data, "cities");
                startMain(data);
            }

            @Override
            public void onError(String code, String message) {
                showMessage(message);
                List<City> cities = (List<City>) Utils.getObject(SplashActivity.this, "cities");
                // With no cache, or an empty one, only the message is shown and the splash
                // remains.
                if (cities != null && cities.size() > 0) {
                    startMain(cities);
                }
            }
        });
    }

    private void startMain(List<City> cities) {
        // Needs a non-empty list; the first city becomes the location city.
        Config.locationCity = cities.get(0);
        // Set after locationCity, because getCurrentCity falls back to that value when no city was
        // saved.
        Config.currentCity = Utils.getCurrentCity(this);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
