/*
 * Serves the application's main HTML page, or the initial login form when the X-Auth-Token cookie
 * does not validate. The constructor reads index.html from the classpath once and cuts it at three
 * marker lines into four UTF-8 byte segments, which are shared read-only by all requests. For an
 * authenticated request, mainPage joins those segments with the UI extensions' CSS, an inline auth
 * script and the extensions' JavaScript into one SequenceInputStream. The markers must appear in
 * the template in the order CSS, AUTH, JAVASCRIPT, because the constructor reads them in that
 * order.
 */
package com.hp.sdn.app.sentinel.ui;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.hp.api.auth.Authentication;
import com.hp.api.auth.AuthenticationService;
import com.hp.sdn.app.sentinel.ui.ext.impl.SentinelCoreUIExtension;
import com.hp.sdn.rs.misc.ControllerResource;
import com.hp.util.StringUtils;
import com.hp.util.ski.UIExtension;
import com.hp.util.ski.UIExtensionRegistry;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.ws.rs.CookieParam;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

@Path("")
public class AppIndexResource extends ControllerResource {

    /**
     * Relative name, so it is resolved against this class's package on the classpath.
     */
    private static final String INDEX_HTML = "index.html";
    /**
     * A template line containing a marker is dropped entirely, so any other text on that line is
     * lost.
     */
    private static final String CSS_INCLUDES = "<CSS-INCLUDES/>";
    private static final String JAVASCRIPT_INCLUDES = "<JAVASCRIPT-INCLUDES/>";
    private static final String AUTH_INCLUDES = "<AUTH-INCLUDES/>";
    private static final String INITIAL_LOGIN_FORM = "initial-login.html";

    private final byte preamble[];
    private final byte part1[];
    private final byte part2[];
    private final byte postamble[];

    @Context
    private UriInfo uic;

    public AppIndexResource() {
        BufferedReader br = null;
        InputStream is = null;

        try {
            is = AppIndexResource.class.getResourceAsStream(INDEX_HTML);
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            // If a marker is absent, that call reads to the end of the template and every later
            // segment comes back empty.
            preamble = slurpUntil(br, CSS_INCLUDES);
            part1 = slurpUntil(br, AUTH_INCLUDES);
            part2 = slurpUntil(br, JAVASCRIPT_INCLUDES);
            postamble = slurpUntil(br, null);
        } catch (IOException e) {
            log.warn("Unable to read {}", INDEX_HTML);
            // Failing to read the template makes construction fail, so the resource cannot be
            // created.
            throw new IllegalArgumentException("Unable to read " + INDEX_HTML);
        } finally {
            // Each close is attempted separately, and a failure to close is only logged.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    log.warn("Unable to close {}", INDEX_HTML);
                }
            }
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    log.warn("Unable to close {}", INDEX_HTML);
                }
            }
        }

    }

    /**
     * Serves the main page for a valid token, otherwise the login form.
     *
     * @param token authentication token cookie
     * @return the main page or the initial login form
     */
    @GET
    @Produces(MediaType.TEXT_HTML)
    public Response index(@CookieParam("X-Auth-Token") String token) {
        // The result is null both for a missing cookie and for any failure while validating it.
        Authentication auth = validateToken(token);
        if (auth != null) {
            return ok(mainPage(auth)).build();
        } else {
            return ok(resource(INITIAL_LOGIN_FORM)).build();
        }
    }

    /**
     * Any exception from the service lookup or from validation is swallowed as null, so such
     * errors lead to the login form.
     */
    private Authentication validateToken(String token) {
        if (token == null) {
            return null;
        }
        try {
            AuthenticationService svc = get(AuthenticationService.class);
            return svc.validate(token);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * The stream order is preamble, CSS, part1, auth script, part2, JavaScript, postamble, and
     * each generated piece takes the place of the marker line that was removed.
     */
    private InputStream mainPage(Authentication auth) {
        UIExtensionRegistry registry = get(UIExtensionRegistry.class);
        UIExtension sentinel = registry.get(SentinelCoreUIExtension.NAME);
        List<UIExtension> others = registry.extensions();

        List<InputStream> streams = new ArrayList<>();
        streams.add(new ByteArrayInputStream(preamble));
        streams.add(css(sentinel, others));
        streams.add(new ByteArrayInputStream(part1));
        streams.add(auth(auth));
        streams.add(new ByteArrayInputStream(part2));
        streams.add(javascript(sentinel, others));
        streams.add(new ByteArrayInputStream(postamble));

        // SequenceInputStream reads each stream to its end before moving to the next.
        return new SequenceInputStream(Collections.enumeration(streams));
    }

    /**
     * For example, a token "t", user "u1", name "bob" and role "admin" produce: var auth =
     * {"token":"t","user":"u1","username":"bob","roles":["admin"]}; the fields follow their
     * insertion order.
     */
    private InputStream auth(Authentication auth) {
        ObjectMapper mapper = new ObjectMapper();
        ArrayNode roleArray = mapper.createArrayNode();
        for (String role : auth.roles()) {
            roleArray.add(role);
        }
        ObjectNode node = mapper.createObjectNode().put("token", auth.token())
                .put("user", auth.userId()).put("username", auth.userName());
        node.put("roles", roleArray);

        String script = "\n        var auth = " + node.toString() + ";\n";

        try {
            return new ByteArrayInputStream(script.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            log.warn("Unable to produce UTF8 response", null, e);
            // Falls back to the platform charset only if UTF-8 is reported as unsupported.
            return new ByteArrayInputStream(script.getBytes(Charset.defaultCharset()));
        }
    }

    /**
     * Resolved relative to this class's package; a missing resource yields null.
     */
    private InputStream resource(String name) {
        return getClass().getResourceAsStream(name);
    }

    /**
     * The core extension's CSS comes first; core must be non-null, since core.css() is called
     * unconditionally.
     */
    private InputStream css(UIExtension core, List<UIExtension> extensions) {

        // TODO - Refactor with redundant method below
        List<InputStream> inputs = new ArrayList<>();
        inputs.add(core.css());
        for (UIExtension ext : extensions) {
            // The registry list also holds the core extension, and this identity check keeps it
            // from being emitted twice.
            if (ext != core) {
                inputs.add(ext.css());
            }
        }
        return new SequenceInputStream(Collections.enumeration(inputs));
    }

    private InputStream javascript(UIExtension core, List<UIExtension> extensions) {

        List<InputStream> inputs = new ArrayList<>();
        inputs.add(core.javascript());
        for (UIExtension ext : extensions) {
            if (ext != core) {
                inputs.add(ext.javascript());
            }
        }
        return new SequenceInputStream(Collections.enumeration(inputs));
    }

    /**
     * Reads lines until one contains token, consuming and discarding that line; a null or empty
     * token reads to the end. Each kept line is ended with StringUtils.EOL. For example, with
     * lines "a", "<CSS-INCLUDES/>", "b" and the CSS token, the result is "a" plus EOL, and the
     * next call starts at "b".
     */
    private byte[] slurpUntil(BufferedReader br, String token) throws IOException {
        StringBuilder data = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            if (!StringUtils.isEmpty(token) && line.contains(token)) {
                break;
            }
            data.append(line).append(StringUtils.EOL);
        }
        return data.toString().getBytes("UTF-8");
    }
}
