/*
 * Drives booking and cancelling from the course screen against the fake API server. It checks the
 * toast each press gives and how the gym's day list and the main screen's course list follow.
 * Helpers open the screen and wait until its description is filled in, press the order button and
 * wait for a new toast, and rebuild the gym screen to read its first row. A second test walks
 * through the server's refusals in order, each identified by its error code's message.
 */
package com.mivobex.fitness;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivobex.fitness.bean.Course;
import com.mivobex.fitness.bean.Gym;
import com.mivobex.fitness.bean.Sign;
import com.mivobex.fitness.http.HttpClient;
import com.mivobex.fitness.http.HttpCode;
import com.mivobex.fitness.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class CourseDetailActivityTest {

    /**
     * The unchecked cast lets each call site take the reply type it expects, such as a Gym or a
     * list of courses. A wrong type fails only at the assignment.
     */
    private static <T> T call(java.util.function.Consumer<TestSupport.Reply> request) {
        return (T) TestSupport.call(request);
    }

    /** Logs in and pays for a membership through a test's own markPaid. */
    private static void member(ApiServer server, String mobile) {
        TestSupport.login(server, mobile);
        TestSupport.buyMembership(server, 1);
    }

    private static CourseDetailActivity open(Intent intent) {
        CourseDetailActivity a = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        // The description text is treated as the sign that the screen's data has been shown.
        TestSupport.waitFor(() -> ((TextView) a.findViewById(R.id.tvCourseDetail)).getText().length() > 0);
        return a;
    }

    /** Presses the button and returns the message it shows. */
    private static String press(CourseDetailActivity a) {
        // Counts toasts before the click, so the wait ends on a new toast even when its text
        // repeats the last one.
        int shown = ShadowToast.shownToastCount();
        a.findViewById(R.id.btnOrder).performClick();
        TestSupport.waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The gym screen's list of tomorrow's courses. */
    private static RecyclerView dayList(Gym gym) {
        GymDetailActivity a = Robolectric.buildActivity(GymDetailActivity.class, new Intent().putExtra("gym", gym)).setup().get();
        // Waits until more than one fragment is attached, then reads the list from the second
        // one's view.
        TestSupport.waitFor(() -> a.getSupportFragmentManager().getFragments().size() > 1);
        RecyclerView list = a.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.list);
        // Rows are laid out only after data arrives, so reading row 0 needs this wait.
        TestSupport.waitFor(() -> list.getChildCount() > 0);
        return list;
    }

    private static String firstRow(RecyclerView list) {
        return ((TextView) list.getChildAt(0).findViewById(R.id.tvOrder)).getText().toString();
    }

    @Test
    public void booksThenCancelsWithMembership() {
        ApiServer server = TestSupport.reset();
        TestSupport.useCity(0);
        // Booking needs both a login and a paid membership. Without the membership the server
        // refuses, as the refusals test shows.
        member(server, "13800000001");
        Gym gym = call(r -> HttpClient.getGymInfo("1", r));
        // The main screen is built first so its course list can be watched while the booking
        // changes it.
        ListView mine = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.listView);

        dayList(gym).getChildAt(0).performClick();
        CourseDetailActivity a = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("晨间瑜伽", ((TextView) a.findViewById(R.id.tvCourseName)).getText().toString());
        assertEquals("徐家汇健身中心", ((TextView) a.findViewById(R.id.tvGymName)).getText().toString());
        assertEquals("舒展\n呼吸\n放松", ((TextView) a.findViewById(R.id.tvCourseDetail)).getText().toString());
        Button button = a.findViewById(R.id.btnOrder);

        assertEquals("预约成功", press(a));
        // The button text changes only after the reply, so it is polled rather than read at once.
        TestSupport.waitFor(() -> "取消预约".equals(button.getText().toString()));
        // Rebuilds the gym screen so the row reflects the booking as freshly fetched.
        assertEquals("已预约", firstRow(dayList(gym)));
        // With nothing booked the list holds two rows, as the final wait shows. After booking it
        // holds more, and the new course sits at position 1.
        TestSupport.waitFor(() -> mine.getAdapter().getCount() > 2);
        assertEquals("晨间瑜伽", ((Course) mine.getAdapter().getItem(1)).getName());

        assertEquals("已取消预约", press(a));
        TestSupport.waitFor(() -> a.getString(R.string.order).equals(button.getText().toString()));
        assertEquals(a.getString(R.string.order), firstRow(dayList(gym)));
        TestSupport.waitFor(() -> mine.getAdapter().getCount() == 2);
    }

    /** Logged out, no membership, a second course the same day, a full course, cancelling a signed course. */
    @Test
    public void refusals() {
        ApiServer server = TestSupport.reset();
        Gym gym = call(r -> HttpClient.getGymInfo("1", r));
        // Both intents point at courses fetched for today's date string.
        List<Course> today = call(r -> HttpClient.listGymClass("1", Utils.convertDateToQueryStr(System.currentTimeMillis()), r));
        Intent yoga = new Intent().putExtra("gym", gym).putExtra("course", today.get(0));
        Intent bike = new Intent().putExtra("gym", gym).putExtra("course", today.get(1));

        CourseDetailActivity a = open(bike);
        a.findViewById(R.id.btnOrder).performClick();
        // Logged out, a press opens the login screen instead of calling the server, so no toast is
        // awaited.
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        TestSupport.login(server, "13800000002");
        // Logged in but without a membership, the press is refused.
        assertEquals(HttpCode.getErrorMessage("0e13"), press(a));
        member(server, "13800000002");
        assertEquals("预约成功", press(a));
        // A second course on the same day as the booked one is refused.
        assertEquals(HttpCode.getErrorMessage("0e09"), press(open(yoga)));
        // Records a sign-in through the API. Afterwards, the press on the booked course, which
        // would now cancel it, is refused.
        Sign sign = call(r -> HttpClient.getSignInfo("QD1001", "31.2", "121.4", r));
        assertEquals("true", sign.getIsSgin());
        assertEquals(HttpCode.getErrorMessage("0e19"), press(open(bike)));

        // A different member is refused because the first member's booking left the course full.
        member(server, "13800000003");
        assertEquals(HttpCode.getErrorMessage("0e18"), press(open(bike)));
    }
}
