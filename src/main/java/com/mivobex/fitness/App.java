/*
 * Application entry that sets up both SharedPreferences-backed singletons before any activity
 * runs; until then their getInstance calls return null.
 */
package com.mivobex.fitness;

import android.app.Application;

import com.mivobex.fitness.bean.UserManager;
import com.mivobex.fitness.util.PreferencesUtil;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // HttpClient的静态字段会读取用户信息，必须先初始化存储
        UserManager.init(this);
        PreferencesUtil.init(this);
    }
}
