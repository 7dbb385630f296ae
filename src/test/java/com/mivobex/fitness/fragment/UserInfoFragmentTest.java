/*
 * Robolectric tests open the centre tab of MainActivity against the test server that TestSupport
 * prepares, and check what a member and a logged-out user see there. openCentre picks a city,
 * builds the activity, selects tab 2 and waits for the tab's view; click taps a view and returns
 * the Intent that tap started. The member test also follows the rows into their activities. It
 * checks the push alias set through the JPushInterface stub, including when the activity is
 * destroyed before the user details arrive.
 */
package com.mivobex.fitness.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.android.material.tabs.TabLayout;
import com.mivobex.fitness.DanJiRuleActivity;
import com.mivobex.fitness.LoginActivity;
import com.mivobex.fitness.MainActivity;
import com.mivobex.fitness.R;
import com.mivobex.fitness.RedPacketWeb;
import com.mivobex.fitness.RenewActivity;
import com.mivobex.fitness.TestSupport;
import com.mivobex.fitness.http.HttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

    private static MainActivity openCentre() {
        // Does not reset; each test calls TestSupport.reset first and may log in before the screen
        // is built.
        TestSupport.useCity(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Waits only for the view to exist, so the caller must wait separately for data that loads
        // later, such as the days left.
        TestSupport.waitFor(() -> main.findViewById(R.id.tvLeftDays) != null);
        return main;
    }

    private static Intent click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Returns the next Intent the activity recorded, or null if the click started none.
        return shadowOf(main).getNextStartedActivity();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** A member bought iFIT for one month: phone, days left, type, 升级, push alias, and the rows. */
    @Test
    public void memberSeesDaysAndUpgrade() {
        ApiServer server = TestSupport.reset();
        // The JPush stub keeps the last alias it was given, so clearing it to null makes the later
        // alias check depend on this run.
        JPushInterface.setAlias(null, null, (code, alias, tags) -> { });
        TestSupport.login(server, "13800000001");
        TestSupport.buyMembership(server, 2);
        server.setBalance("13800000001", 50f);

        MainActivity main = openCentre();
        // The days left arrive after openCentre returns, so this waits for the text.
        TestSupport.waitFor(() -> text(main, R.id.tvLeftDays).length() > 0);
        assertEquals("13800000001", text(main, R.id.tvNickname));
        // The expected value is counted the same way, from today to the same day next month, which
        // gives 28 to 31 depending on the month.
        assertEquals(ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.now().plusMonths(1)) + "天", text(main, R.id.tvLeftDays));
        assertEquals("iFIT会员", text(main, R.id.text_menber));
        assertEquals("升级", text(main, R.id.btnRenew));
        assertEquals(View.VISIBLE, main.findViewById(R.id.llMemberInfo).getVisibility());
        assertEquals("10001", JPushInterface.getAlias());

        Intent renew = click(main, R.id.btnRenew);
        assertEquals(RenewActivity.class.getName(), renew.getComponent().getClassName());
        // The renew screen gets the user type and the balance set above; the delta of 0 requires
        // the float to match exactly.
        assertEquals(1, renew.getIntExtra("user_type", -1));
        assertEquals(50f, renew.getFloatExtra("money", 0), 0);
        assertEquals(DanJiRuleActivity.class.getName(), click(main, R.id.line_danji).getComponent().getClassName());
        assertEquals("market://details?id=cn.fitcess", click(main, R.id.llStar).getDataString());

        // Feeds the started Intent to a new activity controller to check the page that
        // RedPacketWeb loads.
        RedPacketWeb web = Robolectric.buildActivity(RedPacketWeb.class, click(main, R.id.image_redpagket)).setup().get();
        assertEquals(HttpClient.BASE_URL + "activity/redPacket.html",
                shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

        main.findViewById(R.id.llTel).performClick();
        // Finds the dialog by its tag; its right button must start a mailto intent.
        SimpleDialogFragment dialog = (SimpleDialogFragment) main.getSupportFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG);
        dialog.getView().findViewById(R.id.btnAntsDialogRight).performClick();
        assertEquals("mailto:contact@example.com", shadowOf(main).getNextStartedActivity().getDataString());

        // the details arrive after the screen has closed
        JPushInterface.setAlias(null, null, (code, alias, tags) -> { });
        // The alias was cleared again just above, so the wait below passes only if this closed
        // activity's late answer still sets it.
        ActivityController<MainActivity> closing = Robolectric.buildActivity(MainActivity.class).setup();
        ((TabLayout) closing.get().findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Closing right after the tab is selected leaves the details request in flight when the
        // activity is destroyed.
        closing.pause().stop().destroy();
        TestSupport.waitFor(() -> "10001".equals(JPushInterface.getAlias()));
    }

    @Test
    public void loggedOutCentreAsksForLogin() {
        TestSupport.reset();
        // No one logs in after the reset, so the centre shows the logged-out state and has no data
        // to wait for.
        MainActivity main = openCentre();
        assertEquals("未登录", text(main, R.id.tvNickname));
        assertEquals(View.GONE, main.findViewById(R.id.llMemberInfo).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.line_danji).getVisibility());
        // The profile image and the coupon row each start LoginActivity when no one is logged in.
        assertEquals(LoginActivity.class.getName(), click(main, R.id.ivProfile).getComponent().getClassName());
        assertEquals(LoginActivity.class.getName(), click(main, R.id.my_coupon).getComponent().getClassName());
    }
}
