/*
 * Shows the account tab: the cached phone number, membership days and type, plus rows leading to
 * renewal, coupons, rules, feedback, store rating, email and logout. onCreate registers it on the
 * shared event bus and onDestroy unregisters it. Between those calls onEvent either refetches the
 * user detail (login or refresh) or hides the member views (logout). getUserInfo fills the views
 * from an asynchronous server call and keeps money, uid and user_type, which onClick later passes
 * to RenewActivity or uses to choose a rules screen. Each successful fetch sets the uid as the
 * push alias, and mAliasCallback with mHandler sends it again after a timeout.
 */
package com.mivobex.fitness.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.mivobex.fitness.DanJiRuleActivity;
import com.mivobex.fitness.FeedbackActivity;
import com.mivobex.fitness.LoginActivity;
import com.mivobex.fitness.MyCouponActivivty;
import com.mivobex.fitness.R;
import com.mivobex.fitness.RedPacketWeb;
import com.mivobex.fitness.RenewActivity;
import com.mivobex.fitness.UseRuleActivity;
import com.mivobex.fitness.bean.Event;
import com.mivobex.fitness.bean.User;
import com.mivobex.fitness.bean.UserManager;
import com.mivobex.fitness.http.HttpClient;
import com.mivobex.fitness.util.Utils;
import com.squareup.otto.Subscribe;

import java.util.Set;

