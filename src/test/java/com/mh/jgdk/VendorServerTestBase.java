package com.mh.jgdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mh.utils.utils.PublicInfo;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import standin.VendorServer;

/**
 * Runs the maker's server stand-in (HTTP on a free port, its mail server on free ports) for each
 * test and points the app's host names at it through the JVM's proxy settings.
 */
public abstract class VendorServerTestBase {
    protected VendorServer server;

    @Before
    public void startServer() throws Exception {
        PublicInfo.load(); // the settings of this test's fresh preferences
        server = VendorServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
    }

    @After
    public void stopServer() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    /** Starts the screen as the system does, up to the window focus that makes it load its data. */
    protected static <T extends Activity> T show(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().windowFocusChanged(true).get();
    }

    /** Taps a view; the app's click bindings take one tap per main-looper turn. */
    protected static void click(Activity screen, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(id).performClick();
    }

    /** Runs the main looper until the condition holds. */
    protected static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
