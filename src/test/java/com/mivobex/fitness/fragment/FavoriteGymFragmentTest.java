/*
 * Robolectric test of the favourites page of the main screen. A gym starred on the server appears
 * after the refresh event, with its distance from a stored location, and its row opens the gym
 * screen with that gym.
 */
package com.mivobex.fitness.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mivobex.fitness.GymDetailActivity;
import com.mivobex.fitness.MainActivity;
import com.mivobex.fitness.R;
import com.mivobex.fitness.TestSupport;
import com.mivobex.fitness.bean.Event;
import com.mivobex.fitness.bean.Gym;
import com.mivobex.fitness.http.HttpClient;
import com.mivobex.fitness.util.PreferencesUtil;
import com.mivobex.fitness.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoriteGymFragmentTest {

    /** 我的收藏: a starred gym is listed with its distance after the change, and its row opens the gym. */
    @Test
    public void starredGymIsListed() {
        // Reset comes first, so the login lands on a fresh server.
        TestSupport.login(TestSupport.reset(), "13800000001");
        TestSupport.useCity(0);
        // This stored location is what the list measures distances from; with it, the starred gym
        // shows 3.2km.
        PreferencesUtil.getInstance().set("lat", "31.1955");
        PreferencesUtil.getInstance().set("lng", "121.4365");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.<ViewPager>findViewById(R.id.fitnessPager).setCurrentItem(2);
        // The main screen's first fragment holds the inner pager; that pager's page 2 fragment
        // carries the favourites list.
        ListView list = main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.fitnessPager + ":2").getView().findViewById(R.id.listView);
        // A single looper idle, so the first load must already have come back for the count below.
        TestSupport.waitFor(() -> true);
        assertEquals(1, list.getCount());

        // starred as the gym screen does it: the server call, then the event
        TestSupport.call(r -> HttpClient.operateCollection(3, false, r));
        // The event makes the page reload its list from the server.
        Utils.postEvent(Event.REFRESH_SHOUCHANG_LIST_EVENT);
        TestSupport.waitFor(() -> list.getCount() == 2);
        TextView distance = list.getAdapter().getView(0, null, list).findViewById(R.id.tvDistance);
        assertEquals("3.2km", distance.getText().toString());

        // Clicking position 0 starts the gym screen with the gym in the serializable "gym" extra.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(GymDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("静安寺瑜伽馆", ((Gym) intent.getSerializableExtra("gym")).getName());
    }
}
