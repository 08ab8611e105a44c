package com.selveno.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Test helpers for the stub server of stubs/, which the Maven build starts before the tests. */
public final class Stub {
    private Stub() {
    }

    /** Waits until the stub server answers on its HTTP and socket ports. */
    public static void await() {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            try (Socket http = new Socket("127.0.0.1", 80); Socket io = new Socket("127.0.0.1", 3021)) {
                return;
            } catch (Exception e) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("stub server not running", e);
                }
                sleep(200);
            }
        }
    }

    /** Runs the main looper, and waits on real threads, until the condition holds or 15 s pass. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in time");
            }
            sleep(50);
        }
    }

    /** Posts JSON to a path of the stub (for instance its score route) and returns the status. */
    public static int post(String path, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            return connection.getResponseCode();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
