/*
 * Checks RequestParams' ordering, replacement and range rules, and how HttpHelper.sendRequest
 * encodes params and unzips replies. The local HttpServer echoes the method, raw query,
 * Content-Type and body as one line, and gzips that line under /gz, so each assert reads straight
 * what the request looked like on the wire.
 */
package com.sc.bells.net;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NetRulesTest {

    @Test
    public void requestParamsReplaceRemoveAndRange() {
        // Trace: a=1, b=2, then a=3 moves a behind b, so name 0 is "b" and value 1 is "3". An
        // empty value removes b, an empty name is not added, leaving size 1; then index 1 gives
        // name "" and index -1 gives value null.
        RequestParams params = new RequestParams();
        params.putString("a", "1");
        params.putInt("b", 2);
        params.putString("a", "3");
        assertEquals("b", params.getName(0));
        assertEquals("3", params.getValueAt(1));
        params.putString("b", "");
        params.putString("", "x");
        assertEquals(1, params.size());
        assertEquals("", params.getName(1));
        assertNull(params.getValueAt(-1));
    }

    @Test
    public void sendRequestEncodesParamsAndUnzips() throws Exception {
        // Answers with what it got: method, raw query, Content-Type and body; /gz answers gzipped.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] answer = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawQuery() + " "
                    + ex.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(ex.getRequestBody().readAllBytes(), UTF_8)).getBytes(UTF_8);
            if (ex.getRequestURI().getPath().equals("/gz")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
                    zip.write(answer);
                }
                answer = out.toByteArray();
                // The header tells the client the body is gzip-compressed.
                ex.getResponseHeaders().set("Content-Encoding", "gzip");
            }
            // The exact length is sent, so the body ends without chunking.
            ex.sendResponseHeaders(200, answer.length);
            ex.getResponseBody().write(answer);
            ex.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            RequestParams params = new RequestParams();
            params.putString("q", "a b&c");
            params.putInt("page", 2);
            // For GET the params go into the query, with the space as "+" and "&" as %26; no
            // Content-Type is sent and the body is empty.
            assertEquals("GET q=a+b%26c&page=2 null ", HttpHelper.sendRequest(url + "/", "GET", params));
            params.putString("content-type", "text/plain");
            // For POST the same params go into the body, and the content-type param becomes the
            // header instead of a field.
            assertEquals("POST null text/plain q=a+b%26c&page=2", HttpHelper.sendRequest(url + "/", "POST", params));
            // Plain text must come back from the gzipped reply, so sendRequest decompresses it;
            // there the echoed header is the form default.
            assertEquals("POST null application/x-www-form-urlencoded q=a+b%26c&page=2",
                    HttpHelper.sendRequest(url + "/gz", "POST", params));
        } finally {
            server.stop(0);
        }
    }
}
