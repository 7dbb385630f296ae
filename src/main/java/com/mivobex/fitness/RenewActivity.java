/*
 * Lets the user buy, renew or upgrade a membership by paying from the account balance, Alipay or
 * WeChat, optionally with a coupon. onCreate reads the coupon, user type and balance from the
 * Intent, picks a mode in select_type and sets the price and visible rows; the three pay buttons
 * set selectedPay, which the submit button dispatches on. Each pay path first creates an order on
 * the server. Alipay's answer comes back through mHandler and WeChat's through bus events in
 * onEvent; both then query the server before showing success, refreshing user info and finishing.
 * A failed or cancelled payment cancels the server order through errorPay, and the bus
 * registration in onCreate is undone in onDestroy.
 */
package com.mivobex.fitness;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fitcess.wxapi.PayResult;

import com.alipay.sdk.app.PayTask;
import com.mivobex.fitness.bean.AccountPay;
import com.mivobex.fitness.bean.AliPay;
import com.mivobex.fitness.bean.Event;
import com.mivobex.fitness.bean.RedPacket;
import com.mivobex.fitness.bean.Upgrade;
import com.mivobex.fitness.bean.UserManager;
import com.mivobex.fitness.bean.WeixinPay;
import com.mivobex.fitness.http.HttpClient;
import com.mivobex.fitness.util.RedPayManager;
import com.mivobex.fitness.util.Utils;
import com.mivobex.fitness.widget.LoadingDialog;
import com.squareup.otto.Subscribe;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.GregorianCalendar;

/**
 * 升级Activity
 */
