/*
 * Test helpers that steer the app's HTTP traffic in Robolectric tests by swapping the JVM-wide
 * default ProxySelector. answer() starts a local HttpServer and routes every request to it through
 * answerThrough(), closedPort() gives a port that makes requests fail, and direct() puts back the
 * selector saved at class load and stops that server. The selector and the proxy field are shared
 * global state, so each answer or answerThrough should be undone by direct() before the next test.
 * waitUntil and idleFor drain the main looper while real threads deliver answers.
 */
package com.selveno.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/** Test helpers for the stub server of stubs/, which the Maven build starts before the tests. */
public final class Stub {
    /**
     * Captured when the class loads, before any answerThrough replaces the default, so direct()
     * has the original to restore.
     */
    private static final ProxySelector DIRECT = ProxySelector.getDefault();
    /**
     * Server started by answer(); null when none runs.
     */
    private static HttpServer proxy;

    private Stub() {
    }

    /** Sends the app's HTTP requests through a proxy on this port (one that answers, or none). */
    public static void answerThrough(int port) {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** A port that nothing listens on, so requests sent through it fail on the network. */
    public static int closedPort() {
        // Port 0 lets the system pick a free port; the socket closes on leaving the try, leaving
        // that port with no listener.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Answers every app request with this status and the body given for its path, in place of the
     * stub; status 0 closes the connection unanswered once the body is given, a network failure.
     */
    public static void answer(int status, Function<String, String> body) {
        try {
            // Port 0 picks a free port, and backlog 0 takes the system default.
            proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        proxy.createContext("/", exchange -> {
            // The body is built before the status check, so the function runs even when status is
            // 0.
            byte[] bytes = body.apply(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            if (status == 0) {
                // Closing without sending headers drops the connection, which the client sees as
                // an IOException.
                exchange.close();
                return;
            }
            // For HttpServer, -1 means no body while 0 would mean chunked, so an empty string is
            // sent as -1 and the write below adds nothing.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        // A cached pool lets overlapping requests run at once instead of queuing on the dispatcher
        // thread.
        proxy.setExecutor(Executors.newCachedThreadPool());
        proxy.start();
        // The port is read only after start, since the system chose it.
        answerThrough(proxy.getAddress().getPort());
    }

    /** Sends the app's requests straight to the stub again. */
    public static void direct() {
        ProxySelector.setDefault(DIRECT);
        if (proxy != null) {
            // Delay 0 stops at once, without waiting for exchanges in progress.
            proxy.stop(0);
            proxy = null;
        }
    }

    /** Waits until the stub server answers on its HTTP and socket ports. */
    public static void await() {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Both ports must accept a connection in the same round; each failure retries after
            // 200 ms until 20 s pass.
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
            // Runs tasks that background threads posted to the main looper, so their results are
            // in place before the condition is checked.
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
            // HttpURLConnection uses the default ProxySelector, so while answer() or
            // answerThrough() is in force this request goes to that proxy, as the app's do.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1" + path).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Sends the request and reads the status; 4xx and 5xx codes are returned, not thrown.
            return connection.getResponseCode();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Pulls the layout as a finger does: its spinner starts, then its listener runs. */
    public static void pull(SwipeRefreshLayout layout) {
        try {
            // setRefreshing only shows the spinner and never calls the listener, so the private
            // listener is read and called directly; a layout without a listener gives null and the
            // call throws NullPointerException.
            Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
            f.setAccessible(true);
            layout.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper for a while, so late answers of the stub arrive. */
    public static void idleFor(long millis) {
        // Idles the looper, then sleeps 50 ms, until the time has passed; idleFor(200) makes about
        // four rounds, and zero or less makes none.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag and returns early; the callers' loops go on, as they
            // check only the clock.
            Thread.currentThread().interrupt();
        }
    }
}
