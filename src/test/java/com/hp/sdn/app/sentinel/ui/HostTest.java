/*
 * Starts one Controller per test class on a free port and stops it after the class, building the
 * base URL under /sdn/networkprotector/ from the port that start returns. call sends a request
 * with an optional token cookie and body, and reads the status and body into a Reply. The Reply
 * keeps its connection so that headers and Set-Cookie can be read afterwards. host and base are
 * static, so every test of a subclass shares one host and whatever it changes, such as registered
 * extensions or alert states.
 */
package com.hp.sdn.app.sentinel.ui;

import com.hp.util.JSONUtils;
import com.hp.util.ski.UIExtension;
import com.hp.util.ski.UIExtensionRegistry;

import controller.Controller;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/**
 * Starts the stand-in host on a free port for the test class, and sends it requests.
 */
public abstract class HostTest {

    /** Another application's UI extension, for tests that register it beside the core one. */
    protected static final UIExtension OTHER = new UIExtension() {
        public String name() {
            return "other";
        }

        // css and javascript return whole tags, which tests look for verbatim in the page; each
        // call makes a new stream, so the extension can be read on every request.
        public InputStream css() {
            return new ByteArrayInputStream("<style>.other {}</style>".getBytes(StandardCharsets.UTF_8));
        }

        public InputStream javascript() {
            return new ByteArrayInputStream("<script>other();</script>".getBytes(StandardCharsets.UTF_8));
        }

        // Two bundles: nav-lion with nav_other, which tests expect merged into the core nav-lion
        // beside its keys, and other-lion, expected to pass through under its own name.
        public JSONUtils.Item lion() {
            return new JSONUtils.Item().add("nav-lion", new JSONUtils.Item().add("nav_other", "Other"))
                    .add("other-lion", new JSONUtils.Item().add("title", "Other"));
        }
    };

    private static Controller host;
    private static String base;

    @BeforeClass
    public static void startHost() throws Exception {
        host = new Controller("stubs/users.properties", "stubs/alerts.json");
        // start(0) returns the port that goes into the URL.
        base = "http://localhost:" + host.start(0) + "/sdn/networkprotector/";
    }

    @AfterClass
    public static void stopHost() throws Exception {
        host.stop();
    }

    /**
     * Gives the running host's registry, so an extension a test adds shows in its later requests;
     * tests remove it in finally because the host outlives each test.
     */
    protected static UIExtensionRegistry registry() {
        return host.registry();
    }

    /** Sends a request to the path under the context, following no redirect. */
    protected static Reply call(String method, String path, String cookie, String body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        conn.setRequestMethod(method);
        // Not following redirects lets tests see the 303 itself with its Location and Set-Cookie
        // headers.
        conn.setInstanceFollowRedirects(false);
        if (cookie != null) {
            conn.setRequestProperty("Cookie", "X-Auth-Token=" + cookie);
        }
        if (body != null) {
            conn.setDoOutput(true);
            // POST bodies are form data, as the login form sends; any other method with a body,
            // such as the alert PUT, sends JSON.
            conn.setRequestProperty("Content-Type", method.equals("POST")
                    ? "application/x-www-form-urlencoded" : "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        Reply reply = new Reply();
        reply.status = conn.getResponseCode();
        reply.conn = conn;
        // HttpURLConnection throws from getInputStream when the status is 400 or more, so error
        // bodies come from getErrorStream, which can be null; the loop checks for that.
        InputStream in = reply.status < 400 ? conn.getInputStream() : conn.getErrorStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; in != null && (n = in.read(buffer)) > 0; ) {
            data.write(buffer, 0, n);
        }
        reply.body = new String(data.toByteArray(), StandardCharsets.UTF_8);
        return reply;
    }

    protected static final class Reply {

        public int status;
        public String body;
        /**
         * Kept so header() and cookies() can read the reply's headers after the body has been
         * consumed.
         */
        private HttpURLConnection conn;

        public String header(String name) {
            return conn.getHeaderField(name);
        }

        public List<String> cookies() {
            List<String> cookies = conn.getHeaderFields().get("Set-Cookie");
            // A reply without Set-Cookie gives an empty list, so tests can call size or isEmpty
            // directly.
            return cookies == null ? Collections.<String>emptyList() : cookies;
        }
    }
}
