/*
 * Signs the user in either with a phone number plus SMS code or through QQ, WeChat or Weibo via
 * the Umeng social SDK. On the phone path, valid() asks the server to send a code, then runs a
 * 60-second countdown on tvTime and registers an SMS receiver that copies a 6-digit code into
 * edtValidCode, and loigin() sends phone, code, app version, device id and channel to
 * HttpClient.login. The social path runs onClick, login_San (OAuth, keeps uid), getSanInfo
 * (profile fetch) and getAutho, which asks the server for the account bound to that uid. Both
 * successful paths set RESULT_OK, post Event.LOGIN_EVENT and finish, and onDestroy stops the
 * countdown and unregisters the receiver.
 */
package com.mivobex.fitness;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mivobex.fitness.bean.Event;
import com.mivobex.fitness.bean.User;
import com.mivobex.fitness.http.HttpClient;
import com.mivobex.fitness.util.Utils;
import com.mivobex.fitness.widget.LoadingDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 用户登录
 */
public class LoginActivity extends BaseTitleBarActivity implements View.OnClickListener{

    private final String TAG = LoginActivity.class.getName();

    @Bind(R.id.btnLogin)
    Button btnLogin;
    @Bind(R.id.btnValid)
    Button btnValid;
    @Bind(R.id.edtPhone)
    EditText edtPhone;
    @Bind(R.id.edtValidCode)
    EditText edtValidCode;
    @Bind(R.id.tvTime)
    TextView tvTime;

    private String phone;
    private String code;
    private String open = null;

    private LoadingDialog loadingDialog;
    
    @Bind(R.id.weibo) ImageView sina;
    @Bind(R.id.weixin) ImageView weixin;
    @Bind(R.id.qq) ImageView qq;

    /**
     * Shared by login_San, getSanInfo and onActivityResult; SSO results are looked up in this
     * controller's config.
     */
    UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.login");
    UMSsoHandler ssoHandler;
    private String uid;//用于授权帐号的ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        setTitle(R.string.title_login);
        loadingDialog = LoadingDialog.create(this);
        edtPhone.requestFocus();

        try {
            // versionName is sent as apiVersion by both server logins; if the package lookup
            // throws, apiVersion stays null and null is sent.
            apiVersion = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (ssoHandler != null) {
            mController.getConfig().setSsoHandler(new SinaSsoHandler());
        }
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(this,Constants.WEIXIN_APP_ID,"YOUR_WEIXIN_APP_SECRET");
        // The WeChat and QQ handlers are registered with the SDK here, before any icon click can
        // start OAuth.
        wxHandler.addToSocialSDK();
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        qqSsoHandler.addToSocialSDK();

        // The social icons use this activity's onClick, while btnLogin and btnValid get their
        // listeners from the ViewBinder.
        sina.setOnClickListener(this);
        weixin.setOnClickListener(this);
        qq.setOnClickListener(this);
    }


