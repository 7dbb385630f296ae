/*
 * Broadcast receiver that, whenever its broadcast arrives, builds a WeChat SDK handle from the
 * receiving context and registers the app under Constants.WEIXIN_APP_ID.
 */
package com.mivobex.fitness;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class AppRegister extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
final IWXAPI msgApi = WXAPIFactory.createWXAPI(context, null);
		
		// 将该app注册到微信
		msgApi.registerApp(Constants.WEIXIN_APP_ID);
	}

}