public class RenewActivity extends BaseTitleBarActivity {
    public static int RENEWACTIVITY = 65582;
    /**
     * Payment method chosen on screen: 1 Alipay, 2 account balance, 3 WeChat. It starts at 1, so
     * pressing submit without tapping a method pays by Alipay.
     */
    int selectedPay = 1;
    @Bind(R.id.tvAccountPay)
    TextView tvAccountPay;
    @Bind(R.id.alipay)
    TextView alipay;
    @Bind(R.id.weChatPay)
    TextView weChatPay;
    @Bind(R.id.need_pay)
    TextView need_pay;
    @Bind(R.id.btnSubmit)
    TextView btnSubmit;
    @Bind(R.id.tvMemberPeriod)
    TextView tvMemberPeriod;
    @Bind(R.id.balance)
    TextView balance;
    @Bind(R.id.use_rule)
    TextView userule;
    @Bind(R.id.renew_top_image)
    ImageView top_image;
    @Bind(R.id.line_upgrade)
    LinearLayout line_upgrade;
    @Bind(R.id.upgrade_needPay)
    TextView upgrade_needPay;
    @Bind(R.id.line_balance)
    LinearLayout line_balance;
    @Bind(R.id.line_rule)
    LinearLayout line_rule;
    @Bind(R.id.line_coupon)
    LinearLayout line_coupon;
    @Bind(R.id.tv_coupon)
    TextView tv_coupon;
    /**
     * Sent to the server with Alipay and WeChat order requests; the account-balance order sends
     * only the coupon id.
     */
    private int select_type = 1;//2-IFIT 1-标准会员 3-升级会员
    /**
     * The what value of the Message that carries the Alipay SDK result from the worker thread to
     * mHandler.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created with no looper argument while the activity is being constructed, so it is tied to
     * the main thread and may touch the dialog and show toasts.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Closes the dialog that startAliPay left showing for the whole SDK call.
                    loadingDialog.dismiss();
                    PayResult payResult = new PayResult((String) msg.obj);

                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();

                    // Three outcomes follow: 9000 queries the server, 8000 queries while marking
                    // the result pending, and any other status cancels the order.
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // pending is false, so if the server says the order is unpaid it is also
                        // cancelled.
                        queryAliPayResult(false);
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(RenewActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                        // pending is true, so a server result of unpaid leaves the order open.
                        queryAliPayResult(true);
                    } else {
                        // currentAliPay is set in startAliPay before the SDK thread starts, so it
                        // is non-null here.
                        errorPay(currentAliPay.getOrderNumber());
                        Toast.makeText(RenewActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Created in onCreate. Each pay and query step shows it before its request and dismisses it in
     * the callback.
     */
    private LoadingDialog loadingDialog;
    /**
     * The WeChat order returned by the server. onEvent ignores WeChat results until it is set.
     */
    private WeixinPay currentWeixinPay = null;
    /**
     * The Alipay order returned by the server, used for the later query and for cancelling.
     */
    private AliPay currentAliPay = null;
    private String judge_image;
    private RedPacket redPacket;
    /**
     * Account balance passed in by the caller, 0 when absent. A zero balance hides the balance
     * payment option.
     */
    private float money;
    private String tvLeftDays;
    private int user_type;
    private String red_type;
    private String red_id;
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renew);
        ButterKnife.bind(this);
        Utils.bus.register(this);
        Intent intent = getIntent();


        redPacket = (RedPacket) intent.getSerializableExtra("redPacket");
        // When the extra is absent the default is not 1, so the screen never enters upgrade mode.
        user_type = intent.getIntExtra("user_type", 979);
        money = intent.getFloatExtra("money", 0);
        from = intent.getStringExtra("FROM");
        // The base price is 198 less the balance. For example, a balance of 50 gives 198 - 50.0f
        // and shows "¥148.0".
        need_pay.setText("¥" + (198 - money));

        // A passed coupon replaces that price with 198 less the coupon's money, ignoring the
        // balance. A coupon worth "30" shows "¥168.0"; a money string that isn't a number makes
        // parseDouble throw.
        if (redPacket != null) {
            red_id = redPacket.getId();
            red_type = redPacket.getType();
            line_rule.setVisibility(View.GONE);
            tv_coupon.setText(redPacket.getName());
            Log.e("money", redPacket.getMoney());
            need_pay.setText("¥" + (198 - Double.parseDouble(redPacket.getMoney())));
        }
        // The exact comparison with 0 means any nonzero balance keeps the balance option. With 0
        // its button is hidden, and since selectedPay starts at 1 it cannot be chosen.
        if (money != 0) {
            balance.setText("¥" + money);
        } else {
            tvAccountPay.setVisibility(View.GONE);
            line_balance.setVisibility(View.GONE);
        }
        // Branch order matters: upgrade mode wins over a type-"2" coupon. getUpgradeInfo answers
        // later and overwrites the price set above.
        if (user_type == 1 && UserManager.getInstance().getUser().getMemberLeftDays() != 0) {
            getUpgradeInfo();
            select_type = 3;
            setTitle("升级会员");
            top_image.setVisibility(View.INVISIBLE);
            line_upgrade.setVisibility(View.VISIBLE);
            btnSubmit.setText("升级会员");
        } else if ("2".equals(red_type)) {
            // Coupon type "2" hides rows that are looked up by id here, because they have no bound
            // fields.
            select_type = 2;
            setTitle("iFIT");
            top_image.setImageResource(R.mipmap.redpacket_image);
            findViewById(R.id.line_allpay).setVisibility(View.GONE);
            findViewById(R.id.line_balance).setVisibility(View.GONE);
            findViewById(R.id.line_validitytime).setVisibility(View.GONE);
            tvAccountPay.setVisibility(View.GONE);
        } else {
            // Only this standard-purchase mode makes the coupon row visible and computes the
            // period locally.
            setTitle("立即购买");
            line_coupon.setVisibility(View.VISIBLE);
            tvMemberPeriod.setText(genMemberPeriod());
        }
        // Each of the three listeners highlights its own button, resets the other two and records
        // the choice in selectedPay.
        tvAccountPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tvAccountPay.setBackgroundResource(R.drawable.bg_tv_selected);
                alipay.setBackgroundResource(R.drawable.bg_tv_normal);
                weChatPay.setBackgroundResource(R.drawable.bg_tv_normal);
                selectedPay = 2;
            }
        });
        alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alipay.setBackgroundResource(R.drawable.bg_tv_selected);
                weChatPay.setBackgroundResource(R.drawable.bg_tv_normal);
                tvAccountPay.setBackgroundResource(R.drawable.bg_tv_normal);
                selectedPay = 1;
            }
        });
        weChatPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPay = 3;
                weChatPay.setBackgroundResource(R.drawable.bg_tv_selected);
                tvAccountPay.setBackgroundResource(R.drawable.bg_tv_normal);
                alipay.setBackgroundResource(R.drawable.bg_tv_normal);
            }
        });
        loadingDialog = LoadingDialog.create(this);
        // Dispatches on selectedPay. A value outside 1 to 3 does nothing.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedPay == 2) {
                    startAccountPay();
                } else if (selectedPay == 1) {
                    startAliPay();
                } else if (selectedPay == 3) {
                    startWeixinPay();
                }
            }
        });
        userule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RenewActivity.this, UseRuleActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Asks the server for upgrade terms with the fixed type 3. On success the price is shown as
     * "<price>元" and the period from the server's begin and end times. On error only the message
     * is shown, and the price set in onCreate stays.
     */
    private void getUpgradeInfo() {
        HttpClient.upgradePay(3, new HttpClient.IMessageResponse<Upgrade>() {
            @Override
            public void onData(Upgrade data) {
                need_pay.setText(data.getPrice() + "元");
                tvMemberPeriod.setText(Utils.convertDateToString(data.getBeginTime(), "M月d日") + "-" + Utils.convertDateToString(data.getEndTime(), "M月d日"));
                upgrade_needPay.setText("¥3.3" + "/" + "天");
            }

            @Override
            public void onError(String code, String message) {
                showMessage(message);
            }
        });
    }

    /**
     * Sends only red_id, which is null without a coupon. The server's trade_state decides the
     * result; success refreshes user info and finishes without a separate order query.
     */
    private void startAccountPay() {
        loadingDialog.show();
        HttpClient.accountOrderTrade(red_id, new HttpClient.IMessageResponse<AccountPay>() {

            @Override
            public void onData(AccountPay data) {
                loadingDialog.dismiss();
                if (data.isTrade_state()) {
                    showMessage(R.string.buy_success);
                    Utils.postEvent(Event.REFRESH_USER_INFO_EVENT);
                    finish();
                } else {
                    showMessage("交易未完成,余额不足!");
                }
            }


            @Override
            public void onError(String code, String message) {
                loadingDialog.dismiss();
                showMessage(message);
            }
        });
    }

    /**
     * Subscribing to Object delivers every event posted on the bus, so events are matched by
     * identity against the Event constants.
     */
    @Subscribe
    public void onEvent(Object object) {
        // Only the screen that made the WeChat order answers WeChat's result.
        if (currentWeixinPay == null) {
            return;
        }
        if (object == Event.WEIXIN_CANCLE_PAY) {
            // Cancelling a WeChat payment also cancels the server order.
            errorPay(currentWeixinPay.getOrderNumber());
        }
        // A success report from WeChat is still checked against the server before success is
        // shown.
        if (object == Event.WEIXIN_PAY_SUCCESS_EVENT) {
            queryWeixinPayResult();
        }
    }

    /***
     * 会员期限
     */
    private String genMemberPeriod() {
        // The start is today plus the remaining member days, and the end is one month after the
        // start. For example, 20 days left counted from 3月10日 gives "3月30日-4月30日"; from 1月31日 the
        // month step clamps to the end of February.
        GregorianCalendar startDate = new GregorianCalendar();
        startDate.add(GregorianCalendar.DATE, (int) UserManager.getInstance().getUser().getMemberLeftDays());
        GregorianCalendar endDate = new GregorianCalendar();
        endDate.setTime(startDate.getTime());
        endDate.add(GregorianCalendar.MONTH, 1);
        String result = Utils.convertDateToString(startDate.getTimeInMillis(), "M月d日") + "-" + Utils.convertDateToString(endDate.getTimeInMillis(), "M月d日");
        return result;
    }

    /**
     * Sends select_type and red_id. The server's pay_type decides whether WeChat is involved at
     * all.
     */
    private void startWeixinPay() {
        loadingDialog.show();
        HttpClient.wxPayOrderTrade(select_type, red_id, new HttpClient.IMessageResponse<WeixinPay>() {

            @Override
            public void onData(WeixinPay data) {
                loadingDialog.dismiss();
                if (data != null) {
                    // Stored before the request goes to WeChat, so onEvent accepts the result
                    // event that follows.
                    currentWeixinPay = data;
                    // An "ACCOUNT" order needs no WeChat step, so it goes straight to the server
                    // query.
                    if ("ACCOUNT".equals(data.getPay_type())) {
                        queryWeixinPayResult();
                    } else {
                        // The API is registered with the app id before sendReq. The signed fields
                        // all come from the server's order, and the answer arrives later as a bus
                        // event.
                        IWXAPI msgApi = WXAPIFactory.createWXAPI(RenewActivity.this, null);

                        msgApi.registerApp("YOUR_WEIXIN_APP_ID");
                        PayReq request = new PayReq();
                        request.appId = "YOUR_WEIXIN_APP_ID";
                        request.partnerId = data.getPartnerid();
                        request.prepayId = data.getPrepayid();
                        request.packageValue = data.getPackageValue();
                        request.nonceStr = data.getNoncestr();
                        request.timeStamp = data.getTimestamp();
                        request.sign = data.getSign();
                        msgApi.sendReq(request);
                    }
                }
            }

            @Override
            public void onError(String code, String message) {
                loadingDialog.dismiss();
                showMessage(message);
            }
        });


    }

    /**
     * call alipay sdk pay. 调用SDK支付
     */
    private void startAliPay() {
        loadingDialog.show();
        HttpClient.aliPayOrderTrade(select_type, red_id, new HttpClient.IMessageResponse<AliPay>() {


            @Override
            public void onData(final AliPay pay) {
                // Stored before the SDK thread starts, because the handler needs it to query or
                // cancel the order.
                currentAliPay = pay;
                // The dialog is not dismissed here on either path. The query path shows and
                // dismisses it itself, and the SDK path dismisses it in mHandler.
                if ("ACCOUNT".equals(pay.getPay_type())) {
                    queryAliPayResult(false);
                } else {
                    // start the pay.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(RenewActivity.this);
                            // 调用支付接口，获取支付结果
                            String result = alipay.pay(pay.getSign());

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    // PayTask.pay waits for the payment to end, so it runs on its own thread and
                    // returns its result string to mHandler. Inside run the local name alipay
                    // hides the TextView field of the same name.
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }

            @Override
            public void onError(String code, String message) {
                loadingDialog.dismiss();
                showMessage(message);
            }
        });
    }


    /**
     * query   微信   支付order from server.  查询服务器订单状态
     */
    private void queryWeixinPayResult() {
        // Queries with the stored pay_type and order number. Success shows a message and handles
        // the coupon: if the caller was COURSEDETAIL the pending coupon payment is cleared,
        // otherwise MainActivity is opened with the coupon. It then refreshes user info and
        // finishes. A false result only shows buy_error, and the order is left open.
        loadingDialog.show();
        if (currentWeixinPay != null) {
            HttpClient.wxPayOrderQuery(currentWeixinPay.getPay_type(),
                    currentWeixinPay.getOrderNumber(),
                    new HttpClient.IMessageResponse<Boolean>() {
                        @Override
                        public void onData(Boolean data) {
                            loadingDialog.dismiss();
                            if (data) {
                                showMessage(R.string.buy_success);
                                //代金券的支付
                                if (redPacket != null) {
                                    if (!TextUtils.isEmpty(from) && from.equals("COURSEDETAIL")) {//当期课程详情了支付过了
                                        RedPayManager.getInstance().clear();
                                    } else {
                                        Intent intent = new Intent(RenewActivity.this, MainActivity.class);
                                        intent.putExtra("redPacket", redPacket);
                                        startActivity(intent);
                                    }
                                }
                                Utils.postEvent(Event.REFRESH_USER_INFO_EVENT);
                                finish();
                            } else {
                                showMessage(R.string.buy_error);
                            }
                        }


                        @Override
                        public void onError(String code, String message) {
                            loadingDialog.dismiss();
                            showMessage(message);
                        }
                    });
        }
    }

    /**
     * 取消未完成的订单
     */
    public void errorPay(String orderNumber) {
        // Asks the server to cancel the order. A null number sends nothing; the success reply is
        // ignored and an error only shows its message.
        if (orderNumber != null) {
            HttpClient.canclePay(orderNumber, new HttpClient.IMessageResponse() {

                @Override
                public void onData(Object data) {

                }

                @Override
                public void onError(String code, String message) {
                    showMessage(message);
                }
            });
        }
    }

    /**
     * query   支付宝  支付order from server.  查询服务器订单状态
     */
    private void queryAliPayResult(final boolean pending) {
        // Works like the WeChat query. pending carries Alipay's "result being confirmed" status
        // and stops a not-paid answer from cancelling the order.
        loadingDialog.show();
        if (currentAliPay != null) {
            HttpClient.aliPayOrderQuery(currentAliPay.getPay_type(),
                    currentAliPay.getOrderNumber(),
                    new HttpClient.IMessageResponse<Boolean>() {
                        @Override
                        public void onData(Boolean data) {
                            loadingDialog.dismiss();
                            if (data) {
                                showMessage(R.string.buy_success);
                                if (redPacket != null) {
                                    if (!TextUtils.isEmpty(from) && from.equals("COURSEDETAIL")) {//当期课程详情了支付过了
                                        RedPayManager.getInstance().clear();
                                    } else {
                                        Intent intent = new Intent(RenewActivity.this, MainActivity.class);
                                        intent.putExtra("redPacket", redPacket);
                                        startActivity(intent);
                                    }
                                }
                                Utils.postEvent(Event.REFRESH_USER_INFO_EVENT);
                                finish();
                            } else {
                                showMessage(R.string.buy_error);
                                // A server result of not paid also cancels the order, unless
                                // Alipay said pending. The WeChat query does not do this.
                                if (!pending)
                                    errorPay(currentAliPay.getOrderNumber());
                            }
                        }

                        @Override
                        public void onError(String code, String message) {
                            loadingDialog.dismiss();
                            showMessage(message);
                        }
                    });
        }

    }

    /**
     * Returns type followed by the current time in milliseconds, or the milliseconds alone when
     * type is null.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Undoes the register in onCreate; otherwise the bus keeps a reference to the finished screen
     * and keeps calling onEvent.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Utils.bus.unregister(this);
    }

    /**
     * Opens the coupon list for a result; the chosen coupon comes back in onActivityResult.
     */
    @OnClick(R.id.line_coupon)
    public void onCouponClick(View view) {
        Intent intent = new Intent(this, MyCouponActivivty.class);
        intent.putExtra("FROM", "redPacket");
        startActivityForResult(intent, Constants.RENEW_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RENEW_RESULTCODE from the coupon list carries a chosen coupon. Any other result
        // keeps the current coupon and price.
        if (requestCode == Constants.RENEW_REQUEST && resultCode == Constants.RENEW_RESULTCODE) {
            // The price becomes 198 less the new coupon's money, ignoring the balance. select_type
            // is not recomputed, so choosing a type-"2" coupon here does not switch modes.
            redPacket = (RedPacket) data.getExtras().getSerializable("redPacket");
            red_id = redPacket.getId();
            red_type = redPacket.getType();
            tv_coupon.setText(redPacket.getName());
            need_pay.setText("¥" + (198 - Double.parseDouble(redPacket.getMoney())));
        }
    }
}
