/*
 * Follows the gym screen's location row into the map screen. It checks that the screen draws a
 * single marker at the gym's coordinates, and that tapping the marker with a saved own position
 * reports the map app as not installed.
 */
package com.mivobex.fitness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MapView;
import com.mivobex.fitness.bean.Gym;
import com.mivobex.fitness.util.PreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapShowBDActivityTest {

    @Test
    public void locationRowShowsTheGymMarkerAndATapAsksForBaiduMaps() {
        TestSupport.reset();
        TestSupport.useCity(0);
        Gym gym = TestSupport.gyms().get(0);
        GymDetailActivity detail = GymDetailActivityTest.open(gym);
        detail.findViewById(R.id.llLocation).performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        // Built from the intent the gym screen started, so the gym's coordinates arrive as the app
        // passes them.
        MapShowBDActivity a = Robolectric.buildActivity(MapShowBDActivity.class, intent).setup().get();
        BaiduMap map = ((MapView) a.findViewById(R.id.mapView)).getMap();
        assertEquals(1, map.getOverlays().size());
        Marker marker = (Marker) map.getOverlays().get(0);
        assertEquals(gym.getLat(), marker.getPosition().latitude, 1e-9);
        assertEquals(gym.getLng(), marker.getPosition().longitude, 1e-9);

        // Saves an own position before the tap. No map app is installed in the test environment,
        // so the tap ends in the not-installed toast.
        PreferencesUtil.getInstance().set("lat", "31.2");
        PreferencesUtil.getInstance().set("lng", "121.4");
        map.clickMarker(marker);
        assertEquals("未安装百度地图", ShadowToast.getTextOfLatestToast());
    }
}
