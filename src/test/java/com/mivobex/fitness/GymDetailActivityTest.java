/*
 * Exercises the gym detail screen against the fake server. It covers the photo pager's
 * auto-advance, a week of course tabs, row taps opening the course screen, the contact dialog's
 * mail intent, the favourite star with and without login, and booking state per row. Helpers find
 * a day's list by its pager fragment tag, turn its rows into "name status" strings, and read the
 * star's view and icon resource. open is package-visible for reuse by the map test and waits for
 * the gym description as the sign that data arrived.
 */
package com.mivobex.fitness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.mivobex.fitness.adapter.CourseAdapter;
import com.mivobex.fitness.bean.Course;
import com.mivobex.fitness.bean.Event;
import com.mivobex.fitness.bean.Gym;
import com.mivobex.fitness.bean.UserManager;
import com.mivobex.fitness.fragment.SimpleDialogFragment;
import com.mivobex.fitness.http.HttpClient;
import com.mivobex.fitness.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class GymDetailActivityTest {

    static GymDetailActivity open(Gym gym) {
        GymDetailActivity a = Robolectric.buildActivity(GymDetailActivity.class, new Intent().putExtra("gym", gym)).setup().get();
        TestSupport.waitFor(() -> ((TextView) a.findViewById(R.id.tvGymDetail)).length() > 0);
        return a;
    }

    private static RecyclerView list(GymDetailActivity a, int day) {
        // Uses the tag format FragmentPagerAdapter gives its pages, "android:switcher:<pager
        // id>:<position>". A page that has not been made yet gives null.
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + day);
        // The fragment's root view is itself the RecyclerView.
        return f == null ? null : (RecyclerView) f.getView();
    }

    /** "name status" of each row shown for a day. */
    private static List<String> rows(GymDetailActivity a, int day) {
        List<String> l = new ArrayList<>();
        RecyclerView r = list(a, day);
        // A missing page yields an empty list, so size-based waits can poll before the page
        // exists.
        for (int i = 0; r != null && i < r.getChildCount(); i++) {
            View row = r.getChildAt(i);
            l.add(((TextView) row.findViewById(R.id.tvCourseName)).getText() + " " + ((TextView) row.findViewById(R.id.tvOrder)).getText());
        }
        return l;
    }

    private static View star(GymDetailActivity a) {
        return a.findViewById(R.id.toolbar).findViewById(R.id.action_shoucang);
    }

    private static int starIcon(GymDetailActivity a) {
        // Compares the resource id the icon drawable was created from, because the drawables
        // themselves cannot be compared by resource.
        return shadowOf(((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_shoucang).getIcon()).getCreatedFromResId();
    }

    @Test
    public void showsGymPhotosDaysOfCoursesAndEmailDialog() {
        TestSupport.reset();
        TestSupport.useCity(0);
        Gym gym = TestSupport.gyms().get(0);
        GymDetailActivity a = open(gym);
        assertEquals(gym.getAddress(), ((TextView) a.findViewById(R.id.tvGymAddress)).getText().toString());
        assertEquals(gym.getDetails(), ((TextView) a.findViewById(R.id.tvGymDetail)).getText().toString());
        ViewPager photos = a.findViewById(R.id.ivGymLogoPager);
        // Three photos: each 2-second idle advances one page, going 0 to 1 to 2 and then wrapping
        // back to 0.
        assertEquals(3, photos.getAdapter().getCount());
        for (int page : new int[]{1, 2, 0}) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertEquals(page, photos.getCurrentItem());
        }
        TestSupport.waitFor(() -> rows(a, 0).size() == 2);
        assertEquals(Arrays.asList("晨间瑜伽 预约", "燃脂单车 预约"), rows(a, 0));
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        // Seven tabs, one per day from today. Tab 6's first course starts 6 × 86400000 ms after
        // now, compared as query-date strings so the time of day drops out.
        assertEquals(7, tabs.getTabCount());
        // Selecting the tab is what makes the pager build that day's page.
        tabs.getTabAt(6).select();
        TestSupport.waitFor(() -> rows(a, 6).size() == 2);
        Course last = (Course) ((CourseAdapter) list(a, 6).getAdapter()).getItem(0);
        assertEquals(Utils.convertDateToQueryStr(System.currentTimeMillis() + 6 * 86400000L), Utils.convertDateToQueryStr(last.getBeginTime()));

        list(a, 0).getChildAt(1).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(gym.getClassList().get(1).getId(), ((Course) detail.getSerializableExtra("course")).getId());

        a.findViewById(R.id.llGymPhone).performClick();
        // Dialog fragments are committed asynchronously, so the looper runs before the lookup by
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        SimpleDialogFragment dialog = (SimpleDialogFragment) a.getSupportFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG);
        dialog.getView().findViewById(R.id.btnAntsDialogRight).performClick();
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:info@mail.example", mail.getDataString());
    }

    @Test
    public void starNeedsLoginThenAddsAndRemovesTheFavourite() {
        ApiServer server = TestSupport.reset();
        TestSupport.useCity(0);
        Gym gym = TestSupport.gyms().get(0);
        GymDetailActivity a = open(gym);
        // Logged out, the star only opens the login screen.
        star(a).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login(server, "13800000001");
        star(a).performClick();
        TestSupport.waitFor(() -> a.getString(R.string.collection_success).equals(ShadowToast.getTextOfLatestToast()));
        // The icon switches to the selected star only after the server confirms.
        assertEquals(R.drawable.tabbar_shoucang_selected, starIcon(a));

        // the gym's reply comes before the menu is made
        ActivityController<GymDetailActivity> early = Robolectric.buildActivity(GymDetailActivity.class, new Intent().putExtra("gym", gym)).create().start().resume();
        TestSupport.waitFor(() -> ((TextView) early.get().findViewById(R.id.tvGymDetail)).length() > 0);
        GymDetailActivity b = early.visible().get();
        assertEquals(R.drawable.tabbar_shoucang_selected, starIcon(b));
        star(b).performClick();
        TestSupport.waitFor(() -> b.getString(R.string.cancel_collection_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.tabbar_shoucang_normal, starIcon(b));
        // The server's favourites list is empty again, so the removal reached the server and did
        // not only change the icon.
        assertEquals(0, ((List<?>) TestSupport.call(r -> HttpClient.listCollection(1, null, null, r))).size());
    }

    @Test
    public void rowsShowFullAndBookedAndReloadWithoutRepeatsAfterLogin() {
        ApiServer server = TestSupport.reset();
        TestSupport.useCity(0);
        Gym gym = TestSupport.gyms().get(0);
        TestSupport.login(server, "13800000001");
        server.setBalance("13800000001", 500);
        TestSupport.call(r -> HttpClient.accountOrderTrade(null, r));
        // the evening class has one place
        assertEquals("ok", TestSupport.call(r -> HttpClient.orderCourse(gym.getId(), gym.getClassList().get(1).getId(), false, r)));
        UserManager.getInstance().getUser().logout();

        GymDetailActivity a = open(gym);
        TestSupport.waitFor(() -> rows(a, 0).size() == 2);
        assertEquals(Arrays.asList("晨间瑜伽 预约", "燃脂单车 预约已满"), rows(a, 0));
        TestSupport.login(server, "13800000001");
        // Posting the login event makes the screen reload its rows. The assertion then checks that
        // the reload replaces rows instead of appending, so there are still exactly two.
        Utils.postEvent(Event.LOGIN_EVENT);
        TestSupport.waitFor(() -> rows(a, 0).contains("燃脂单车 已预约"));
        assertEquals(Arrays.asList("晨间瑜伽 预约", "燃脂单车 已预约"), rows(a, 0));
    }
}
