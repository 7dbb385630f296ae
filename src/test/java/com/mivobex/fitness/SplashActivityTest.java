/*
 * Robolectric test of the app's first start: with a known device location, the splash finishes and
 * starts the main screen. That screen's gym list shows only the first city's gyms, each with a
 * distance.
 */
package com.mivobex.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mivobex.fitness.bean.Gym;
import com.mivobex.fitness.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** The start: the splash reaches the main screen, whose gym tab lists the first city's gyms. */
    @Test
    public void startShowsFirstCityGyms() {
        TestSupport.reset();
        // The location must be set before the splash is built, since the splash reads it.
        TestSupport.locate();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitFor(splash::isFinishing);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView gyms = main.findViewById(R.id.fitnessList);
        // More than one item means the gym list has loaded.
        TestSupport.waitFor(() -> gyms.getAdapter().getCount() > 1);
        assertEquals("上海", ((TextView) main.findViewById(R.id.tvCity)).getText().toString());
        List<String> names = new ArrayList<>();
        // Stops before the list's last position, which is not read as a gym.
        for (int i = 0; i < gyms.getAdapter().getCount() - 1; i++) {
            names.add(((Gym) gyms.getAdapter().getItem(i)).getName());
        }
        // The collected names serve as the failure message.
        assertTrue(names.toString(), names.contains("徐家汇健身中心") && !names.contains("国贸健身会所"));
        // the device's location, saved by the splash, gives each gym its distance
        assertEquals("31.2", PreferencesUtil.getInstance().get("lat"));
        assertTrue(((Gym) gyms.getAdapter().getItem(0)).getDistance() > 0);
    }
}
