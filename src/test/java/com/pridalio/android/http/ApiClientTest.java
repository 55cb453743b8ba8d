/*
 * Tests ApiClient's two execute forms against a JDK HttpServer on a free loopback port. One form
 * takes a built Request and returns an HttpResponse; the other takes an ApiRequest plus a response
 * class to fill. The server echoes the method, Content-Type and body, so each assertion shows what
 * the client sent. The /missing path answers 404, showing that failures come back as unsuccessful
 * responses whose code and body can still be read.
 */
package com.pridalio.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which is read back when building base.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Replies with the request's method, Content-Type and body; /missing answers 404.
        server.createContext("/", exchange -> {
            String sent = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            // For example, a POST with Content-Type application/json and body {"a":1} echoes "POST
            // application/json {"a":1}"; a missing header prints as null.
            byte[] reply = (missing ? "no such thing" : exchange.getRequestMethod() + " " + type + " " + sent)
                    .getBytes(StandardCharsets.UTF_8);
            // The reply length is known in advance, so the response is sent with a fixed
            // Content-Length.
            exchange.sendResponseHeaders(missing ? 404 : 200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Stops at once, with no delay for open exchanges.
        server.stop(0);
    }

    @Test
    public void requestBuilderFormReadsBodyOrError() throws Exception {
        HttpResponse ok = ApiClient.execute(Request.newBuilder().url(base + "/receipts").method("POST")
                .withHeader("Content-Type", "application/json").body("{\"a\":1}").build());
        assertTrue(ok.isSuccessful());
        assertEquals("POST application/json {\"a\":1}", ok.getBody());

        HttpResponse notFound = ApiClient.execute(Request.newBuilder().url(base + "/missing").build());
        assertFalse(notFound.isSuccessful());
        // HttpResponse is an HttpException, so a failed response can be handled as an exception
        // carrying code and body without anything being thrown.
        HttpException error = notFound;
        assertEquals(404, error.getCode());
        assertEquals("no such thing", error.getResponseBody());
    }

    /**
     * An empty subclass, passed as the class for execute to fill; every field it has comes from
     * ApiResponse.
     */
    public static class TextResponse extends ApiResponse {
    }

    @Test
    public void apiRequestFormFillsTheGivenResponseType() throws Exception {
        TextResponse ok = ApiClient.execute(request(base + "/settings"), TextResponse.class);
        assertTrue(ok.isSuccessful());
        // No header and a null body, so the echo is "GET", the word null and an empty body: "GET
        // null ".
        assertEquals("GET null ", ok.getBody());

        TextResponse notFound = ApiClient.execute(request(base + "/missing"), TextResponse.class);
        assertFalse(notFound.isSuccessful());
        assertEquals(404, notFound.getCode());
        assertEquals("no such thing", notFound.getBody());
    }

    /**
     * A bare ApiRequest: GET with null headers and body and 5000 ms connect and read timeouts; a
     * malformed URL fails the test as an AssertionError.
     */
    private static ApiRequest request(final String url) {
        return new ApiRequest() {
            public Map<String, String> getHeaders() { return null; }
            public URL getUrl() {
                try {
                    return new URL(url);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            }
            public String getMethod() { return "GET"; }
            public String getBody() { return null; }
            public int getConnectTimeout() { return 5000; }
            public int getReadTimeout() { return 5000; }
        };
    }
}
