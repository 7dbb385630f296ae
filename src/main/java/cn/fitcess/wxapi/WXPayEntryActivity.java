/*
 * Receives the WeChat SDK callback for a payment. onCreate hands the launching intent to the SDK,
 * which calls back onResp on this activity. The result is turned into one of two bus events, and
 * then the activity closes itself.
 */
package cn.fitcess.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.mivobex.fitness.Constants;
import com.mivobex.fitness.bean.Event;
import com.mivobex.fitness.util.Utils;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 微信支付结果回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, Constants.WEIXIN_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    /**
     * Requests sent from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only errCode 0 counts as success; every other code, failures included, is posted as the
        // cancel event.
        Utils.postEvent(resp.errCode == 0 ? Event.WEIXIN_PAY_SUCCESS_EVENT : Event.WEIXIN_CANCLE_PAY);
        finish();
    }
}
