package net;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.AppServer;

/** Waits for a server answer: Volley hands it over on the paused main looper. */
public final class ServerTestSupport {
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The stand-in server, started before each test and stopped after it. */
    public static final class ServerRule extends ExternalResource {
        private AppServer server;

        public AppServer get() {
            return server;
        }

        @Override
        protected void before() throws IOException {
            server = AppServer.start();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }
}
