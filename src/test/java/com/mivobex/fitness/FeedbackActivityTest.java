/*
 * Checks the feedback screen against the fake server. Sent text is trimmed and stored with the
 * contact number, and blank text is refused on the device. Text that is too long comes back as a
 * server error while the screen stays open.
 */
package com.mivobex.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.mivobex.fitness.http.HttpCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private static void submit(FeedbackActivity activity, String content) {
        ((TextView) activity.findViewById(R.id.edtContent)).setText(content);
        activity.findViewById(R.id.btnSubmit).performClick();
        // The condition is already true, so nothing is awaited here; each test then waits for its
        // own outcome.
        TestSupport.waitFor(() -> true);
    }

    @Test
    public void sentFeedbackIsStored() {
        ApiServer server = TestSupport.reset();
        TestSupport.login(server, "13800000001");
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((TextView) activity.findViewById(R.id.edtPhone)).setText("13800000001");
        // The spaces around the text show that the stored content is trimmed.
        submit(activity, "  希望多开瑜伽课 ");
        TestSupport.waitFor(activity::isFinishing);
        assertEquals("意见反馈提交成功", ShadowToast.getTextOfLatestToast());
        // The server's feedback list is empty after reset, as the second test asserts, so entry 0
        // is the one just sent.
        Map<String, String> stored = server.feedback().get(0);
        assertEquals("希望多开瑜伽课", stored.get("content"));
        assertEquals("13800000001", stored.get("telephone"));
    }

    /** Logged out (the row has no login check): empty text stays local, too long text is refused. */
    @Test
    public void emptyAndTooLongFeedbackStayOpen() {
        ApiServer server = TestSupport.reset();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // A lone space counts as empty, so trimming happens before the local check.
        submit(activity, " ");
        assertEquals("请输入反馈内容~", ShadowToast.getTextOfLatestToast());
        // Builds 201 characters by replacing each of the 201 zero chars of a fresh array. The
        // server, not the screen, refuses this length.
        submit(activity, new String(new char[201]).replace('\0', '长'));
        TestSupport.waitFor(() -> HttpCode.getErrorMessage("0e11").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertTrue(server.feedback().isEmpty());
    }
}
