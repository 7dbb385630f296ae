/*
 * Checks that the refresh broadcast makes the app register its configured WeChat app id with the
 * API factory.
 */
package com.mivobex.fitness;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {

    @Test
    public void refreshBroadcastRegistersApp() {
        // Starts from a null registered id, so the wait below ends only once the broadcast's
        // handling has registered one.
        WXAPIFactory.createWXAPI(RuntimeEnvironment.getApplication(), null).registerApp(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
        TestSupport.waitFor(() -> WXAPIFactory.getRegisteredAppId() != null);
        assertEquals(Constants.WEIXIN_APP_ID, WXAPIFactory.getRegisteredAppId());
    }
}
