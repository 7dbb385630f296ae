/*
 * Drives the phone-binding screen with Robolectric against the fake API server. A third-party
 * sign-in whose uid has no phone binds one by SMS code, and a second code request restarts the
 * countdown cleanly. UMSocialService.authorizeAs scripts the platform's answer for later sign-in
 * clicks. The shared requestCode helper types the fixed number, asks for a code and treats the
 * visible countdown label as the sign that the request went through.
 */
package com.mivobex.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mivobex.fitness.bean.UserManager;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class AuthorActivityTest {
    /**
     * One number is used both for typing and for reading the sent code back from the server.
     */
    private static final String PHONE = "13900139000";

    /** A cancelled QQ sign-in stays here; an unbound uid binds a phone, after which the uid logs in at once. */
    @Test
    public void platformLoginBindsPhone() {
        ApiServer server = TestSupport.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This click runs before authorizeAs, so it takes the unscripted path.
        login.qq.performClick();
        assertEquals("授权取消...", ShadowToast.getTextOfLatestToast());
        // Scripts the next authorization to return this uid with a screen name. The finally block
        // sets it back to null so that other tests start unscripted.
        UMSocialService.authorizeAs("qq-7001", Collections.singletonMap("screen_name", "健身达人"));
        try {
            login.qq.performClick();
            // An unknown uid makes the login screen finish and start the binding screen, carrying
            // the uid as "open" and the platform name.
            TestSupport.waitFor(login::isFinishing);
            Intent bind = shadowOf(login).getNextStartedActivity();
            assertEquals("qq-7001", bind.getStringExtra("open"));
            assertEquals("qq", bind.getStringExtra("platform"));
            // Builds the binding screen from the very intent the login screen started, so its
            // extras are exactly what the app passed.
            AuthorActivity author = Robolectric.buildActivity(AuthorActivity.class, bind).setup().get();
            // A code must be requested first, and the code typed next is the one the fake server
            // recorded as sent to the number.
            requestCode(author);
            ((EditText) author.findViewById(R.id.autho_edtValidCode)).setText(server.lastSmsCode(PHONE));
            author.findViewById(R.id.autho_btnLogin).performClick();
            TestSupport.waitFor(author::isFinishing);
            assertEquals(MainActivity.class.getName(), shadowOf(author).getNextStartedActivity().getComponent().getClassName());
            assertEquals(PHONE, UserManager.getInstance().get("PHONE"));
            assertTrue(UserManager.getInstance().getUser().isLogin());

            // Logging out keeps the uid-to-phone binding on the server, so the same scripted uid
            // now logs in straight to the main screen.
            UserManager.getInstance().getUser().logout();
            LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
            again.qq.performClick();
            TestSupport.waitFor(again::isFinishing);
            assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
            assertTrue(UserManager.getInstance().getUser().isLogin());
        } finally {
            // authorizeAs is static state, so the reset runs even when an assertion fails, to keep
            // it from leaking into later tests.
            UMSocialService.authorizeAs(null, null);
        }
    }

    /** After a countdown has run out, a second code request counts from 60 again. */
    @Test
    public void secondCodeRequestCountsFrom60() {
        TestSupport.reset();
        AuthorActivity author = Robolectric.buildActivity(AuthorActivity.class).setup().get();
        TextView time = author.findViewById(R.id.autho_tvTime);
        requestCode(author);
        // The main looper is paused under Robolectric, so the test moves the clock itself. 61
        // seconds covers the full 60-second count, after which the label is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.GONE, time.getVisibility());
        requestCode(author);
        // The label is checked right after the request and again one second later, which covers
        // both the restart value and the one-per-second tick.
        assertEquals("60秒", time.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒", time.getText().toString());
    }

    private static void requestCode(AuthorActivity author) {
        ((EditText) author.findViewById(R.id.autho_edtPhone)).setText(PHONE);
        author.findViewById(R.id.autho_btnValid).performClick();
        TestSupport.waitFor(() -> author.findViewById(R.id.autho_tvTime).getVisibility() == View.VISIBLE);
    }
}
