/*
 * Singleton over the "user" SharedPreferences file, offering string get, set and remove. init has
 * to run first, because getInstance returns null before it does. Missing keys read as null.
 */
package com.mivobex.fitness.bean;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 当前用户，登录信息保存在SharedPreferences中
 */
public class UserManager {
    private static UserManager instance;
    private final SharedPreferences preferences;
    /**
     * Static and created when the class loads, so it exists before init and is not rebuilt when
     * init runs again.
     */
    private static final User user = new User();

    private UserManager(Context context) {
        preferences = context.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new UserManager(context.getApplicationContext());
    }

    public static UserManager getInstance() {
        return instance;
    }

    public User getUser() {
        return user;
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }

    public void set(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
