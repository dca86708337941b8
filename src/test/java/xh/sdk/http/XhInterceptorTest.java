/*
 * Puts XhRetryInterceptor or XhCommonInterceptor into a plain OkHttpClient and sends requests to a
 * local HttpServer that records each request body. The server fails its first request with 500 and
 * answers 200 afterwards; the retry test relies on this. JUnit builds a new instance and server
 * for each test, so the recorded bodies start empty.
 */
package xh.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import xh.sdk.base.tool.CommonUtils;

/**
 * The interceptors every request goes through.
 */
@RunWith(RobolectricTestRunner.class)
public class XhInterceptorTest {

    /**
     * Bodies in arrival order; copy-on-write because the server's threads add while the test
     * thread reads.
     */
    private final List<String> mBodies = new CopyOnWriteArrayList<>();
    private HttpServer mServer;
    private String mUrl;

    @Before
    public void setUp() throws IOException {
        // answers 500 to the first request and 200 to the others, keeping each body
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mServer.createContext("/", exchange -> {
            mBodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // The size is read after the add, so only the first request sees 1 and gets 500; -1
            // means no response body.
            exchange.sendResponseHeaders(mBodies.size() == 1 ? 500 : 200, -1);
            exchange.close();
        });
        mServer.start();
        // Port 0 let the system pick a free port, read back here.
        mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/api";
    }

    @After
    public void tearDown() {
        mServer.stop(0);
    }

    @Test
    public void retryTriesAgainAfterAFailingAnswer() throws IOException {
        // The first attempt gets 500; the interceptor tries again and hands back the 200.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new XhRetryInterceptor(2, 0)).build();
        try (Response response = client.newCall(new Request.Builder().url(mUrl).build()).execute()) {
            assertEquals(200, response.code());
        }
        // Exactly two requests reached the server: the failure and the retry.
        assertEquals(2, mBodies.size());
    }

    @Test
    public void commonParamsAndTheSignGoIntoAnEmptyBody() throws IOException {
        // Sets ANDROID_ID in Robolectric's settings, so the expected device_id is known.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new XhCommonInterceptor()).build();
        // An empty POST body, which the interceptor fills with form fields.
        Request request = new Request.Builder().url(mUrl).post(RequestBody.create(null, new byte[0])).build();
        client.newCall(request).execute().close();
        String body = mBodies.get(0);
        assertTrue(body, body.contains("channel=1"));
        assertTrue(body, body.contains("device_id=device-1"));
        // Expects a field whose value is 32 lowercase hex digits, right after an = that opens the
        // body or follows an &; the body is the failure message, so a miss shows what was sent.
        assertTrue(body, body.matches("(.*&)?=[0-9a-f]{32}(&.*)?"));
    }

    @Test
    public void signIsTheMd5OfTheSortedNonEmptyParams() {
        // Map.of iterates in no fixed order from run to run, so a single expected digest holds
        // only if genSign orders the keys itself; c has an empty value.
        assertEquals("ed04c91cf6f6ab5a01a31c0295c5da34", CommonUtils.genSign(Map.of("b", "2", "a", "1", "c", "")));
    }
}
