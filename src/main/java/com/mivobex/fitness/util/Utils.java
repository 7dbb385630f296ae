/*
 * Static helpers shared across screens: an event bus, device and manifest lookups, file-based
 * object caching, date and distance formatting, and picking the current city. saveObject and
 * getObject work as a pair on a private file named by the key.
 */
package com.mivobex.fitness.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.mivobex.fitness.bean.City;
import com.mivobex.fitness.bean.Config;
import com.squareup.otto.Bus;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utils {

    /**
     * A single Otto bus for the app. Subscribers have to register on it to receive postEvent
     * calls, and Otto's default bus requires the main thread.
     */
    public static Bus bus = new Bus();

    public static void postEvent(Object event) {
        bus.post(event);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                // Returns null when the key is absent or the app has no meta-data; getString needs
                // a string value.
                return info.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 以文件名key序列化保存到应用私有目录
     */
    public static void saveObject(Context context, Object object, String key) {
        // The object has to be Serializable. MODE_PRIVATE replaces any earlier file of that name,
        // and errors are only logged, not thrown.
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE))) {
            out.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static Object getObject(Context context, String key) {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(key))) {
            // Any failure, such as a missing file or a changed class, yields null.
            return in.readObject();
        } catch (Exception e) {
            return null;
        }
    }

    public static String convertDateToString(long time, String pattern) {
        // Formats epoch milliseconds in the device's time zone with Chinese names, so E gives a
        // Chinese weekday.
        return new SimpleDateFormat(pattern, Locale.CHINESE).format(new Date(time));
    }

    public static String convertDateToQueryStr(long time) {
        return convertDateToString(time, "yyyy-MM-dd");
    }

    public static String convertCourseTimeStr(long time) {
        return convertDateToString(time, "HH:mm");
    }

    public static String getDateTitleString(long time) {
        // The short weekday, a line break, then month/day without padding; March 5 shows as the
        // weekday above 3/5.
        return convertDateToString(time, "E\nM/d");
    }

    //距离(米)：不足1000米显示"850m"，否则"1.2km"
    public static String getDistanceStr(double distance) {
        if (distance < 1000) {
            return Math.round(distance) + "m";
        }
        // Locale.US keeps a dot as the decimal separator. For example, 1234 m gives 1.2km, and
        // 999.6 m rounds to 1000m in the branch above.
        return String.format(Locale.US, "%.1fkm", distance / 1000);
    }

    //将以separator分隔的内容分行显示
    public static String convert(String text, String separator) {
        if (text == null) {
            return "";
        }
        // Replaces every occurrence of the separator, not just the first.
        return text.replace(separator, "\n");
    }

    public static City getCurrentCity(Context context) {
        City city = (City) getObject(context, "current_city");
        // Falls back to the location city when no city was saved or the file can't be read.
        return city != null ? city : Config.locationCity;
    }
}
