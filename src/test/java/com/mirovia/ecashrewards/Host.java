package com.mirovia.ecashrewards;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The host's part that Android does and Robolectric doesn't, for the start and the tests alike: the
 * backend stand-in on a free localhost port with BASE_URL pointed at it, the device's VM name (so
 * Retrofit answers on the main thread), and the content providers the manifest declares.
 */
public final class Host {

    public static BackendServer backend;

    public static void start() {
        // Only the first start in a JVM makes the server and sets both properties; later tests
        // reuse them.
        if (backend == null) {
            // Must be set before Retrofit first reads the VM name.
            System.setProperty("java.vm.name", "Dalvik");
            backend = BackendServer.start();
            System.setProperty("ecashrewards.baseUrl", backend.url());
        }
        // Runs on every start, not only the first, since each test gets a new application.
        Robolectric.setupContentProvider(FacebookInitProvider.class, "com.mirovia.ecashrewards.FacebookInitProvider");
    }

    /** Runs the main looper, where the app's answers arrive, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // Ten seconds in all; each round runs 100ms of looper time and sleeps 10ms so other
        // threads can answer.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
