/*
 * Checks under Robolectric that a track event whose upload fails is kept in EventStore and sent on
 * a later upload pass. The test first points the ad.event.url system property at a loopback port
 * with nothing listening, then calls Logger.reportLog and waits for a stored row. It then starts a
 * JDK HttpServer, points the property at it and calls uploadCached, waiting until the store is
 * empty. Finally it decrypts the request's msg parameter and parses it back into a TrackEvent to
 * check its fields.
 */
package app.event.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import ad.proto.TrackEvent;
import ad.util.AesUtils;
import ad.util.Logger;
import app.init.SdkInitializer;
import sdk.error.AdErrorFactory;

@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {

    /**
     * Set only partway through the test; tearDown stops it when set and clears the URL property,
     * so the next test does not inherit a port.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty("ad.event.url");
        if (server != null) {
            server.stop(0);
        }
    }

    /** A track event that fails to send is kept, and the next start sends it and forgets it. */
    @Test
    public void failedTrackEventIsKeptAndResent() throws Exception {
        // Binding port 0 and closing the socket again gives a loopback port that was free a moment
        // ago, so nothing should answer the first send.
        ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress());
        int deadPort = closed.getLocalPort();
        closed.close();
        System.setProperty("ad.event.url", "http://127.0.0.1:" + deadPort + "/track/android/event?");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkInitializer.getInstance().init("app-key", activity, null);

        Logger.reportLog("manifest lacks a permission", 40023, 7L, 4);
        final EventStore store = EventStore.getInstance();
        // The stored row can appear only after main-looper tasks or other threads have run, so
        // this polls for up to ten seconds.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !store.queryLatest().isEmpty();
            }
        });
        List<EventBean> kept = store.queryLatest();
        // 30200 is the sdkVersion value the test expects; errorInfo is passed as the failure
        // message if timestamp is not positive.
        assertEquals(30200, kept.get(0).sdkVersion);
        assertTrue(kept.get(0).errorInfo, kept.get(0).timestamp > 0);

        // With capacity 4, add throws IllegalStateException if a fifth request arrives before any
        // is polled.
        final BlockingQueue<String> received = new ArrayBlockingQueue<String>(4);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/track/android/event", exchange -> {
            received.add(exchange.getRequestURI().getRawQuery());
            byte[] body = "ok".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("ad.event.url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/track/android/event?");
        // The same store is read again: it counts as empty only after the resend has been answered
        // with 200.
        SdkInitializer.getInstance().uploadCached();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return store.queryLatest().isEmpty();
            }
        });

        // poll returns null after one second with no request, and the substring call below then
        // fails the test.
        String query = received.poll(1, TimeUnit.SECONDS);
        // Takes everything after the first msg= to the end of the query, so msg must be the last
        // parameter; URL-decoding comes before decryption.
        String msg = URLDecoder.decode(query.substring(query.indexOf("msg=") + 4), "UTF-8");
        // Decrypting with the same key gives Base64 text whose bytes are the serialized
        // TrackEvent.
        String plain = AesUtils.aesDecrypt(AdErrorFactory.getEncodedKey(), msg);
        TrackEvent event = TrackEvent.getDefaultInstance().getParserForType()
                .parseFrom(Base64.decode(plain, Base64.DEFAULT));
        assertEquals("manifest lacks a permission", event.getLabel());
        assertEquals("app-key", event.getExtra());
    }

    /**
     * Polls every 20 ms and idles the main looper each round so posted tasks can run; it fails
     * with timed out after ten seconds.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
