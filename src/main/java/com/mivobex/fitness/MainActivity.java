/*
 * Home screen that hosts the pager's fragments with a custom tab view for each page. When it is
 * started with a redPacket extra, it opens a dialog that names the packet, as after buying a
 * membership with a red packet.
 */
package com.mivobex.fitness;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivobex.fitness.adapter.SampleFragmentPagerAdapter;
import com.mivobex.fitness.bean.RedPacket;
import com.mivobex.fitness.fragment.SimpleDialogFragment;

public class MainActivity extends BaseActiviy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        SampleFragmentPagerAdapter adapter = new SampleFragmentPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // This loop has to come after setupWithViewPager, which creates the tabs that getTabAt
        // returns, one for each of the adapter's pages.
        for (int i = 0; i < adapter.getCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.getTabView(i));
        }
        //红包购买会员成功后显示获得的红包
        RedPacket redPacket = (RedPacket) getIntent().getSerializableExtra("redPacket");
        // With no extra this is a normal launch, and no dialog is shown.
        if (redPacket != null) {
            SimpleDialogFragment.newInstance().setRedPacket(redPacket.getName()).show(getSupportFragmentManager());
        }
    }
}
