/*
 * Three-tab pager for the user's fitness pages: upcoming courses, ended courses and favourite
 * gyms, titled from titles in the same order. getItem builds a new fragment for a position. The
 * two course tabs share MyCourseFragment and differ only in the type argument.
 */
package com.mivobex.fitness.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mivobex.fitness.fragment.BaseFragment;
import com.mivobex.fitness.fragment.FavoriteGymFragment;
import com.mivobex.fitness.fragment.MyCourseFragment;

public class MyFitnessPagerAdapter extends FragmentPagerAdapter {
    final int PAGE_COUNT = 3;
    private final String[] titles = new String[]{"即将开始", "已经结束", "我的收藏"};

    public MyFitnessPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Indexes titles directly, so its three entries must stay in step with PAGE_COUNT and the
        // cases in getItem.
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment = null;
        // Only positions 0 to 2 are handled and any other returns null, but getCount keeps the
        // pager within that range.
        switch (position) {
            case 0:
                // The argument is the type used by MyCourseAdapter.
                fragment = MyCourseFragment.newInstance(MyCourseFragment.TYPE_STARTING);
                break;
            case 1:
                fragment = MyCourseFragment.newInstance(MyCourseFragment.TYPE_FINISHED);
                break;
            case 2:
                fragment = new FavoriteGymFragment();
                break;
        }

        return fragment;
    }

}
