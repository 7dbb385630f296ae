// Stand-in for the JPush SDK: push service; keeps the alias set and reports success (0).
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static String alias;

    public static String getAlias() {
        return alias;
    }

    /**
     * Calls back at once on the caller's thread; the real SDK answers later.
     */
    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
        JPushInterface.alias = alias;
        callback.gotResult(0, alias, null);
    }
}