    //点击事件监听时间
    @Override
    public void onClick(View view) {
        // Maps the clicked id to an SDK platform; note that R.id.weibo maps to SHARE_MEDIA.SINA.
        switch (view.getId()){
            case R.id.qq:
                login_San(SHARE_MEDIA.QQ);
                break;
            case R.id.weixin:
                login_San(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.weibo:
                login_San(SHARE_MEDIA.SINA);
                break;
        }
    }

    /**
     * Sends the platform name and uid with the app version and device id; both parameters are
     * final because the callbacks read them.
     */
    private void getAutho(final String open, final String uid){
        loadingDialog.show();
        HttpClient.getAuthorizationInfo(open, uid, apiVersion,Utils.getDeviceId(this), new HttpClient.IMessageResponse<User>() {
            @Override
            public void onData(User data) {
                loadingDialog.dismiss();
                setResult(Activity.RESULT_OK);
                Utils.postEvent(Event.LOGIN_EVENT);
                // Unlike the phone login, success here also starts MainActivity before closing
                // this screen.
                Intent intent=new Intent(LoginActivity.this,MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(String code, String message) {
                loadingDialog.dismiss();
                // Only error "0e26" leads on to AuthorActivity, passing the uid under "open" and
                // the platform name under "platform"; any other error just shows the server
                // message and keeps the screen open.
                if("0e26".equals(code)){
                    //未使用过手机号登录 进行第三方的登录
                    Intent intent=new Intent(LoginActivity.this,AuthorActivity.class);
                    intent.putExtra("open",uid);
                    intent.putExtra("platform",open);
                    startActivity(intent);
                    finish();
                }else{
                    showMessage(message);
                }
            }
        });
    }

    /**
     * Starts OAuth for the platform. Only a non-empty uid moves on to the profile fetch; every
     * other outcome shows a short toast.
     */
    private void login_San(final SHARE_MEDIA platform) {
        mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }
            @Override
            public void onComplete(Bundle bundle, SHARE_MEDIA share_media) {
                // Kept in the field because getSanInfo's callback later passes it to getAutho.
                uid = bundle.getString("uid");
                if (!TextUtils.isEmpty(uid)) {
                    getSanInfo(share_media);
                } else {
                    Toast.makeText(LoginActivity.this, "授权失败...", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA share_media) {
                e.printStackTrace();
                Toast.makeText(LoginActivity.this, "授权错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Toast.makeText(LoginActivity.this, "授权取消...", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //拿到授权成功的ID
    private void getSanInfo(final SHARE_MEDIA platform) {
        //获取开放平台的用户信息
        mController.getPlatformInfo(this, platform, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                // Continues only on status 200 with a non-null map; any other outcome is only
                // logged, so the user sees no message.
                if (status == 200 && info != null) {
                    StringBuilder sb = new StringBuilder();
                    Set<String> keys = info.keySet();
                    for (String key : keys) {
                        sb.append(key + "=" + info.get(key).toString() + "\r\n");
                    }
                    // The platform name comes from SHARE_MEDIA.toString(), except that "sina" is
                    // sent as "weibo".
                    if("sina".equals(platform.toString())){
                        getAutho("weibo",uid);
                    }else {
                        getAutho(platform.toString(), uid);
                    }

                } else {
                    Log.d("TestData", "发生错误：" + status);
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /**使用SSO授权必须添加如下代码 */
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        // A result whose request code has no SSO handler in the config is not forwarded.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
    //验证码的事件监听
    @OnClick(R.id.btnValid)
    public void valid(View view){
        final String phone = edtPhone.getText().toString().trim();
        // Input is trimmed first, so a whitespace-only number counts as empty and no request is
        // made.
        if (TextUtils.isEmpty(phone)){
            showMessage(R.string.hint_phone);
        } else {
            loadingDialog.show();
            HttpClient.validPhone(phone, new HttpClient.IMessageResponse<Void>() {
                @Override
                public void onData(Void data) {
                    loadingDialog.dismiss();
                    // btnValid comes back only when the countdown reaches 0, so a new code cannot
                    // be requested from this button before then.
                    btnValid.setVisibility(View.GONE);
                    tvTime.setVisibility(View.VISIBLE);
                    startCounternDown();
                    //验证码广播接受
                    startGetMessage();
                }

                @Override
                public void onError(String code, String message) {
                    loadingDialog.dismiss();
                    showMessage(message);
                }
            });
        }
    }
    //倒记时钟
    private int time=60;
    private Handler handler  = new Handler();
    /**
     * Resets to 60 and posts the first tick at once, so "60" shows immediately.
     */
    private void startCounternDown(){
        time = 60;
        handler.post(counterDownRunnable);

    }
    /**
     * Each tick shows time and then either stops at 0 or decrements and reposts itself 1000 ms
     * later: 60, 59 … 0 appear over about 60 seconds, after which tvTime hides and btnValid shows
     * again.
     */
    private Runnable counterDownRunnable = new Runnable() {
        @Override
        public void run() {
            tvTime.setText(time + getString(R.string.second));
            if (time == 0) {
                tvTime.setVisibility(View.GONE);
                btnValid.setVisibility(View.VISIBLE);
            } else {
                time--;
                handler.postDelayed(counterDownRunnable, 1000);
            }
        }
    };


    /**
     * 开始监听是否有短信到来
     */
    private Handler handlercode ;
    private IntentFilter filter2;
    private BroadcastReceiver smsReceiver;
    private String autoCode;
    private String apiVersion=null;
    /**
     * Matches exactly six digits not touching another digit: "code 482913." gives "482913", while
     * a run of seven digits such as "1234567" gives no match.
     */
    private String patternCoder="(?<!\\d)\\d{6}(?!\\d)";
    private void startGetMessage(){
        // A receiver left from an earlier request is unregistered first, so only one stays
        // registered and the reference overwritten below is the one onDestroy unregisters.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
        }
        // Rebuilt on each call; the receiver hands the code over through autoCode and an empty
        // message, and handleMessage writes it into edtValidCode.
        handlercode=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                edtValidCode.setText(autoCode);
            }
        };
        filter2 = new IntentFilter();
        filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
        // The highest priority asks for the SMS broadcast ahead of lower-priority receivers.
        filter2.setPriority(Integer.MAX_VALUE);
        smsReceiver= new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The "pdus" extra holds one raw PDU per message part; each is parsed and its body
                // scanned separately.
                Object[] objs = (Object[]) intent.getExtras().get("pdus");
                for (Object obj : objs) {
                    byte[] pdu = (byte[]) obj;
                    SmsMessage sms = SmsMessage.createFromPdu(pdu);
                    String message = sms.getMessageBody();
                    String from =sms.getOriginatingAddress();
                    // Only parts with a sender address are scanned; with several matches autoCode
                    // holds the last one when the handler runs.
                    if(!TextUtils.isEmpty(from)){
                        String code=patternCode(message);
                        if(!TextUtils.isEmpty(code)){
                            autoCode=code;
                            handlercode.sendEmptyMessage(1);
                        }
                    }

                }
            }
        };
        registerReceiver(smsReceiver, filter2);
    }

    //从短信中匹配验证码，用于自动填写

    private String patternCode(String patternContent) {
        // Returns the first match, or null for empty text or no match; the pattern is compiled
        // again on every call.
        String coder = null;
        if (!TextUtils.isEmpty(patternContent)) {
            Pattern p = Pattern.compile(patternCoder);
            Matcher m = p.matcher(patternContent);
            if (m.find()) {
                coder = m.group();
            }
        }
        return coder;
    }


    //登录的事件监听
    @OnClick(R.id.btnLogin)
    public void loigin(View view){
        // Kept in fields because the success callback reads phone.
        phone = edtPhone.getText().toString().trim();
        code = edtValidCode.getText().toString().trim();
        // An empty phone is reported before an empty code, so at most one hint shows per click.
        if (TextUtils.isEmpty(phone)){
            showMessage(R.string.hint_phone);
        } else if (TextUtils.isEmpty(code)){
            showMessage(R.string.hint_valid_code);
        } else {
            loadingDialog.show();
            HttpClient.login(phone, code, apiVersion,Utils.getDeviceId(this),Utils.getAppMetaData(getApplicationContext(),"UMENG_CHANNEL"), new HttpClient.IMessageResponse<User>() {
                @Override
                public void onData(User user) {
                    loadingDialog.dismiss();
                    user.setPhone(phone);
                    user.setKey(user.getKey());
                    user.setSid(user.getSid());
                    // RESULT_OK and LOGIN_EVENT inform the caller and bus listeners; this path
                    // then closes without opening MainActivity.
                    setResult(Activity.RESULT_OK);
                    //登录后，记录标识
                    Utils.postEvent(Event.LOGIN_EVENT);
                    finish();

                }

                @Override
                public void onError(String code, String message) {
                  loadingDialog.dismiss();
                    showMessage(message);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending tick ends the countdown chain so no later tick touches the views;
        // the receiver is unregistered only if valid() ever registered one.
        handler.removeCallbacks(counterDownRunnable);
        if (smsReceiver != null)
            unregisterReceiver(smsReceiver);
    }
}
