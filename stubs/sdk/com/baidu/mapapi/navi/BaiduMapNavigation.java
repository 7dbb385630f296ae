// Stand-in for the Baidu map SDK: hands navigation to the Baidu Maps app, which is never installed here.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

    public static void openBaiduMapNavi(NaviParaOption para, Context context) {
        throw new IllegalStateException("Baidu Maps is not installed");
    }
}
