/*
 * Shows the details of one red-packet coupon passed in the launching Intent and lets the user
 * apply it. onCreate reads the serializable "redPacket" extra and the FROM string, registers this
 * screen with the shared RedPayManager, picks artwork by coupon type and fills the text views.
 * Tapping the use button either hands the packet back to the caller as a result (type "1") or
 * forwards it, with FROM, to RenewActivity (type "2"). Pressing back unregisters the screen from
 * the manager.
 */
package com.mivobex.fitness;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivobex.fitness.bean.RedPacket;
import com.mivobex.fitness.util.RedPayManager;
import com.mivobex.fitness.util.Utils;

public class MyCouponDetil extends BaseTitleBarActivity implements View.OnClickListener {

    private Button button;
    private RedPacket redPacket;
    private LinearLayout right_backgroud;
    private ImageView activity_image;
    private String type;
    private String id;
    private String isPay;
    public static final String FROM = "FROM";
    /**
     * Not read here; only passed on unchanged to RenewActivity when a type "2" coupon is used.
     */
    private String from;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_coupindetil);
        Intent intent = getIntent();
        // The caller must supply this extra, because the lines below call its getters with no null
        // check.
        redPacket = (RedPacket) intent.getSerializableExtra("redPacket");
        from = intent.getStringExtra(FROM);
        // Paired with the remove call in onBackPressed.
        RedPayManager.getInstance().add(this);
        type = redPacket.getType();
        id = redPacket.getId();
        isPay = redPacket.getIsPay();
        button = (Button) findViewById(R.id.btnUse);
        button.setOnClickListener(this);
        setTitle(redPacket.getName());
        right_backgroud =  (LinearLayout)findViewById(R.id.right_backgroud);
        activity_image =  (ImageView)findViewById(R.id.activity_image);
        // Only the exact string "2" selects the blue artwork; "1", null or any other value falls
        // through to the default red artwork.
        if ("2".equals(type)){
            activity_image.setImageResource(R.mipmap.nine_image);
            right_backgroud.setBackgroundResource(R.mipmap.blueredpacket_left);
        } else {
            activity_image.setImageResource(R.mipmap.hundred_image);
            right_backgroud.setBackgroundResource(R.mipmap.redpacket_right);
        }
        ((TextView)findViewById(R.id.use_name)).setText(redPacket.getName());
        ((TextView)findViewById(R.id.use_rule)).setText(Utils.convert(redPacket.getRule(), "#"));
        ((TextView)findViewById(R.id.use_means)).setText(Utils.convert(redPacket.getUseMeans(), "#"));
        ((TextView)findViewById(R.id.use_details)).setText(Utils.convert(redPacket.getDetails(), "#"));
        
        
        ((TextView)findViewById(R.id.tv_validity_time)).setText("有效期至"+Utils.convertDateToString(redPacket.getExpireDate(), "yyyy.MM.dd "));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnUse:
            // The type is read again from the packet rather than the cached field; a type other
            // than "1" or "2" does nothing on tap, and the screen stays open.
            if ("1".equals(redPacket.getType())) {
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putSerializable("redPacket", redPacket);
                intent.putExtras(b);
                // This result code carries the packet back to the caller that started this screen
                // for a result; the caller must match this exact code to read the "redPacket"
                // extra.
                setResult(Constants.MYCOUPONACTIVITY_RESULTCODE, intent);
                finish();
            } else if ("2".equals(redPacket.getType())) {
                Intent intent = new Intent(MyCouponDetil.this, RenewActivity.class);
                intent.putExtra("redPacket", redPacket);
                intent.putExtra(FROM, from);
                startActivity(intent);
                // Finishing here means backing out of RenewActivity skips this detail screen.
                finish();
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the superclass has begun finishing the activity, so the manager drops this
        // screen as it closes.
        RedPayManager.getInstance().remove(this);
    }
}
