/*
 * Tabbed page whose child fragments come from MyFitnessPagerAdapter through the child fragment
 * manager. Activity results reach this fragment and are passed on to each child, so a child that
 * starts the scanner through this fragment still gets the result.
 */
package com.mivobex.fitness.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivobex.fitness.R;
import com.mivobex.fitness.adapter.MyFitnessPagerAdapter;

public class MyFitnessFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout params from the XML are not applied.
        View view = inflater.inflate(R.layout.fragment_my_fitness, null);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.fitnessPager);
        viewPager.setAdapter(new MyFitnessPagerAdapter(getChildFragmentManager()));
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.fitnessTabs);
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }

    /**
     * 子页面通过本页面启动扫码，结果交回给子页面
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            // Every child receives every result, so each child has to check requestCode itself.
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
