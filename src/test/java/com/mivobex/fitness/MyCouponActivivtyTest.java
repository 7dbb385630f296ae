/*
 * Robolectric tests of the coupon list: codes typed into its add dialog, a coupon chosen from the
 * renewal price screen, a used coupon's row, and an unused coupon that leads to its own purchase
 * screen. Each test first resets the ApiServer and signs in through TestSupport. It then walks the
 * screens by popping, from each activity's shadow, the intent that activity started, and building
 * the next activity from that intent. Results between these activities are not delivered on their
 * own, so the tests copy each result code and intent back with receiveResult, in the order the
 * screens would close.
 */
package com.mivobex.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mivobex.fitness.bean.RedPacket;
import com.mivobex.fitness.fragment.SimpleDialogFragment;
import com.mivobex.fitness.http.HttpClient;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.fitcess.wxapi.WXPayEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class MyCouponActivivtyTest {
    private static final String MOBILE = "13800000020";

    /**
     * Opens the add dialog (found by SimpleDialogFragment.TAG), types the code and confirms. The
     * server answers later, so callers wait for the toast or the list count that the answer
     * causes.
     */
    private static void addCode(MyCouponActivivty coupons, String code) {
        coupons.findViewById(R.id.bt_addCoupon).performClick();
        View dialog = coupons.getSupportFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG).getView();
        ((EditText) dialog.findViewById(R.id.et_Dialog)).setText(code);
        dialog.findViewById(R.id.btnAntsDialogRight).performClick();
    }

    /**
     * Inflates a fresh row with no view to reuse. The row is not attached to the list, so
     * performClick on it reaches only a listener set on the row view itself.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Opens the coupon's detail from its row and presses its button. */
    private static MyCouponDetil use(MyCouponActivivty coupons, View row) {
        row.performClick();
        // getNextStartedActivity removes the detail intent from the queue, so a later check for a
        // started activity sees only what comes after it.
        MyCouponDetil detail = Robolectric.buildActivity(MyCouponDetil.class, shadowOf(coupons).getNextStartedActivity()).setup().get();
        // The caller reads from the detail's shadow whatever this press set as a result or
        // started.
        detail.findViewById(R.id.btnUse).performClick();
        return detail;
    }

    /** From the price screen: a code is added, its coupon chosen, and the price drops by its amount. */
    @Test
    public void addedCouponLowersPrice() {
        ApiServer server = TestSupport.reset();
        TestSupport.login(server, MOBILE);
        RenewActivity renew = RenewActivityTest.renew(RenewActivityTest.userCentre());
        // This is the full price, with no coupon and no balance.
        assertEquals("¥198.0", RenewActivityTest.text(renew, R.id.need_pay));
        renew.findViewById(R.id.line_coupon).performClick();
        // The coupon list is started for a result; its intent is kept so the chosen coupon can be
        // handed back to the price screen at the end.
        IntentForResult pick = shadowOf(renew).getNextStartedActivityForResult();
        MyCouponActivivty coupons = Robolectric.buildActivity(MyCouponActivivty.class, pick.intent).setup().get();
        ListView list = coupons.findViewById(R.id.redpacket_list);

        addCode(coupons, "NOPE");
        // An unknown code adds nothing and only shows this toast.
        TestSupport.waitFor(() -> "红包暂不可用".equals(ShadowToast.getTextOfLatestToast()));
        addCode(coupons, "FIT100");
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 1);

        MyCouponDetil detail = use(coupons, row(list, 0));
        assertTrue(detail.isFinishing());
        // Copies the detail's result into the coupon list by hand. The list then finishes with its
        // own result, which is copied on into the price screen.
        shadowOf(coupons).receiveResult(new Intent(coupons, MyCouponDetil.class), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertTrue(coupons.isFinishing());
        shadowOf(renew).receiveResult(pick.intent, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        // The chosen coupon is taken off the price: 198 - 100 gives ¥98.0, and the coupon's text
        // replaces the coupon line.
        assertEquals("¥98.0", RenewActivityTest.text(renew, R.id.need_pay));
        assertEquals("100元红包", RenewActivityTest.text(renew, R.id.tv_coupon));
    }

    /** A used coupon opens nothing; an unused type-2 one opens its own purchase screen (beside another one). */
    @Test
    public void usedAndTypeTwoCoupons() {
        ApiServer server = TestSupport.reset();
        TestSupport.login(server, MOBILE);
        // Here the code is added by calling the server directly, not through the dialog.
        TestSupport.call(r -> HttpClient.addCoupon("FIT100", r));
        List<RedPacket> mine = (List<RedPacket>) TestSupport.call(r -> HttpClient.redPacket("", "", "1", "0", r));
        // Orders goods 1 with that coupon's id. Marking the order paid makes the coupon used, so
        // the list later shows it with the used mark.
        TestSupport.call(r -> HttpClient.aliPayOrderTrade(1, mine.get(0).getId(), r));
        assertTrue(server.markPaid(server.lastOrder()));

        MainActivity centre = RenewActivityTest.userCentre();
        RenewActivityTest.renew(centre);
        centre.findViewById(R.id.my_coupon).performClick();
        MyCouponActivivty coupons = Robolectric.buildActivity(MyCouponActivivty.class, shadowOf(centre).getNextStartedActivity()).setup().get();
        ListView list = coupons.findViewById(R.id.redpacket_list);
        addCode(coupons, "IFIT9");
        TestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        // Row 0 is the used coupon and row 1 the new unused one, in the order the server lists
        // them.
        View used = row(list, 0), unused = row(list, 1);
        assertEquals(View.VISIBLE, used.findViewById(R.id.image_already).getVisibility());
        assertEquals(View.GONE, unused.findViewById(R.id.image_already).getVisibility());
        used.performClick();
        // A used coupon's row starts nothing.
        assertNull(shadowOf(coupons).getNextStartedActivity());
        // Reusing the used row's view for the unused coupon must hide the mark again, rather than
        // keep it from the recycled view.
        assertEquals(View.GONE, list.getAdapter().getView(1, used, list).findViewById(R.id.image_already).getVisibility());

        MyCouponDetil detail = use(coupons, unused);
        // The unused coupon's button starts a RenewActivity for its own goods instead of returning
        // a result.
        RenewActivity ifit = Robolectric.buildActivity(RenewActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        assertEquals("iFIT", RenewActivityTest.text(ifit, R.id.tvTitle));
        assertEquals("¥189.0", RenewActivityTest.text(ifit, R.id.need_pay));
        ifit.findViewById(R.id.weChatPay).performClick();
        ifit.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> shadowOf(ifit).peekNextStartedActivity() != null);
        // Building the WeChat result screen from the app's own outgoing intent carries no success
        // code, so the order ends cancelled.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(ifit).getNextStartedActivity()).setup();
        TestSupport.waitFor(() -> "cancelled".equals(server.orderState(server.lastOrder())));

        ifit.findViewById(R.id.btnSubmit).performClick();
        TestSupport.waitFor(() -> shadowOf(ifit).peekNextStartedActivity() != null);
        // Discards the second WeChat intent; only the server's paid mark and the success code
        // below settle this order.
        shadowOf(ifit).getNextStartedActivity();
        assertTrue(server.markPaid(server.lastOrder()));
        // With the order paid, an error code of 0 makes the purchase screen finish and start the
        // main screen.
        Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0)).setup();
        TestSupport.waitFor(ifit::isFinishing);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(ifit).getNextStartedActivity()).setup().get();
        View dialog = main.getSupportFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG).getView();
        // The main screen opens a dialog whose text names the 9元 coupon.
        assertEquals("9元红包", ((TextView) dialog.findViewById(R.id.tv_redpacket)).getText().toString());
    }
}
