/*
 * Robolectric tests of the signed-in session: logging out from the user centre, and signing in
 * again after the server expires sessions. Both tests sign in through TestSupport and read the
 * session's sid and key from the shared UserManager user, which the app changes in place.
 */
package com.mivobex.fitness;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mivobex.fitness.bean.User;
import com.mivobex.fitness.bean.UserManager;
import com.mivobex.fitness.fragment.SimpleDialogFragment;
import com.mivobex.fitness.http.HttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private static final String PHONE = "13700137000";

    /** Logout from the user centre ends the session and empties the favourites shown beside it. */
    @Test
    public void logoutClearsSessionAndLists() {
        ApiServer server = TestSupport.reset();
        TestSupport.useCity(0);
        TestSupport.login(server, PHONE);
        // Adds one gym to the user's favourites on the server, so the favourites list has a row to
        // lose.
        TestSupport.call(r -> HttpClient.operateCollection(1, false, r));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(1);
        ((ViewPager) main.findViewById(R.id.fitnessPager)).setCurrentItem(2);
        // Runs the main looper so the pagers create their page fragments before they are looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        // Pager fragments are tagged "android:switcher:<pager id>:<position>". The outer page 0
        // holds the inner pager, whose page 2 is the favourites list.
        Fragment fav = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0")
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.fitnessPager + ":2");
        ListView list = fav.getView().findViewById(R.id.listView);
        // Counts data rows only, leaving out footer views.
        TestSupport.waitFor(() -> list.getCount() - list.getFooterViewsCount() == 1);

        User user = UserManager.getInstance().getUser();
        // Saved before logout clears them, so a request can be signed with the ended session
        // below.
        String sid = user.getSid(), key = user.getKey();
        main.findViewById(R.id.tvLogout).performClick();
        SimpleDialogFragment dialog = (SimpleDialogFragment) main.getSupportFragmentManager().findFragmentByTag(SimpleDialogFragment.TAG);
        // The dialog's right button confirms the logout.
        dialog.getDialog().findViewById(R.id.btnAntsDialogRight).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserManager.getInstance().getUser().isLogin());
        assertNull(UserManager.getInstance().get("SID"));
        assertEquals(0, list.getCount() - list.getFooterViewsCount());
        assertEquals(main.getString(R.string.unlogin), ((TextView) main.findViewById(R.id.tvNickname)).getText().toString());
        // the server ended the session too
        user.setSid(sid);
        user.setKey(key);
        // TestSupport.call returns the error code of a failed request, so this is the same code
        // the expired session gets below, not user data.
        assertEquals("10000", TestSupport.call(HttpClient::getUserDetail));
    }

    /** A signed request answered 403 makes the app sign in again with the stored key; the next one succeeds. */
    @Test
    public void expiredSessionSignsInAgain() {
        ApiServer server = TestSupport.reset();
        TestSupport.useCity(0);
        User user = TestSupport.login(server, PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.viewPager)).setCurrentItem(2);
        TextView nickname = main.findViewById(R.id.tvNickname);
        TestSupport.waitFor(() -> PHONE.equals(nickname.getText().toString()));
        String sid = user.getSid();
        // Makes the server reject every current session.
        server.expireSessions();
        // The first signed request fails with that code, and the app signs in again in the
        // background.
        assertEquals("10000", TestSupport.call(HttpClient::getUserDetail));
        // A new sid on the shared user shows that the new sign-in has finished.
        TestSupport.waitFor(() -> !sid.equals(user.getSid()));
        // The next request succeeds and returns the signed-in user's details.
        assertEquals(PHONE, ((User) TestSupport.call(HttpClient::getUserDetail)).getMobile());
    }
}
