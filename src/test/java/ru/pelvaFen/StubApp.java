/*
 * Makes each test's application start its own server on a free port and point the "domain" setting
 * at it before FonApplication.onCreate runs. It also gives tests waitFor, a polling loop that
 * keeps Robolectric's main looper moving while background threads work.
 */
package ru.pelvaFen;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import ru.pelvaFen.helpers.prefs.PrefHelper;
import ru.pelvaFen.stubserver.StubServer;

/**
 * The app as tests run it: a fresh stub server on loopback, and the server setting pointed at it
 * before FonApplication starts.
 */
public class StubApp extends FonApplication {

    public static StubServer server;

    @Override
    public void onCreate() {
        // The static server outlives a test or a repeated onCreate, so the old one is stopped
        // before it is replaced.
        if (server != null) {
            server.stop();
        }
        server = StubServer.start(0);
        // Saved before super.onCreate so the app's first requests already go to this server.
        new PrefHelper(this, "main").saveString("domain", server.url());
        super.onCreate();
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds; fails
     * after 15 s.
     */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                // The sleep gives background threads real time to progress between looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
