/*
 * Titled screen whose WebView loads the red packet activity page, a fixed path appended to the
 * HTTP client's base URL.
 */
package com.mivobex.fitness;

import android.os.Bundle;
import android.webkit.WebView;

import com.mivobex.fitness.http.HttpClient;

/**
 * 红包活动页面
 */
public class RedPacketWeb extends BaseTitleBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redpacket_web);
        setTitle("红包活动");
        WebView webView = (WebView) findViewById(R.id.webView);
        // BASE_URL has to end with a slash, because the path is joined by plain concatenation.
        webView.loadUrl(HttpClient.BASE_URL + "activity/redPacket.html");
    }
}
