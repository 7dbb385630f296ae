/*
 * Robolectric tests of the booked-course pages inside the main screen: the upcoming list with
 * paging, a course opened and cancelled, scanning a gym's code to sign in, the lists following
 * login and logout, and which scanned codes are sent. Bookings are made straight through
 * HttpClient. open then builds one MainActivity per test and returns the page fragment at a pager
 * position, and text renders a row through the adapter to read its fields. Results of the scanner
 * and other screens are copied back with receiveResult. Events are posted by hand, since
 * TestSupport.login sends none.
 */
package com.mivobex.fitness.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.demievil.library.RefreshLayout;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mivobex.fitness.CourseDetailActivity;
import com.mivobex.fitness.MainActivity;
import com.mivobex.fitness.R;
import com.mivobex.fitness.ScannerActivity;
import com.mivobex.fitness.TestSupport;
import com.mivobex.fitness.bean.Course;
import com.mivobex.fitness.bean.Event;
import com.mivobex.fitness.bean.UserManager;
import com.mivobex.fitness.http.HttpClient;
import com.mivobex.fitness.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

@RunWith(RobolectricTestRunner.class)
public class MyCourseFragmentTest {
    /**
     * One day in milliseconds, added to now to pick booking days.
     */
    private static final long DAY = 86400000L;
    private ApiServer server;
    /**
     * Kept so the main screen can be paused and resumed around the course screen.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Built lazily by open, so a test can sign in or log out before the screen first loads.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // Each test starts from a fresh server, no user, and the first city.
        server = TestSupport.reset();
        TestSupport.useCity(0);
    }

    /** Upcoming list: booked courses with date, time and 未签到, ten a page, more on load-more; a row opens the course. */
    @Test
    public void upcomingListPagesAndOpensCourse() {
        login();
        // Books the first class of gym 2 on each of the next 12 days.
        for (int d = 1; d <= 12; d++) book(System.currentTimeMillis() + d * DAY, 0);
        MyCourseFragment upcoming = open(0);
        ListView list = upcoming.getView().findViewById(R.id.listView);
        // getCount includes two views besides the rows: ten rows of the first page plus two give
        // 12.
        TestSupport.waitFor(() -> list.getCount() == 12);
        // The first row is tomorrow's booking; its time comes from the server's class list.
        assertEquals(day(1) + " 12:00-12:45", text(upcoming, 0, R.id.tvCourseTime));
        assertEquals("未签到", text(upcoming, 0, R.id.text_sign));
        assertEquals("漕河泾运动馆", text(upcoming, 0, R.id.tvGymName));
        assertEquals(1, open(1).getView().<ListView>findViewById(R.id.listView).getCount());

        // Scrolls to the end and lays the list out so its last position is visible; the idle
        // scroll state below then makes the RefreshLayout load the next page.
        list.setSelection(list.getCount() - 1);
        list.layout(0, 0, 480, 800);
        upcoming.getView().<RefreshLayout>findViewById(R.id.swipe_container).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // All 12 bookings are now shown: 12 rows plus two views give 14.
        TestSupport.waitFor(() -> list.getCount() == 14);

        // cancel the first on its course screen; back on the list, the first page shows what changed meanwhile
        list.performItemClick(null, 1, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CourseDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing the main screen lets the resume below act as a return to it.
        controller.pause();
        CourseDetailActivity detail = Robolectric.buildActivity(CourseDetailActivity.class, intent).setup().get();
        // The button reads 取消预约 once the course has loaded as booked.
        TestSupport.waitFor(() -> "取消预约".equals(detail.<Button>findViewById(R.id.btnOrder).getText().toString()));
        detail.findViewById(R.id.btnOrder).performClick();
        // The cancel updates the list right away: 11 bookings leave ten rows on the first page,
        // now starting on day 2, so the count stays 12.
        TestSupport.waitFor(() -> list.getCount() == 12 && text(upcoming, 0, R.id.tvCourseTime).startsWith(day(2)));
        // This booking is made while the list is paused, and it shows only after the resume
        // reloads the first page.
        book(System.currentTimeMillis() + DAY, 0);
        controller.resume();
        TestSupport.waitFor(() -> list.getCount() == 12 && text(upcoming, 0, R.id.tvCourseTime).startsWith(day(1)));
    }

    /** Scan sign-in: the scanner decodes the gym's code, the list's fragment signs in and the row turns 已签到. */
    @Test
    public void scanSignsIn() {
        login();
        // Books the class at index 2 of gym 2 for today and for two days on. Today's course is
        // kept to see which page it lands on.
        Course today = book(System.currentTimeMillis(), 2);
        book(System.currentTimeMillis() + 2 * DAY, 2);
        MyCourseFragment upcoming = open(0);
        Intent scan = clickScan(upcoming);
        ScannerActivity scanner = Robolectric.buildActivity(ScannerActivity.class, scan).setup().get();
        // The scanner's view is the first child of its content view.
        ZXingScannerView view = (ZXingScannerView) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
        view.setPreviewSize(240, 240);
        // Feeds one preview frame holding a QR code of "QD1002"; decoding it finishes the scanner
        // with the code as its result.
        view.onPreviewFrame(frame("QD1002", 240), null);
        assertTrue(scanner.isFinishing());
        // The scan result is copied into the main screen, which hands it to the fragment that
        // started the scan.
        shadowOf(main).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        View dialog = waitForDialog(upcoming);
        assertEquals("您已签到成功！", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        String message = ((TextView) dialog.findViewById(R.id.tvAntsDialogContent)).getText().toString();
        // a course of today that has already ended is listed under 已经结束
        MyCourseFragment list = open(today.getEndTime() > System.currentTimeMillis() ? 0 : 1);
        TestSupport.waitFor(() -> "已签到".equals(text(list, 0, R.id.text_sign)));
        // The dialog's message carries the same order number the signed row shows.
        assertEquals("您的订单号为\n" + text(list, 0, R.id.text_order_number), message);
        // a row that shows the signed course again for an unsigned one keeps no order number
        ListView lv = upcoming.getView().findViewById(R.id.listView);
        View signed = lv.getAdapter().getView(1, null, lv);
        assertEquals("", ((TextView) lv.getAdapter().getView(lv.getCount() - 2, signed, lv).findViewById(R.id.text_order_number)).getText());
    }

    /** Logged out the lists stay empty and the scan row asks for a login; a login fills them, a logout empties them, and so on. */
    @Test
    public void listsFollowLogin() {
        login();
        book(System.currentTimeMillis() + DAY, 0);
        TestSupport.call(r -> HttpClient.operateCollection(3, false, r));
        // Logs out without posting the event, so the screen built next starts logged out.
        UserManager.getInstance().getUser().logout();
        MyCourseFragment upcoming = open(0);
        main.<ViewPager>findViewById(R.id.fitnessPager).setCurrentItem(1);
        // These are the list counts of the three pages while logged out.
        assertEquals("[2, 1, 1]", counts());
        // When logged out, the scan row starts nothing and asks for a login instead.
        assertEquals(null, clickScan(upcoming));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        TestSupport.login(server, "13800000001");
        // TestSupport.login posts no event; the fragments reload only on this one.
        Utils.postEvent(Event.LOGIN_EVENT);
        TestSupport.waitFor(() -> counts().equals("[3, 1, 2]"));
        UserManager.getInstance().getUser().logout();
        Utils.postEvent(Event.LOGOUT_EVENT);
        // The logout empties the lists at once, without waiting for any reply.
        assertEquals("[2, 1, 1]", counts());
        // a login after a logout shows the first page again
        TestSupport.login(server, "13800000001");
        Utils.postEvent(Event.LOGIN_EVENT);
        TestSupport.waitFor(() -> counts().equals("[3, 1, 2]"));
    }

    /** Only "QD" codes reach the server, and one of a gym without today's booking fails. */
    @Test
    public void scanChecksCodeAndBooking() {
        TestSupport.login(server, "13800000001");
        MyCourseFragment upcoming = open(0);
        Intent scan = clickScan(upcoming);
        // A code that contains QD1001 but does not start with QD is rejected on the spot, with no
        // request sent.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("qrCode", "http://example.com/QD1001"));
        assertEquals("无效的二维码", ShadowToast.getTextOfLatestToast());
        // A QD code is sent. This gym has no booking today, so the server's failure shows in a
        // dialog.
        shadowOf(main).receiveResult(clickScan(upcoming), Activity.RESULT_OK, new Intent().putExtra("qrCode", "QD1001"));
        assertEquals("签到失败！", ((TextView) waitForDialog(upcoming).findViewById(R.id.tvTitle)).getText().toString());
    }

    /**
     * Signs in and buys goods 1, marked paid, before any course is booked.
     */
    private void login() {
        TestSupport.login(server, "13800000001");
        TestSupport.buyMembership(server, 1);
    }

    /**
     * Lists gym 2's classes on that day and books the one at index. "ok" is what TestSupport.call
     * gives for a reply without data.
     */
    private Course book(long day, int index) {
        Course c = ((List<Course>) TestSupport.call(r -> HttpClient.listGymClass("2", Utils.convertDateToQueryStr(day), r))).get(index);
        assertEquals("ok", TestSupport.call(r -> HttpClient.orderCourse(2, c.getId(), false, r)));
        return c;
    }

    private MyCourseFragment open(int page) {
        // Builds the main screen the first time a page is asked for, and reuses it after that.
        if (main == null) main = (controller = Robolectric.buildActivity(MainActivity.class).setup()).get();
        return (MyCourseFragment) main.getSupportFragmentManager().getFragments().get(0)
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.fitnessPager + ":" + page);
    }

    /** A text of data row i, as the list draws it. */
    private static String text(MyCourseFragment f, int i, int id) {
        ListView list = f.getView().findViewById(R.id.listView);
        // Adds the header count so that i counts data rows from 0.
        return ((TextView) list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list).findViewById(id)).getText().toString();
    }

