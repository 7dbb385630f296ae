/*
 * Robolectric tests drive the gym tab of MainActivity against the test server that TestSupport
 * prepares. open resets state, chooses a city and waits for the first page of gyms. Each test then
 * opens the type, district or date popup, taps a row with pick, and waits through reloadAfter
 * until the list refills or the empty view shows. The map switch, the marker click and paging
 * through the RefreshLayout scroll listener are checked on the same view. listGymParameters calls
 * HttpClient directly to check which gyms each district entry returns.
 */
package com.mivobex.fitness.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.demievil.library.RefreshLayout;
import com.mivobex.fitness.GymDetailActivity;
import com.mivobex.fitness.MainActivity;
import com.mivobex.fitness.R;
import com.mivobex.fitness.TestSupport;
import com.mivobex.fitness.bean.CBD;
import com.mivobex.fitness.bean.CBDList;
import com.mivobex.fitness.bean.City;
import com.mivobex.fitness.bean.Gym;
import com.mivobex.fitness.http.HttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartFitnessFragmentTest {
    private View root;
    private ListView gyms;

    /** The gym tab of the main screen for the server's city at index, once its first list is in. */
    public static View open(int city) {
        TestSupport.reset();
        TestSupport.useCity(city);
        // setup() takes the activity through create, start and resume, so its fragments exist
        // before the pager is moved to page 1.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        View view = null;
        // Keeps the view of the last StartFitnessFragment the manager holds; if none is attached,
        // view stays null and the next line fails with a NullPointerException.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof StartFitnessFragment) view = f.getView();
        }
        ListView list = view.findViewById(R.id.fitnessList);
        // The footer row always counts, so more than one row means at least one gym has arrived;
        // two gyms, for example, give a count of three.
        TestSupport.waitFor(() -> list.getAdapter().getCount() > 1);
        return view;
    }

    /** Gym names in the list (the last row is the load-more footer). */
    public static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Stops one short of the count to leave out the footer row; every other item must be a Gym
        // or the cast throws.
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) names.add(((Gym) list.getAdapter().getItem(i)).getName());
        return names;
    }

    /** Taps a row of a list in the open popup. */
    public static ListView pick(int listId, int position) {
        // Reads the list from the popup Robolectric recorded last, so the matching popup must have
        // been opened by a click just before.
        ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(listId);
        // Waits for the rows to load: count > position makes the index exist, so position 3 needs
        // at least four rows.
        TestSupport.waitFor(() -> list.getCount() > position);
        // Builds a fresh row view from the adapter and passes the position as both position and
        // id, which is what the item click listener receives.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return list;
    }

    private void start(int city) {
        root = open(city);
        gyms = root.findViewById(R.id.fitnessList);
    }

    private void reloadAfter(Runnable tap) {
        tap.run();
        // Either condition ends the wait, because a filter can leave no gym, and then only the
        // empty view appears.
        TestSupport.waitFor(() -> gyms.getAdapter().getCount() > 1 || root.findViewById(R.id.emptyView).isShown());
    }

    private String text(int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A class type, a district and a date narrow the list; the map shows its gyms and a marker opens one. */
    @Test
    public void browseWithFilter() {
        start(0);
        root.findViewById(R.id.tvType).performClick();
        reloadAfter(() -> pick(R.id.fitnessTypeList, 3));
        root.findViewById(R.id.tvCBD).performClick();
        // Choosing a category only fills the detail list; the reload comes from the detail pick,
        // which is why only that pick goes through reloadAfter.
        pick(R.id.CBDCategoryList, 1);
        reloadAfter(() -> pick(R.id.CBDDetailList, 0));
        // Detail row 0 of category 1 is that district's 全部 entry, the same one listGymParameters
        // reads as cbds.get(1).getCBD().get(0).
        assertEquals("搏击 全部徐汇区 [漕河泾运动馆]", text(R.id.tvType) + " " + text(R.id.tvCBD) + " " + names(gyms));

        root.findViewById(R.id.tvDate).performClick();
        reloadAfter(() -> pick(R.id.fitnessDateList, 1));
        Gym gym = (Gym) gyms.getAdapter().getItem(0);
        // The first line of the date label names the day, and the begin time of the first gym's
        // first class, in the device's zone, must fall on that day.
        assertEquals("明天", text(R.id.tvDate).split("\n")[0]);
        assertEquals(LocalDate.now().plusDays(1), Instant.ofEpochMilli(gym.getClassList().get(0).getBeginTime()).atZone(ZoneId.systemDefault()).toLocalDate());

        root.findViewById(R.id.ivSwitch).performClick();
        MapView mapView = root.findViewById(R.id.mapView);
        BaiduMap map = mapView.getMap();
        assertEquals(View.VISIBLE, mapView.getVisibility());
        // The filters left one gym, so the map must hold exactly one overlay, its marker.
        assertEquals(1, map.getOverlays().size());
        // In the map stub, clickMarker calls the listener only for an overlay added to this map,
        // so this tap reaches the fragment's marker listener.
        map.clickMarker((Marker) map.getOverlays().get(0));
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GymDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The gym travels as the Serializable extra "gym" and is matched by id.
        assertEquals(gym.getId(), ((Gym) detail.getSerializableExtra("gym")).getId());
    }

    /** An area with no gym shows the empty view; a district with gyms brings the list back. */
    @Test
    public void emptyView() {
        start(0);
        root.findViewById(R.id.tvCBD).performClick();
        // Category 2 with detail 2 is an area where the test server has no gym.
        pick(R.id.CBDCategoryList, 2);
        reloadAfter(() -> pick(R.id.CBDDetailList, 2));
        assertEquals(View.GONE, gyms.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.emptyView).getVisibility());

        root.findViewById(R.id.tvCBD).performClick();
        // There is no category pick here: the popup must reopen on category 2, so detail 0 is its
        // 全部 entry.
        reloadAfter(() -> pick(R.id.CBDDetailList, 0));
        assertEquals("[静安寺瑜伽馆]", names(gyms).toString());
        assertEquals(View.GONE, root.findViewById(R.id.emptyView).getVisibility());
    }

    /** Scrolling to the end asks the next page; an empty page keeps the list and its markers, and the next scroll asks again. */
    @Test
    public void pagingStopsOnEmptyPage() {
        start(0);
        List<String> before = names(gyms);
        RefreshLayout swipe = root.findViewById(R.id.swipe_container);
        // Takes the last child as the footer row, which holds only while every row fits on screen.
        View footer = gyms.getChildAt(gyms.getChildCount() - 1);
        // The second pass shows the footer again only if the empty answer cleared the
        // RefreshLayout's loading flag.
        for (int i = 0; i < 2; i++) {
            // Calling the listener directly stands for a scroll that stops at the bottom; the
            // listener calls onLoad only while its loading flag is clear.
            swipe.onScrollStateChanged(gyms, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            assertEquals(View.VISIBLE, footer.getVisibility());
            TestSupport.waitFor(() -> footer.getVisibility() == View.GONE);
            assertEquals(before, names(gyms));
            assertEquals(View.GONE, root.findViewById(R.id.emptyView).getVisibility());
            // There is one marker per listed gym, so an empty page must neither add nor clear
            // markers.
            assertEquals(before.size(), ((MapView) root.findViewById(R.id.mapView)).getMap().getOverlays().size());
        }
    }

    /** listGym asks by district for "全部...", by area for an area, for every hot area for the hot entry, and "附近" filters nothing. */
    @Test
    public void listGymParameters() {
        TestSupport.reset();
        City city = TestSupport.useCity(0);
        // TestSupport.call hands back what the callback received, hence the unchecked cast.
        List<CBDList> cbds = (List<CBDList>) TestSupport.call(r -> HttpClient.getCBDs(city.getCode(), 0, r));
        // Checks the first entry of each category: 附近 in the first, then the 全部 district entries
        // of the next two.
        assertEquals("附近 全部徐汇区 全部静安区", cbds.get(0).getCBD().get(0).getName() + " "
                + cbds.get(1).getCBD().get(0).getName() + " " + cbds.get(2).getCBD().get(0).getName());
        assertEquals("[徐家汇健身中心, 漕河泾运动馆]", list(city, cbds.get(1).getCBD().get(0)));
        assertEquals("[静安寺瑜伽馆]", list(city, cbds.get(2).getCBD().get(1)));
        // A hand-built hot entry must list the gyms of every hot area, here two of the three.
        assertEquals("[徐家汇健身中心, 静安寺瑜伽馆]", list(city, new CBD(0, "全部热门", 1)));
        assertEquals("[徐家汇健身中心, 漕河泾运动馆, 静安寺瑜伽馆]", list(city, cbds.get(0).getCBD().get(0)));
    }

    private static String list(City city, CBD cbd) {
        List<String> names = new ArrayList<>();
        // Asks for today's classes on page 1, with an empty string and two nulls for the other
        // filters, so the expected names differ only by the CBD passed.
        for (Gym g : (List<Gym>) TestSupport.call(r -> HttpClient.listGym(city.getCode(), LocalDate.now().toString(), "", cbd, null, null, 1, r))) {
            names.add(g.getName());
        }
        return names.toString();
    }
}
