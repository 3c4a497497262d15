/*
 * Tests the index page, login and logout against the shared host, using the accounts the host
 * reads from stubs/users.properties. login posts a form, expects a 303 and takes the token from
 * the first Set-Cookie; tests then send that token back as a cookie and inspect the page or the
 * login form they get.
 */
package com.hp.sdn.app.sentinel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

/**
 * The page, login and logout, through the stand-in host.
 */
public class SignInTest extends HostTest {

    /**
     * Failure text of the login form; tests expect it only after a failed login, never on a plain
     * visit.
     */
    private static final String FAILED = "Login failed";

    private static String login(String form) throws Exception {
        Reply reply = call("POST", "login", null, form);
        assertEquals(303, reply.status);
        // Assumes the first cookie is X-Auth-Token; the regex keeps the value up to the first ";",
        // so "X-Auth-Token=abc; Path=/sdn/networkprotector; HttpOnly" gives "abc".
        return reply.cookies().get(0).replaceFirst("^X-Auth-Token=([^;]*);.*$", "$1");
    }

    @Test
    public void indexServesThePageForAValidTokenOnly() throws Exception {
        Reply page = call("GET", "index", login("username=admin&password=skyline"), null);
        assertEquals(200, page.status);
        assertTrue(page.body.contains("<style>"));
        assertTrue(page.body.contains("var auth = {\"token\":"));
        assertTrue(page.body.contains("\"username\":\"admin\",\"roles\":[\"sdn-admin\",\"sdn-user\"]};"));
        assertTrue(page.body.contains("auth.username"));
        assertFalse(page.body.contains("INCLUDES/>"));
        // Order matters: styles first, then the auth object, then the code that reads
        // auth.username.
        assertTrue(page.body.indexOf("<style>") < page.body.indexOf("var auth")
                && page.body.indexOf("var auth") < page.body.indexOf("auth.username"));

        // No token and an unknown token both get the login form with status 200 rather than a
        // redirect, and without the failure text.
        for (String token : new String[] {null, "no-such-token"}) {
            Reply form = call("GET", "index", token, null);
            assertEquals(200, form.status);
            assertTrue(form.body.contains("action=\"login\""));
            assertFalse(form.body.contains(FAILED));
        }
    }

    @Test
    public void indexIncludesEveryRegisteredExtensionAndTheCoreOnce() throws Exception {
        registry().add(OTHER);
        try {
            String page = call("GET", "index", login("username=admin&password=skyline"), null).body;
            assertTrue(page.contains("<style>.other {}</style>"));
            assertTrue(page.contains("<script>other();</script>"));
            // "<style>\n" does not occur in OTHER's css, so equal first and last positions mean
            // the core styles appear at most once even with two extensions registered.
            assertEquals(page.indexOf("<style>\n"), page.lastIndexOf("<style>\n"));
        } finally {
            // Removed in finally so the shared host is back to the core extension alone for later
            // tests.
            registry().remove(OTHER.name());
        }
    }

    @Test
    public void loginSetsTwoCookiesAndRedirectsToThePage() throws Exception {
        Reply reply = call("POST", "login", null, "username=admin&password=skyline&remember=on");
        assertEquals(303, reply.status);
        // Only the suffix is checked because the Location carries the host and port.
        assertTrue(reply.header("Location").endsWith("/sdn/networkprotector/index"));
        List<String> cookies = reply.cookies();
        assertEquals(2, cookies.size());
        // Joined so the two path checks hold whatever order the cookies come in.
        String both = String.join("\n", cookies);
        assertTrue(both.contains("Path=/networkprotector/ui;"));
        assertTrue(both.contains("Path=/sdn/networkprotector;"));
        for (String cookie : cookies) {
            // With remember=on each cookie lasts 86400 seconds, one day.
            assertTrue(cookie.contains("Max-Age=86400"));
        }

        // Without "remember" the cookies last for the browser session.
        for (String cookie : call("POST", "login", null, "username=admin&password=skyline").cookies()) {
            assertFalse(cookie.contains("Max-Age"));
        }
    }

    @Test
    public void loginTakesTheDomainFromTheNameAndRetriesInSdn() throws Exception {
        // corp/alice names her domain; admin is not in the form's default domain, only in "sdn".
        assertEquals("sdn-user", rolesOf(login("username=corp/alice&password=wonderland")));
        // rolesOf flattens the roles array, so admin's two roles read "sdn-admin,sdn-user".
        assertEquals("sdn-admin,sdn-user", rolesOf(login("username=admin&password=skyline")));
        // The password goes to the service as typed: corp/bob's is "R&D<lab>".
        assertEquals("sdn-user", rolesOf(login("username=corp/bob&password=R%26D%3Clab%3E")));
    }

    private static String rolesOf(String token) throws Exception {
        // (?s) lets .* span lines; the group takes the text inside the roles array up to its first
        // "]", then the quotes are dropped, so ["sdn-admin","sdn-user"] gives sdn-admin,sdn-user.
        return call("GET", "index", token, null).body.replaceFirst("(?s).*\"roles\":\\[([^]]*)].*", "$1")
                .replace("\"", "");
    }

    @Test
    public void loginFailsWithAWrongPasswordOrAnEmptyForm() throws Exception {
        // A wrong password, alice with admin's password, and an empty form each give 200 with the
        // failure text and set no cookie.
        for (String form : new String[] {"username=admin&password=wrong", "username=corp/alice&password=skyline", ""}) {
            Reply reply = call("POST", "login", null, form);
            assertEquals(200, reply.status);
            assertTrue(reply.body.contains(FAILED));
            assertTrue(reply.cookies().isEmpty());
        }
    }

    @Test
    public void logoutEndsTheTokenAndClearsTheCookies() throws Exception {
        // A fresh token for each method, because the first logout ends the previous one.
        for (String method : new String[] {"GET", "POST"}) {
            String token = login("username=admin&password=skyline");
            Reply reply = call(method, "logout", token, null);
            assertEquals(303, reply.status);
            assertTrue(reply.header("Location").endsWith("/sdn/networkprotector/index"));
            assertEquals(2, reply.cookies().size());
            for (String cookie : reply.cookies()) {
                // Max-Age=0 tells the browser to drop both cookies at once.
                assertTrue(cookie.contains("Max-Age=0"));
            }
            // After logout the old token only gets the login form.
            assertTrue(call("GET", "index", token, null).body.contains("action=\"login\""));
        }
    }
}
