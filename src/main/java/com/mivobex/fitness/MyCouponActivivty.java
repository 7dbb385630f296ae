/*
 * Shows the user's coupons from HttpClient.redPacket in a ListView and lets the user add one by
 * entering an id in a dialog. The "FROM" intent extra picks the mode: "redPacket" requests type
 * "1" only and turns the screen into a picker that returns the chosen coupon to its caller, while
 * any other value lists every type and opens RenewActivity with the chosen coupon. The activity is
 * registered on Utils.bus from onCreate to onDestroy and hides the list when the logout event is
 * posted.
 */
package com.mivobex.fitness;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.mivobex.fitness.adapter.RedPacketAdapter;
import com.mivobex.fitness.bean.Event;
import com.mivobex.fitness.bean.RedPacket;
import com.mivobex.fitness.fragment.SimpleDialogClickListener;
import com.mivobex.fitness.fragment.SimpleDialogFragment;
import com.mivobex.fitness.http.HttpClient;
import com.mivobex.fitness.util.Utils;
import com.squareup.otto.Subscribe;

import java.util.List;

/**
 * 我的优惠券
 */
public class MyCouponActivivty extends BaseTitleBarActivity implements View.OnClickListener{

    public static final int COUPON_REQUEST = 65566;

    private ListView redpacket_list;
    private RedPacketAdapter redpacketAdapter;
    /**
     * Value of the "FROM" extra, read once in onCreate; "redPacket" selects picking mode.
     */
    private String from;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoupon);
        Utils.bus.register(this);
        from = getIntent().getStringExtra("FROM");
        setTitle("我的优惠券");
        redpacket_list = (ListView) findViewById(R.id.redpacket_list);
        redpacketAdapter = new RedPacketAdapter(this);
        loadRedPacketInfo();
        redpacket_list.setAdapter(redpacketAdapter);

        findViewById(R.id.bt_addCoupon).setOnClickListener(this);
    }

    /**
     * Chooses the type filter from the mode, with available fixed to "0": FROM "redPacket" gives
     * redPacket(…, "1", "0"), and anything else, including a missing extra, gives redPacket(…, "",
     * "0").
     */
    private void loadRedPacketInfo() {
        if(from != null && "redPacket".equals(from)){
            loadRedPacketInfo("1", "0");
        }else{
            loadRedPacketInfo("", "0");
        }
    }

    private void loadRedPacketInfo(String type, String available) {
            // The result is appended to the adapter, not swapped in, and the first two arguments
            // are always empty strings.
            HttpClient.redPacket("", "", type, available,new HttpClient.IMessageResponse<List<RedPacket>>() {
                @Override
                public void onData(List<RedPacket> data) {
             redpacketAdapter.addRedPackets(data);
                }

                @Override
                public void onError(String code, String message) {
                    showMessage(message);
                }
            });

    }

    /**
     * 退出登录后隐藏列表
     */
    @Subscribe
	public void onEvent(Object object){
        // The Object parameter makes this subscriber receive every event posted on the bus, and
        // only a reference match with LOGOUT_EVENT acts.
        if(object == Event.LOGOUT_EVENT){
            redpacket_list.setVisibility(View.GONE);
        }
	}
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        Utils.bus.unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A chosen coupon comes back from MyCouponDetil. In picking mode it is passed back to
        // RenewActivity and this screen closes; otherwise it opens RenewActivity with the
        // "redPacket" extra.
        if(requestCode==Constants.MYCOUPONACTIVITY_REQUEST && resultCode==Constants.MYCOUPONACTIVITY_RESULTCODE){
                if(from != null && "redPacket".equals(from)){
                    // The incoming data intent is passed back unchanged, so the caller gets the
                    // same "redPacket" extra.
                    setResult(Constants.RENEW_RESULTCODE,data);
                    finish();
                }else{
                    Intent intent=new Intent(this,RenewActivity.class);
                    // Requires the returned intent to carry extras with "redPacket".
                    intent.putExtra("redPacket",data.getExtras().getSerializable("redPacket"));
                    startActivity(intent);
                }
        }
    }

    @Override
    public void onClick(View v) {
        // Only bt_addCoupon is registered with this listener, so no id check is made.
        SimpleDialogFragment dialogFragment = SimpleDialogFragment.newInstance();
        dialogFragment.setTitle("添加优惠券").setEdit(1).setDialogClickListener(new SimpleDialogClickListener() {
            @Override
            public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {
            }

            @Override
            public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                // A null id sends nothing, but an empty string is still sent to the server; the
                // left button does nothing.
                String acitvity = dialog.getactivityid();
                if(acitvity != null) {
                    addCoupon(acitvity);
                }
            }
        });

        // The dialog can be dismissed without pressing either button.
        dialogFragment.cancelable(true);
        dialogFragment.show(getSupportFragmentManager());
    }

    /**
     * On success the list is cleared and reloaded; on error only the server message shows and the
     * list is left as it was.
     */
    private void addCoupon(String activityid) {
        HttpClient.addCoupon(activityid,new HttpClient.IMessageResponse<Void>() {
            @Override
            public void onData(Void data) {
               // Cleared before reloading so entries are not duplicated. The reload lists the
               // same types as the first load.
               redpacketAdapter.clear();
                loadRedPacketInfo();

            }

            @Override
            public void onError(String code, String message) {
                showMessage(message);
            }
        });
    }
}
