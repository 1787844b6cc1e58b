package com.velvenia.Zolo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.velvenia.Zolo.app.EndPoints;
import com.velvenia.Zolo.helpers.PreferenceManager;
import com.velvenia.Zolo.services.MainService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import server.StandInServer;

/** Base of the app's tests: the stand-in server on loopback, the app pointed at it, and a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StandInServer server;

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
        EndPoints.BASE_URL = server.url();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A new EventBus for the next test: the screens a test leaves open stay subscribed (the sandbox keeps statics) and would take its events. */
    @After
    public void newEventBus() throws Exception {
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        if (MainService.mSocket != null) {
            // a service a test left running would stay connected as its user
            MainService.mSocket.disconnect();
            MainService.mSocket = null;
        }
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers a user on the server and keeps its session in the app's preferences, as sign-up leaves it. */
    protected static int signIn(String phone, String username) {
        int id = server.addUser(phone, username);
        PreferenceManager.setToken(context(), server.tokenOf(id));
        PreferenceManager.setUserId(context(), id);
        PreferenceManager.setPhone(context(), phone);
        return id;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (network calls answer on other threads), at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s; server got " + server.received() + ", relayed " + server.relayed());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
