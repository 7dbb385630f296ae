package com.mivobex.fitness;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.AsyncHttpClient;
import com.mivobex.fitness.bean.CBD;
import com.mivobex.fitness.bean.City;
import com.mivobex.fitness.bean.Config;
import com.mivobex.fitness.bean.Gym;
import com.mivobex.fitness.bean.User;
import com.mivobex.fitness.bean.UserManager;
import com.mivobex.fitness.http.HttpClient;
import com.mivobex.fitness.util.Utils;
import com.squareup.otto.Bus;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.RuntimeEnvironment;

import apiserver.ApiServer;

/** Runs the server replacement once per JVM and waits for the app's replies by idling the main looper. */
public final class TestSupport {

    /**
     * Has a single worker thread, so the app's HTTP requests run strictly one after another.
     */
    private static final ExecutorService SERIAL = Executors.newSingleThreadExecutor();

    /**
     * Starts the server replacement once and has the app send its requests one at a time: the
     * HTTP library shares one HttpContext between its worker threads, so requests in parallel can
     * pick up each other's released connection ("Connection has been shut down").
     */
    public static ApiServer start() {
        // Reads the private static field "client"; if it is renamed, every test fails here with an
        // AssertionError.
        try {
            Field client = HttpClient.class.getDeclaredField("client");
            client.setAccessible(true);
            ((AsyncHttpClient) client.get(null)).setThreadPool(SERIAL);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return ApiServer.start();
    }

    /** A fresh server state, no signed-in user and a fresh event bus for each test. */
    public static ApiServer reset() {
        ApiServer server = start();
        server.reset();
        // Every test starts from this Alipay answer, even after a test changes it with
        // PayTask.answer.
        PayTask.answer("6001");
        // A new Bus keeps activities from earlier tests, still subscribed, from receiving this
        // test's events.
        Utils.bus = new Bus();
        UserManager.getInstance().getUser().logout();
        return server;
    }

    /**
     * Idles the main looper until done holds, for at most 15 s, because replies are delivered on
     * that looper. The final idle runs whatever the reply that met the condition posted.
     */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no reply in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Gives the device a known location near the first city's gyms, as the splash reads it. */
    public static void locate() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2);
        here.setLongitude(121.44);
        here.setAccuracy(30);
        // The GPS provider is enabled before the location is simulated.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
    }

    /** Sets Config's cities from the server's list, as the splash does: index 0 is the first city. */
    public static City useCity(int index) {
        // Both city fields come from the same list. locationCity is always the first city, and an
        // index past the end throws.
        List<City> cities = (List<City>) call(HttpClient::getCities);
        Config.locationCity = cities.get(0);
        Config.currentCity = cities.get(index);
        return Config.currentCity;
    }

    /** Signs in through the app's own calls with the code the server wrote to its log. */
    public static User login(ApiServer server, String mobile) {
        call(r -> HttpClient.validPhone(mobile, r));
        // The code comes from the server's log after validPhone asked for it.
        User user = (User) call(r -> HttpClient.login(mobile, server.lastSmsCode(mobile), "1.0", "dev", "official", r));
        user.setPhone(mobile);
        return user;
    }

    /** Keeps the data, or the error code, of one reply. */
    public static class Reply<T> implements HttpClient.IMessageResponse<T> {
        private final Object[] slot;

        public Reply(Object[] slot) {
            this.slot = slot;
        }

        @Override
        public void onData(T t) {
            // A reply with no data is stored as "ok", so the slot is filled and call stops
            // waiting.
            slot[0] = t == null ? "ok" : t;
        }

        @Override
        public void onError(String errorCode, String errorMessage) {
            // Errors share the slot, and callers tell them apart by value. A null error code
            // leaves the slot empty, and call gives up after 15 s.
            slot[0] = errorCode;
        }
    }

    /** Today's gyms of Config.currentCity, first page, as the gym list asks for them. */
    public static List<Gym> gyms() {
        return (List<Gym>) call(r -> HttpClient.listGym(Config.currentCity.getCode(),
                Utils.convertDateToQueryStr(System.currentTimeMillis()), null, new CBD(0, ""), null, null, 1, r));
    }

    /** Buys goods (1 standard, 2 iFIT) for the signed-in user; only this test's own markPaid pays it. */
    public static void buyMembership(ApiServer server, int goodsId) {
        call(r -> HttpClient.aliPayOrderTrade(goodsId, null, r));
        // An order that markPaid does not accept stops the test.
        if (!server.markPaid(server.lastOrder())) {
            throw new AssertionError("order not paid");
        }
    }

    /** Makes one app call with a Reply and returns its data ("ok" when none) or error code. */
    public static Object call(Consumer<Reply> request) {
        Object[] got = new Object[1];
        request.accept(new Reply<>(got));
        waitFor(() -> got[0] != null);
        return got[0];
    }
}
