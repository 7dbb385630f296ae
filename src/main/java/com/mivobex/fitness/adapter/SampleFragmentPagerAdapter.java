/*
 * Supplies the three main tabs to a ViewPager. getItem builds the fragment for a position, while
 * getPageTitle and getTabView read the title and icon for that same position from two parallel
 * arrays. PAGE_COUNT, both arrays and the switch in getItem share one order (my fitness, start
 * fitness, user center) and must change together: a position beyond 2 makes getItem return null
 * and makes the array lookups throw.
 */
package com.mivobex.fitness.adapter;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivobex.fitness.MainActivity;
import com.mivobex.fitness.R;
import com.mivobex.fitness.fragment.BaseFragment;
import com.mivobex.fitness.fragment.MyFitnessFragment;
import com.mivobex.fitness.fragment.StartFitnessFragment;
import com.mivobex.fitness.fragment.UserInfoFragment;

public class SampleFragmentPagerAdapter extends FragmentPagerAdapter
{

    /**
     * Equals the length of both resource arrays below.
     */
    final int PAGE_COUNT = 3;
    private Context context;

    private int tabTitleIds[] = {R.string.tab_myfitness, R.string.tab_startfitness, R.string.tab_usercenter};

    /**
     * Selector drawables, so a tab icon follows the selected state without code here.
     */
    private int imageResId[] = {R.drawable.tabbar_menu_selector, R.drawable.tabbar_fitness_selector, R.drawable.tabbar_my_selector};

    public SampleFragmentPagerAdapter(FragmentManager fm, MainActivity context)
    {
        super(fm);
        this.context = context;
    }

    /**
     * Inflated with no parent, so the caller attaches the view, typically as a TabLayout tab's
     * custom view.
     */
    public View getTabView(int position)
    {
        View v = LayoutInflater.from(context).inflate(R.layout.custom_tab, null);

        TextView tv = (TextView) v.findViewById(R.id.textView);
        tv.setText(context.getString(tabTitleIds[position]));

        ImageView imgView = (ImageView) v.findViewById(R.id.imageView);
        imgView.setImageResource(imageResId[position]);

        return v;
    }

    @Override
    public int getCount()
    {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position)
    {
        // A new fragment on each call; FragmentPagerAdapter only calls getItem when it has no
        // fragment yet for that position.
        BaseFragment fragment = null;
        switch (position) {
            case 0:
                fragment = new MyFitnessFragment();
                break;
            case 1:
                fragment = new StartFitnessFragment();
                break;
            case 2:
                fragment = new UserInfoFragment();
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return context.getString(tabTitleIds[position]);
    }
}
