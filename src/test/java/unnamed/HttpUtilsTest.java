/*
 * Tests HttpUtils against a real HTTP server on the loopback address, started once for the class
 * and stopped after all tests. Each test builds its requests from the shared base URL. They check
 * the success, valid, timedOut, statusCode and body fields of get and postJson results, the query
 * string that appendParams builds, and the callback values fetchAsync gives for a reachable host
 * and for a refused connection.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.entity.StringEntity;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    /**
     * Shared by every test in the class; it is created in startServer and stopped in stopServer.
     */
    private static HttpServer server;
    /**
     * Base URL built from the port the system actually bound; tests append a path such as "/ok" to
     * it.
     */
    private static String url;

    /** /ok echoes the request body (or "ok"), /empty answers nothing, /fail 500, /slow after a second. */
    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system choose a free port, so parallel runs don't collide; a backlog of
        // 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                // The body is read on every path so that a POST to /ok can be echoed back; a GET
                // yields an empty string.
                String body = StreamUtils.readStream(exchange.getRequestBody());
                if (path.equals("/slow")) {
                    try {
                        // One second is well past the 200 ms timeout the slow test passes, so the
                        // client gives up first.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // If the handler is interrupted, it returns without sending headers.
                        return;
                    }
                }
                // GET /ok?a=1 has an empty body, so the answer is "ok a=1". A POST to /ok echoes
                // its JSON. /empty always answers nothing. /fail without a query answers "ok null"
                // with status 500.
                byte[] answer = (path.equals("/empty") ? "" : body.isEmpty() ? "ok " + exchange.getRequestURI().getQuery() : body).getBytes("UTF-8");
                // A length of -1 tells HttpServer to send no body. Any other value sends a fixed
                // Content-Length matching the bytes written below.
                exchange.sendResponseHeaders(path.equals("/fail") ? 500 : 200, answer.length == 0 ? -1 : answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Test
    public void getTellsAnswerErrorStatusEmptyBodyAndTimeout() {
        HttpUtils.HttpResult ok = HttpUtils.get(url + "/ok?a=1");
        assertTrue(ok.success && ok.valid && !ok.timedOut);
        assertEquals("ok a=1", ok.body);

        HttpUtils.HttpResult fail = HttpUtils.get(url + "/fail");
        assertTrue(fail.success);
        assertFalse(fail.valid);
        assertEquals(500, fail.statusCode);

        HttpUtils.HttpResult empty = HttpUtils.get(url + "/empty");
        assertFalse(empty.valid);

        // A 200 ms timeout against a one-second handler; a timed-out result carries status 0
        // rather than a server status.
        HttpUtils.HttpResult slow = HttpUtils.getWithTimeout(url + "/slow", 200);
        assertTrue(slow.timedOut);
        assertEquals(0, slow.statusCode);
    }

    @Test
    public void postJsonSendsTheEntity() throws Exception {
        // The é checks that the entity's UTF-8 bytes survive the echo, since the server re-encodes
        // the answer as UTF-8.
        HttpUtils.HttpResult ok = HttpUtils.postJson(url + "/ok", new StringEntity("{\"A\":\"é\"}", "UTF-8"));
        assertTrue(ok.success && ok.valid);
        assertEquals("{\"A\":\"é\"}", ok.body);

        HttpUtils.HttpResult fail = HttpUtils.postJson(url + "/fail", new StringEntity("{}", "UTF-8"));
        // Unlike get, which reports a 500 as success but not valid, postJson reports it as not
        // successful and leaves the body null.
        assertFalse(fail.success);
        assertEquals(500, fail.statusCode);
        assertNull(fail.body);
    }

    @Test
    public void appendParamsEncodesValues() {
        Bundle params = new Bundle();
        params.putString("q", "a b&c");
        // Values are form-encoded, so a space becomes "+" and "&" becomes "%26". A "?" is added
        // only when the URL has none.
        assertEquals("u?q=a+b%26c", HttpUtils.appendParams("u", params));
        // A URL already ending in "?" gets no second "?".
        assertEquals("u?q=a+b%26c", HttpUtils.appendParams("u?", params));
        // An existing query is joined with "&".
        assertEquals("u?p=1&q=a+b%26c", HttpUtils.appendParams("u?p=1", params));
        // An empty Bundle leaves the URL unchanged.
        assertEquals("u", HttpUtils.appendParams("u", new Bundle()));
    }

    @Test
    public void fetchAsyncAnswersOnItsThread() throws Exception {
        final String[] body = new String[2];
        final boolean[] success = new boolean[2];
        // Both callbacks count down, so the await below returns once both requests have answered,
        // whichever finishes first.
        final CountDownLatch done = new CountDownLatch(2);
        Bundle params = new Bundle();
        params.putString("x", "1");
        HttpUtils.fetchAsync(url + "/ok", params, new FlickrResponseListener() {
            @Override
            public void onResponse(boolean ok, String answer) {
                success[0] = ok;
                body[0] = answer;
                done.countDown();
            }
        });
        // The test expects the connection to loopback port 1 to fail, so that callback gets false
        // and a null body. The params are null.
        HttpUtils.fetchAsync("http://127.0.0.1:1/", null, new FlickrResponseListener() {
            @Override
            public void onResponse(boolean ok, String answer) {
                success[1] = ok;
                body[1] = answer;
                done.countDown();
            }
        });
        // Waits at most ten seconds; a false return means a callback never arrived.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertTrue(success[0]);
        assertEquals("ok x=1", body[0]);
        assertFalse(success[1]);
        assertNull(body[1]);
    }
}