    private static String day(int days) {
        return Utils.convertDateToString(System.currentTimeMillis() + days * DAY, "yyyy-MM-dd");
    }

    /**
     * Returns the started intent, or null when the click started nothing.
     */
    private Intent clickScan(MyCourseFragment f) {
        f.getView().findViewById(R.id.llScan).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private String counts() {
        List<Integer> l = new ArrayList<>();
        // One count per page fragment, in the child fragment manager's order.
        for (Fragment f : main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            l.add(f.getView().<ListView>findViewById(R.id.listView).getCount());
        }
        return l.toString();
    }

    private static View waitForDialog(MyCourseFragment f) {
        // Waits until the sign-in reply has put the dialog fragment on this fragment's manager.
        TestSupport.waitFor(() -> f.getFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG) != null);
        return f.getFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG).getView();
    }

    /**
     * Draws the QR code into a size × size luminance plane, one byte per pixel, row by row: dark
     * modules are 0 and light ones 255, so 240 gives 57600 bytes.
     */
    private static byte[] frame(String text, int size) {
        try {
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            byte[] y = new byte[size * size];
            // Pixel i sits at column i % size and row i / size; with 240, for example, i = 241 is
            // column 1 of row 1.
            for (int i = 0; i < y.length; i++) y[i] = (byte) (m.get(i % size, i / size) ? 0 : 255);
            return y;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
