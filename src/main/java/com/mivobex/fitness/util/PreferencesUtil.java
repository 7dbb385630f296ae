/*
 * Singleton over the "config" SharedPreferences file for string settings such as the stored
 * location. init has to run before getInstance, which otherwise returns null. Writes use apply, so
 * they are saved asynchronously, and missing keys read as null.
 */
package com.mivobex.fitness.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {
    private static PreferencesUtil instance;
    private final SharedPreferences preferences;

    private PreferencesUtil(Context context) {
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new PreferencesUtil(context.getApplicationContext());
    }

    public static PreferencesUtil getInstance() {
        return instance;
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }

    public void set(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
