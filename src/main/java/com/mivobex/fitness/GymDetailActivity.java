/*
 * Shows one gym's address, logo, photo carousel, course tabs and favourite state. onCreate reads a
 * Gym from the launching intent, fills what it already holds and asks the server for the full
 * record. The reply replaces that Gym, fills the details, photo pager and course tabs, and sets
 * the favourite flag. The toolbar item toggles the favourite on the server and flips the flag on
 * success. A Handler advances the photo pager every two seconds until the activity is destroyed.
 */
package com.mivobex.fitness;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import com.google.android.material.tabs.TabLayout;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.mivobex.fitness.adapter.CourseFragmentPagerAdapter;
import com.mivobex.fitness.adapter.GymDetailLogoPagerAdapter;
import com.mivobex.fitness.bean.Event;
import com.mivobex.fitness.bean.Gym;
import com.mivobex.fitness.bean.UserManager;
import com.mivobex.fitness.fragment.SimpleDialogClickListener;
import com.mivobex.fitness.fragment.SimpleDialogFragment;
import com.mivobex.fitness.http.HttpClient;
import com.mivobex.fitness.util.Utils;
import com.mivobex.fitness.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class GymDetailActivity extends BaseActiviy {

    @Bind(R.id.tvGymAddress)
    TextView tvGymAddress;
    @Bind(R.id.tvGymPhone)
    TextView tvGymPhone;
    @Bind(R.id.tvGymDetail)
    TextView tvGymDetail;
    @Bind(R.id.tabLayout)
    TabLayout tabLayout;
    @Bind(R.id.viewPager)
    ViewPager viewPager;
    @Bind(R.id.ivGymLogo)
    ImageView ivGymLogo;
    @Bind(R.id.ivGymLogoPager)
    ViewPager ivGymLogoPager;

    @Bind(R.id.indicator)
    CircleIndicator indicator;

    private RadioButton[] buttons;
    private Gym gym;
    /**
     * Favourite state as last known from the server; read by the menu and sent with each toggle
     * request.
     */
    private boolean collection = false;
    /**
     * The favourite menu item, cached by onPrepareOptionsMenu so the server reply can update its
     * icon.
     */
    MenuItem m = null;

    private LoadingDialog loadingDialog;
    private List<String> list = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gym_detail);
        // The launching intent must carry a Gym under the key "gym"; the title, address, logo and
        // info request all read from it.
        gym = (Gym) getIntent().getSerializableExtra("gym");
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(gym.getName());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        loadingDialog = LoadingDialog.create(this);
        // Must come after setContentView, because the bound fields are looked up in that layout
        // and are null until this call.
        ButterKnife.bind(this);
        tvGymAddress.setText(gym.getAddress());
        Glide.with(this).load(gym.getLogoImg()).error(R.mipmap.default_image).into(ivGymLogo);
        getGymInfo();
    }

    private void getGymInfo() {
        loadingDialog.show();
        // The id is sent as a string, built by joining it with an empty string.
        HttpClient.getGymInfo(gym.getId() + "", new HttpClient.IMessageResponse<Gym>() {

            @Override
            public void onData(Gym data) {
                loadingDialog.dismiss();
                // From here on gym is the server's full record, so the location screen later
                // receives this version.
                gym = data;
                tvGymDetail.setText(gym.getDetails());
                // The carousel and its auto scroll are only set up when the gym has at least one
                // photo.
                if (gym.getPhotoImg().size() > 0)
                {
                    ivGymLogoPager.setAdapter(new GymDetailLogoPagerAdapter(GymDetailActivity.this, gym.getPhotoImg()));
                    // Keeps two pages on each side of the current photo alive, so they are not
                    // rebuilt while the pager scrolls.
                    ivGymLogoPager.setOffscreenPageLimit(2);
                    indicator.setViewPager(ivGymLogoPager);
                    startViewPagerAutoScroll();
                }
                viewPager.setAdapter(new CourseFragmentPagerAdapter(getSupportFragmentManager(), GymDetailActivity.this, gym));
                tabLayout.setupWithViewPager(viewPager);
                if (gym != null) {
                    // Any nonzero value means the gym is already a favourite.
                    collection = gym.getIsCollection() != 0;
                    // m is only set once onPrepareOptionsMenu has run; if the reply arrives
                    // before the menu exists, onPrepareOptionsMenu sets the icon from collection.
                    if (m != null) {
                        if (gym.getIsCollection() != 0) {
                            m.setIcon(R.drawable.tabbar_shoucang_selected);
                        } else {
                            m.setIcon(R.drawable.tabbar_shoucang_normal);
                        }
                    }
                }
            }

            @Override
            public void onError(String code, String message) {
                loadingDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Sets the icon from collection, which covers a server reply that arrived before the menu
        // existed.
        m = menu.findItem(R.id.action_shoucang);
        m.setIcon(collection ? R.drawable.tabbar_shoucang_selected : R.drawable.tabbar_shoucang_normal);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // A user who is not logged in is sent to the login screen for any item, and the item's
        // action does not run.
        if (!UserManager.getInstance().getUser().isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        } else {
            int id = item.getItemId();

            switch (id) {
                case R.id.action_shoucang:
                    doCollection(item);
                    break;
            }
        }

        return true;
    }

    public void doCollection(final MenuItem item) {
        loadingDialog.show();
        // The current state is sent as is, and the flag only flips on success. For example,
        // collection true, then the call succeeds, collection becomes false and the message and
        // normal icon for removal are shown.
        HttpClient.operateCollection(gym.getId(), collection, new HttpClient.IMessageResponse<Void>() {
            @Override
            public void onData(Void data) {
                loadingDialog.dismiss();
                collection = !collection;
                if (collection) {
                    showMessage(R.string.collection_success);
                    item.setIcon(R.drawable.tabbar_shoucang_selected);
                } else {
                    showMessage(R.string.cancel_collection_success);
                    item.setIcon(R.drawable.tabbar_shoucang_normal);
                }
                // Tells other screens that the favourites list changed, so they can reload it.
                Utils.postEvent(Event.REFRESH_SHOUCHANG_LIST_EVENT);
            }

            @Override
            public void onError(String code, String message) {
                loadingDialog.dismiss();
                showMessage(message);
            }
        });
    }

    @OnClick(R.id.llGymPhone)
    public void onGymPhoneClick() {
        // Asks for confirmation first; the left button only closes the dialog, while the right one
        // builds an email intent to the shown address.
        SimpleDialogFragment dialogCall = new SimpleDialogFragment()
                .setTitle("发送邮件？")
                .setMessage("info@mail.example")
                .setDialogClickListener(new SimpleDialogClickListener() {
                    @Override
                    public void onDialogLeftBtnClick(SimpleDialogFragment dialog) {

                    }

                    @Override
                    public void onDialogRightBtnClick(SimpleDialogFragment dialog) {
                        Intent data = new Intent(Intent.ACTION_SENDTO);
                        data.setData(Uri.parse("mailto:info@mail.example"));
                        data.putExtra(Intent.EXTRA_SUBJECT, "");
                        data.putExtra(Intent.EXTRA_TEXT, "");
                        // With no app able to handle a mailto link, the failure is only logged and
                        // nothing is shown to the user.
                        try {
                            startActivity(data);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
        dialogCall.cancelable(true);
        dialogCall.show(getSupportFragmentManager());
    }

    @OnClick(R.id.llLocation)
    public void onGymLocationClick() {
        Intent intent = new Intent(this, MapShowBDActivity.class);
        intent.putExtra("gym", gym);
        startActivity(intent);
    }

    private List<ImageView> listImage = new ArrayList<>();

    /**
     * What value of the Message the handler reacts to; any other message is ignored.
     */
    private static final int MSG_AUTO_SCROLL = 1111;
    /**
     * Checked before each re-post, so clearing it stops the loop after the next page change at
     * most.
     */
    private boolean isAutoScroll;
    // Moves the photo pager one page on and re-posts itself every 2 seconds while auto scroll is on
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // index wraps with the adapter's count. With three photos and index 2, the next value
            // is 3 % 3 = 0, so the pager goes back to the first photo.
            if (msg.what == MSG_AUTO_SCROLL) {
                index++;
                index = index % ivGymLogoPager.getAdapter().getCount();
                ivGymLogoPager.setCurrentItem(index);
                if (isAutoScroll) {
                    handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, 2000);
                }
            }
        }
    };
    /**
     * The handler's own page counter, starting at 0 and only changed inside handleMessage.
     */
    private int index;

    /**
     * Sets the flag and sends the first MSG_AUTO_SCROLL; the handler then re-posts itself.
     */
    private void startViewPagerAutoScroll() {
        isAutoScroll = true;
        // The first page change comes two seconds after the photos load, not at once.
        handler.sendEmptyMessageDelayed(MSG_AUTO_SCROLL, 2000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both steps are needed: removing the queued message stops the pending move, and the
        // cleared flag stops a message that is already running from posting again.
        isAutoScroll = false;
        handler.removeMessages(MSG_AUTO_SCROLL);
    }
}
