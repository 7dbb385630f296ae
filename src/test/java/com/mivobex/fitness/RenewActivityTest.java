/*
 * Robolectric tests of the membership purchase screen reached from the user centre: its price,
 * balance and period, the outcome of each way to pay, and the upgrade quote. A payment's outcome
 * depends on two things the test sets. The first is the answer PayTask is given (TestSupport.reset
 * sets a failing one) or the intent a WXPayEntryActivity is built from. The second is whether
 * server.markPaid has marked the order paid. The helpers userCentre, renew and text are
 * package-visible and also drive MyCouponActivivtyTest.
 */
package com.mivobex.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.mivobex.fitness.bean.UserManager;
import com.mivobex.fitness.http.HttpClient;
import com.mivobex.fitness.util.Utils;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.fitcess.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.GregorianCalendar;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class RenewActivityTest {
    private static final String MOBILE = "13800000010";

    /** The user centre tab of a new main screen, once the user's details have arrived. */
    static MainActivity userCentre() {
        // Config must hold the server's first city before MainActivity is built.
        TestSupport.useCity(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        // The days-left text ends in 天 only once the user's details have been loaded and shown.
        TestSupport.waitFor(() -> text(main, R.id.tvLeftDays).endsWith("天"));
        return main;
    }

    static RenewActivity renew(MainActivity main) {
        main.findViewById(R.id.btnRenew).performClick();
        // Pops the intent the button started and builds the purchase screen from it.
        return Robolectric.buildActivity(RenewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Formats the period that starts the given number of days from today and lasts one calendar
     * month, as "M月d日-M月d日". GregorianCalendar clamps the end day when the next month is shorter.
     */
    private static String period(int days) {
        GregorianCalendar from = new GregorianCalendar();
        from.add(GregorianCalendar.DATE, days);
        GregorianCalendar to = (GregorianCalendar) from.clone();
        to.add(GregorianCalendar.MONTH, 1);
        return Utils.convertDateToString(from.getTimeInMillis(), "M月d日") + "-" + Utils.convertDateToString(to.getTimeInMillis(), "M月d日");
    }

    /** Alipay, WeChat and the balance all come back unpaid, and each order ends cancelled. */
    @Test
    public void unpaidPurchasesCancelTheirOrders() {
        ApiServer server = TestSupport.reset();
        TestSupport.login(server, MOBILE);
        server.setBalance(MOBILE, 20);
        RenewActivity renew = renew(userCentre());
        // The balance is taken off the price: 198 - 20 gives ¥178.0.
        assertEquals("¥178.0", text(renew, R.id.need_pay));
        assertEquals("¥20.0", text(renew, R.id.balance));
        // With no membership yet, the period starts today.
        assertEquals(period(0), text(renew, R.id.tvMemberPeriod));

        // The first submit pays through PayTask. Its failing answer from reset gives this toast,
        // and the order is then cancelled.
        renew.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.waitFor(() -> "cancelled".equals(server.orderState(server.lastOrder())));

        // Kept to check that the WeChat submit makes a new order instead of reusing the cancelled
        // one.
        String alipayOrder = server.lastOrder();
        renew.findViewById(R.id.weChatPay).performClick();
        renew.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> shadowOf(renew).peekNextStartedActivity() != null);
        assertFalse(alipayOrder.equals(server.lastOrder()));
        // The WeChat order stays unpaid until a result comes back.
        assertEquals("unpaid", server.orderState(server.lastOrder()));
        // The app's own outgoing intent carries no success code, so this result cancels the order.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(renew).getNextStartedActivity()).setup();
        TestSupport.waitFor(() -> "cancelled".equals(server.orderState(server.lastOrder())));

        // Balance pay: 20 does not cover the price, so the app shows a toast, and the order is
        // already cancelled once the toast is there.
        renew.findViewById(R.id.tvAccountPay).performClick();
        renew.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> "交易未完成,余额不足!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("cancelled", server.orderState(server.lastOrder()));

        // Alipay's "result being confirmed" keeps the order, which may still settle
        PayTask.answer("8000");
        renew.findViewById(R.id.alipay).performClick();
        renew.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> renew.getString(R.string.buy_error).equals(ShadowToast.getTextOfLatestToast()));
        // requests go one at a time, so a cancel sent after that toast has landed by this reply
        TestSupport.call(HttpClient::getServerTime);
        assertEquals("unpaid", server.orderState(server.lastOrder()));
    }

    /** Only an order the test marks paid is bought; the user centre then shows the longer membership. */
    @Test
    public void paidOrderGrowsMembership() {
        ApiServer server = TestSupport.reset();
        TestSupport.login(server, MOBILE);
        MainActivity main = userCentre();
        RenewActivity renew = renew(main);
        assertEquals("¥198.0", text(renew, R.id.need_pay));
        // With no balance, the balance way to pay is hidden.
        assertEquals(View.GONE, renew.findViewById(R.id.tvAccountPay).getVisibility());

        renew.findViewById(R.id.weChatPay).performClick();
        renew.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> shadowOf(renew).peekNextStartedActivity() != null);
        Intent paid = new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0);
        Robolectric.buildActivity(WXPayEntryActivity.class, paid).setup();
        // WeChat reports success, but the server has not marked the order paid, so the app shows
        // buy_error and keeps the screen open.
        TestSupport.waitFor(() -> renew.getString(R.string.buy_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(renew.isFinishing());

        assertTrue(server.markPaid(server.lastOrder()));
        // This is the same success intent, now with the order paid, so the screen finishes with
        // buy_success.
        Robolectric.buildActivity(WXPayEntryActivity.class, paid).setup();
        TestSupport.waitFor(renew::isFinishing);
        assertEquals(renew.getString(R.string.buy_success), ShadowToast.getTextOfLatestToast());
        // Waits for the user centre to reload the membership.
        TestSupport.waitFor(() -> !text(main, R.id.tvLeftDays).equals("0天"));
        long days = UserManager.getInstance().getUser().getMemberLeftDays();
        // One month from today is 28 to 31 days, whatever the current month.
        assertTrue(days >= 28 && days <= 31);
        // A fresh renewal screen starts the next period after the days already left.
        assertEquals(period((int) days), text(renew(main), R.id.tvMemberPeriod));
    }

    /** A type-1 member with days left is offered the upgrade at the server's quote. */
    @Test
    public void upgradeModeShowsQuote() {
        ApiServer server = TestSupport.reset();
        TestSupport.login(server, MOBILE);
        // Buys goods 2, paid through markPaid, so a membership with days left exists before the
        // main screen loads.
        TestSupport.buyMembership(server, 2);

        MainActivity main = userCentre();
        // With that membership, the centre's button reads 升级.
        assertEquals("升级", text(main, R.id.btnRenew));
        RenewActivity renew = renew(main);
        // The quote arrives from the server after the screen opens; only then does the price text
        // end in 元.
        TestSupport.waitFor(() -> text(renew, R.id.need_pay).endsWith("元"));
        long days = UserManager.getInstance().getUser().getMemberLeftDays();
        assertEquals("升级会员", text(renew, R.id.tvTitle));
        assertEquals("升级会员", text(renew, R.id.btnSubmit));
        assertEquals(View.VISIBLE, renew.findViewById(R.id.line_upgrade).getVisibility());
        // The quote is 3.3 per day left: for example, 30 days gives "99.0元".
        assertEquals(String.format("%.1f元", days * 3.3), text(renew, R.id.need_pay));
        long end = UserManager.getInstance().getUser().getMemberPeriod();
        // In upgrade mode the period runs from today to the current membership's end.
        assertEquals(Utils.convertDateToString(System.currentTimeMillis(), "M月d日") + "-" + Utils.convertDateToString(end, "M月d日"), text(renew, R.id.tvMemberPeriod));
    }
}
