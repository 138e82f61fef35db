/*
 * Base class for the Robolectric tests that call the in-process CateSpaceServer over HTTP. Before
 * each test the server reloads data.json, so order changes made by one test don't reach the next.
 * Work posted to the main looper runs here only when a test idles it, so waitFor and settle
 * alternate short sleeps with idling until the expected state appears. storeUser seeds the User
 * preferences the way a successful login does, which lets tests skip the login screen.
 */
package com.example.zs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.example.zs.utils.HttpUtil;
import com.example.zs.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import catespace.CateSpaceServer;

/** Runs each test against a fresh copy of the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    @Before
    public void startStandIn() throws Exception {
        // start rereads data.json on every call but creates and binds the server only the first
        // time, so all tests in the JVM share one server on port 18093.
        CateSpaceServer.start();
    }

    /** Network replies arrive on the main looper: idles it until the condition holds. */
    protected static void waitFor(long millis, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // The condition is checked before any sleep, so one that already holds returns at once. If
        // the deadline passes first, the assert below fails with the time limit in its message.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue("condition not met in " + millis + " ms", condition.getAsBoolean());
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        waitFor(5000, condition);
    }

    /** Waits until no request is under way, then delivers the replies queued on the main looper. */
    protected static void settle() throws InterruptedException {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) HttpUtil.getClient().getThreadPool();
        // The looper is idled only after no request is active, so replies from requests that have
        // just finished are delivered; an idle on its own could run before a request ends.
        waitFor(() -> requests.getActiveCount() == 0);
        shadowOf(getMainLooper()).idle();
    }

    /** Stores the stand-in's first restaurant under "User" as a login leaves it. */
    protected static void storeUser() {
        Context app = RuntimeEnvironment.getApplication();
        // All four values, th_re_id included, are strings, the form LoginActivityTest finds after
        // a real login.
        SharedPreferencesUtils.putString(app, "User", "login_id", "xingguang");
        SharedPreferencesUtils.putString(app, "User", "password", "123456");
        SharedPreferencesUtils.putString(app, "User", "th_re_name", "星光影城餐厅");
        SharedPreferencesUtils.putString(app, "User", "th_re_id", "1");
    }
}