public class UserInfoFragment extends BaseFragment implements View.OnClickListener {
    private final String TAG = UserInfoFragment.class.getName();
    private View llLogout;
    private View llMemberInfo;
    private TextView tvNickname;
    private TextView tvLeftDays;
    private ImageView ivProfile;
    private ImageView image_redpacket;
    private TextView text_member;
    /**
     * Display text for tvLeftDays, built from the day count with the day unit appended.
     */
    private String leftDays;
    private static final int LOGIN_REQUESTCODE = 101;
    /**
     * Comes from the latest user detail and is passed to RenewActivity under "money"; it stays
     * null until a fetch succeeds.
     */
    private Float money;
    /**
     * Comes from the user detail. In onClick, 0 selects UseRuleActivity and any other value
     * selects DanJiRuleActivity. Type 1 with days left sets the upgrade label on btRenew. It is 0
     * until the first fetch succeeds.
     */
    private int user_type;
    private Button btRenew;
    private View line_danji;
    /**
     * Holds the uid from the last successful detail fetch; the same value is set as the push
     * alias.
     */
    public  String uid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy, so the bus delivers login, refresh and logout
        // events to onEvent for the whole fragment lifetime.
        Utils.bus.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_userinfo, null);
        tvNickname = (TextView) view.findViewById(R.id.tvNickname);
        ivProfile = (ImageView) view.findViewById(R.id.ivProfile);
        image_redpacket = (ImageView) view.findViewById(R.id.image_redpagket);
        // Glide plays the bundled animated image as a GIF and ties the load to the host activity's
        // lifecycle.
        Glide.with(getActivity()).load(R.mipmap.image_redactivity).asGif().into(image_redpacket);
        image_redpacket.setOnClickListener(this);
        //提示会员
        text_member = (TextView) view.findViewById(R.id.text_menber);

        ivProfile.setOnClickListener(this);
        // The first nickname comes from the cached user. A logged-in user with no phone keeps the
        // layout's default text until getUserInfo writes the server mobile.
        if (UserManager.getInstance().getUser().isLogin()) {
            if (UserManager.getInstance().getUser().getPhone() != null) {
                tvNickname.setText(UserManager.getInstance().getUser().getPhone());
            }
        } else {
            tvNickname.setText("未登录");
        }
        tvLeftDays = (TextView) view.findViewById(R.id.tvLeftDays);
        llLogout = view.findViewById(R.id.llLogout);
        llMemberInfo = view.findViewById(R.id.llMemberInfo);
        view.findViewById(R.id.tvLogout).setOnClickListener(this);
        view.findViewById(R.id.llTel).setOnClickListener(this);
        view.findViewById(R.id.llStar).setOnClickListener(this);
        view.findViewById(R.id.llFeedback).setOnClickListener(this);
        view.findViewById(R.id.my_coupon).setOnClickListener(this);
        btRenew = (Button) view.findViewById(R.id.btnRenew);
        line_danji=view.findViewById(R.id.line_danji);
        btRenew.setOnClickListener(this);
        // Every clickable view registered here goes to the single onClick switch, which branches
        // on the view id.
        line_danji.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Visibility follows the cached login state before the server answers, so the blocks show
        // or hide at once.
        if (UserManager.getInstance().getUser().isLogin()) {
            llLogout.setVisibility(View.VISIBLE);
            llMemberInfo.setVisibility(View.VISIBLE);
        } else {
            llLogout.setVisibility(View.GONE);
            llMemberInfo.setVisibility(View.GONE);
        }
        // Runs on every view creation, logged in or not; the views change only if the server
        // answers through onData.
        getUserInfo();
    }

    /**
     * Fetches user detail, then fills the membership views and copies the mobile number back into
     * the cached user. The result arrives asynchronously, so the views are used after the fragment
     * may have detached. onError leaves every view unchanged.
     */
    private void getUserInfo() {
        HttpClient.getUserDetail(new HttpClient.IMessageResponse<User>() {
            @Override
            public void onData(User user) {
                UserManager.getInstance().getUser().setMemberPeriod(user.getMemberPeriod());
                // Example: 30 days left gives "30天".
                leftDays = user.getMemberLeftDays() + "天";
                tvLeftDays.setText(leftDays);
                money = user.getMoney();
                uid = user.getUid();
                tvNickname.setText(user.getMobile());
                user_type=user.getType();
                // Zero days left hides the rules row and leaves text_member untouched. Any other
                // count shows the row and the type name.
                if(0==user.getMemberLeftDays()) {

                    line_danji.setVisibility(View.GONE);
                }else {
                    line_danji.setVisibility(View.VISIBLE);
                    text_member.setText(user.getTypeName());
                }
                // Example: type 1 with 12 days left shows the upgrade label. Type 1 with 0 days,
                // or any other type, shows the renew label.
                if (user_type==1&&user.getMemberLeftDays()!=0){
                    btRenew.setText("升级");
                }else {
                    btRenew.setText("续费");
                }

                // Mobile and phone get the same server value, so the next onCreateView reads it
                // from the cache as the nickname.
                UserManager.getInstance().getUser().setMobile(user.getMobile());
                UserManager.getInstance().getUser().setPhone(user.getMobile());
                // Binds the push alias to the uid. mAliasCallback retries once a minute on
                // timeout. The context comes from a view, as getActivity() is null once detached.
                JPushInterface.setAlias(tvNickname.getContext().getApplicationContext(), user.getUid(), mAliasCallback);
            }

            @Override
            public void onError(String code, String message) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each case opens a screen or a dialog for the clicked id; ids not listed do nothing.
        switch (v.getId()) {
            case R.id.btnRenew:
                Intent renew = new Intent(getActivity(), RenewActivity.class);
                // Passes the values from the last successful fetch, or 0 and null if none has
                // returned yet.
                renew.putExtra("user_type",user_type);
                renew.putExtra("money", money);
                startActivity(renew);
                break;
            case R.id.image_redpagket:
               Intent intent1=new Intent(getActivity(), RedPacketWeb.class);
                startActivity(intent1);
                break;
            case R.id.ivProfile:
                // A tap on the avatar opens login only when logged out; when logged in it does
                // nothing.
                if (!UserManager.getInstance().getUser().isLogin()) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.line_danji:
                if(user_type==0){
                    Intent intent=new Intent(getActivity(), UseRuleActivity.class);
                    startActivity(intent);
                }
                else {
                    Intent intent2=new Intent(getActivity(),DanJiRuleActivity.class);
                    startActivity(intent2);
                }

                break;
            case R.id.my_coupon:
                if (UserManager.getInstance().getUser().isLogin()){
                    Intent intent=new Intent(getActivity(), MyCouponActivivty.class);
                    startActivity(intent);
                }else {
                    Intent intent2=new Intent(getActivity(),LoginActivity.class);
                    startActivity(intent2);
                }

                break;
            case R.id.llTel:
                // The right button builds a mailto intent; the left handler does nothing itself.
                SimpleDialogFragment dialogCall = new SimpleDialogFragment()
                        .setTitle("发送邮件？")
                        .setMessage("contact@example.com")
                        .setDialogClickListener(new SimpleDialogClickListener() {
                            @Override
                            public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
                            }

                            @Override
                            public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                                Intent intent = new Intent(Intent.ACTION_SENDTO);
                                intent.setData(Uri.parse("mailto:contact@example.com"));
                                intent.putExtra(Intent.EXTRA_SUBJECT, "");
                                intent.putExtra(Intent.EXTRA_TEXT, "");
                                // Caught so a device with no mail app only prints the stack trace
                                // instead of crashing.
                                try {
                                    startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                dialogCall.cancelable(true);
                dialogCall.show(getFragmentManager());
                break;
            case R.id.llFeedback:
                Intent feedback = new Intent(getActivity(), FeedbackActivity.class);
                startActivity(feedback);
                break;
            case R.id.llStar:
                try {
                    // 跳到应用市场好评
                    Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(it);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tvLogout:
                SimpleDialogFragment dialogFragment = SimpleDialogFragment.newInstance()
                        .setMessage("确定退出登录?")
                        .setDialogClickListener(new SimpleDialogClickListener() {
                            @Override
                            public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
                            }

                            @Override
                            public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                                // The server logout is signed while the session is still
                                // there; the local logout and the event follow at once, so the
                                // UI updates even if the server call fails.
                                HttpClient.logout(new HttpClient.IMessageResponse() {
                                    @Override
                                    public void onData(Object data) {

                                    }

                                    @Override
                                    public void onError(String code, String message) {

                                    }
                                });
                                UserManager.getInstance().getUser().logout();
                                Utils.postEvent(Event.LOGOUT_EVENT);
                            }
                        });
                // Not cancelable, so back presses and taps outside do not close the dialog.
                dialogFragment.setCancelable(false);
                dialogFragment.show(getFragmentManager());
                break;

        }
    }

    @Subscribe
    public void onEvent(Object object) {
        // Events are compared by identity, so only the exact constants in Event match; any other
        // object is ignored.
        if (object == Event.LOGIN_EVENT || object == Event.REFRESH_USER_INFO_EVENT) {
            getUserInfo();
            // The member blocks show right away, before the refetch returns.
            llLogout.setVisibility(View.VISIBLE);
            llMemberInfo.setVisibility(View.VISIBLE);
        } else if (object == Event.LOGOUT_EVENT) {
            // Logout resets the nickname and hides the member blocks and the rules row. tvLeftDays
            // and the fields money, uid and user_type keep their last values.
            tvNickname.setText(R.string.unlogin);
            llLogout.setVisibility(View.GONE);
            llMemberInfo.setVisibility(View.GONE);
            line_danji.setVisibility(View.GONE);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.bus.unregister(this);
        mHandler.removeMessages(MSG_SET_ALIAS);
    }

    /**
     * The what value of alias resend messages; onDestroy removes pending messages by this value.
     */
    private static final int MSG_SET_ALIAS = 1;
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs ;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;
                case 6002:
                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
                    break;

                default:
                    logs = "Failed with errorCode = " + code;

            }


        }

    };
    /**
     * Resends the alias. onDestroy drops a pending resend, as getActivity() is null once the
     * fragment has detached.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            Log.d(TAG, "Set alias in handler." + msg.obj);
            // msg.obj holds the alias string the callback put into the message.
            JPushInterface.setAlias(getActivity().getApplicationContext(), (String) msg.obj, mAliasCallback);

        }

    };
}
