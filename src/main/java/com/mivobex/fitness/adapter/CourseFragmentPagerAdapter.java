/*
 * Pages a gym's courses over seven consecutive days, one CourseListFragment per day, starting with
 * today. The day timestamps are computed once at construction, each being the current moment moved
 * forward by its page index in days, so they carry the construction time of day. The same
 * timestamp drives both the fragment and its tab title.
 */
package com.mivobex.fitness.adapter;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.mivobex.fitness.bean.Gym;
import com.mivobex.fitness.fragment.CourseListFragment;
import com.mivobex.fitness.util.Utils;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

public class CourseFragmentPagerAdapter extends FragmentPagerAdapter {
    final int PAGE_COUNT = 7;
    private Context context;
    private List<Long> dates = new ArrayList<Long>();
    private final Gym gym;

    public CourseFragmentPagerAdapter(FragmentManager fm, Context context, Gym gym) {
        super(fm);
        this.context = context;
        this.gym = gym;
        // A fresh calendar each pass makes page i now plus i days. Adding to DAY_OF_MONTH rolls
        // over month and year ends.
        for (int i = 0; i < PAGE_COUNT; i++) {
            GregorianCalendar cal = new GregorianCalendar();
            cal.add(java.util.Calendar.DAY_OF_MONTH, i);
            dates.add(cal.getTimeInMillis());
        }
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        return CourseListFragment.newInstance(gym, dates.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return Utils.getDateTitleString(dates.get(position));
    }

}
