/*
 * Checks that the main screen builds exactly three tabs, each showing the my-fitness,
 * start-fitness and user-centre titles in that order.
 */
package com.mivobex.fitness;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsThreeTabs() {
        TestSupport.reset();
        TestSupport.useCity(0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        int[] titles = {R.string.tab_myfitness, R.string.tab_startfitness, R.string.tab_usercenter};
        assertEquals(3, tabs.getTabCount());
        for (int i = 0; i < 3; i++) {
            // Tabs use custom views, so each title is read from the custom view's textView rather
            // than from the tab's own text.
            TextView text = tabs.getTabAt(i).getCustomView().findViewById(R.id.textView);
            assertEquals(activity.getString(titles[i]), text.getText().toString());
        }
    }
}
