/*
 * Drives the phone-login screen with Robolectric against the fake API server. The tests cover
 * reaching it from the user centre, the code countdown, local checks on empty fields, a wrong
 * code, and filling the code from an incoming SMS. The SMS is built as a raw PDU and broadcast to
 * the application, so the screen's receiver parses it as it would a real message. The server
 * records each code it sends, which lets the tests log in without a phone.
 */
package com.mivobex.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.mivobex.fitness.bean.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private static final String PHONE = "13800138000";

    /** From the user centre: ask for a code, log in with the code from the server's log, see the number. */
    @Test
    public void phoneLoginShowsNumberInUserCentre() {
        ApiServer server = TestSupport.reset();
        TestSupport.useCity(0);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        TextView nickname = main.findViewById(R.id.tvNickname);
        // Logged out, the avatar opens the login screen, and that intent builds the login
        // activity.
        main.findViewById(R.id.ivProfile).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        TextView time = login.findViewById(R.id.tvTime);
        login.edtPhone.setText(PHONE);
        login.btnValid.performClick();
        TestSupport.waitFor(() -> time.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, login.btnValid.getVisibility());
        assertEquals("60秒", time.getText().toString());
        // 61 seconds is one more than the 60-second start, so the count must have reached zero and
        // stopped there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("0秒", time.getText().toString());
        assertEquals(View.VISIBLE, login.btnValid.getVisibility());

        login.edtValidCode.setText(server.lastSmsCode(PHONE));
        login.btnLogin.performClick();
        TestSupport.waitFor(login::isFinishing);
        assertEquals(PHONE, UserManager.getInstance().get("PHONE"));
        // A successful login also stores session values under "SID" and "KEY".
        assertNotNull(UserManager.getInstance().get("SID"));
        assertNotNull(UserManager.getInstance().get("KEY"));
        // The user centre updates asynchronously after login, so both the member panel and the
        // nickname, which shows the number, are polled.
        TestSupport.waitFor(() -> main.findViewById(R.id.llMemberInfo).getVisibility() == View.VISIBLE
                && PHONE.equals(nickname.getText().toString()));
    }

    @Test
    public void emptyFieldsAndWrongCode() {
        TestSupport.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.btnValid.performClick();
        assertEquals(login.getString(R.string.hint_phone), ShadowToast.getTextOfLatestToast());
        // Runs pending main-thread work between checks, before the next click.
        shadowOf(Looper.getMainLooper()).idle();
        login.edtPhone.setText(PHONE);
        login.btnLogin.performClick();
        assertEquals(login.getString(R.string.hint_valid_code), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        // This is a code the server never sent. The refusal arrives asynchronously, and no session
        // id is stored.
        login.edtValidCode.setText("000000");
        login.btnLogin.performClick();
        TestSupport.waitFor(() -> "验证码错误，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UserManager.getInstance().get("SID"));
    }

    /** An incoming SMS fills the code field only with a run of exactly six digits. */
    @Test
    public void smsFillsSixDigitCode() {
        TestSupport.reset();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.edtPhone.setText(PHONE);
        login.btnValid.performClick();
        TestSupport.waitFor(() -> login.btnValid.getVisibility() == View.GONE);
        // Seven digits in a row must not match, because the code must be a run of exactly six.
        sms("您的验证码是1234567，请勿告诉他人");
        assertEquals("", login.edtValidCode.getText().toString());
        sms("您的验证码是654321，5分钟内有效");
        assertEquals("654321", login.edtValidCode.getText().toString());
    }

    /** Delivers one SMS as the system does: an SMS-DELIVER PDU in UCS2 from 10690000. */
    private static void sms(String body) {
        // The UCS2 body is big-endian UTF-16 with two bytes per character here, so the
        // 20-character first message is 40 bytes.
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        // The header ends with the user-data length, which for UCS2 counts bytes. The cast keeps
        // only the low 8 bits, so a body must stay under 256 bytes.
        pdu.writeBytes(new byte[]{0, 4, 8, (byte) 0x81, 0x01, (byte) 0x96, 0, 0, 0, 8, 0x52, 0x10, 0x10, 0, 0, 0, 0x23, (byte) text.length});
        pdu.writeBytes(text);
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        // The "pdus" extra is an array of byte arrays, one per message part, which is the form the
        // platform's SMS broadcast carries.
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        // Runs the receiver on the main looper so the field is filled before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
