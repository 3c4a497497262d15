/*
 * Handles the login form POST by choosing a domain and user name, authenticating, and redirecting
 * to ../index with the token cookie set. A username of the form "domain/user" overrides the domain
 * field. A failed attempt is retried once against the "sdn" domain. Any failure, including a
 * second authentication failure or a missing form field, returns the failed-login page instead.
 */
package com.hp.sdn.app.sentinel.ui;

import com.hp.api.auth.Authentication;
import com.hp.api.auth.AuthenticationException;
import com.hp.api.auth.AuthenticationService;
import com.hp.sdn.rs.misc.ControllerResource;

import java.io.InputStream;

import javax.ws.rs.DefaultValue;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.NewCookie;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.apache.commons.lang.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("")
public class AppLoginResource extends ControllerResource {

    private static final Logger LOG = LoggerFactory.getLogger(AppLoginResource.class);
    private static final String FAILED_LOGIN_FORM = "failed-login.html";
    /**
     * 86400 seconds, which is 24 hours; used when remember is "on".
     */
    private static final int TOKEN_AGE = 24 * 60 * 60;
    /**
     * A max-age of -1 sends no Max-Age, so the browser keeps the cookie only for the session.
     */
    private static final int SESSION_ONLY = -1;
    private static final String TOKEN_COMMENT = "SDN Authentication token";
    private static final char SLASH = '/';

    @Context
    private UriInfo uic;

    /**
     * Logs in with the submitted form data.
     *
     * @param domain where to authenticate
     * @param username user name, optionally prefixed with "domain/"
     * @param password for our subject
     * @param remember indicator that caller wants 24 hour ticket else session
     * @return ultimately an index page or a login error
     */
    @POST
    @Produces(MediaType.TEXT_HTML)
    public Response login(@FormParam("domain") @DefaultValue("sentinel") String domain,
            @FormParam("username") String username,
            @FormParam("password") String password,
            @FormParam("remember") @DefaultValue("off") String remember) {
        AuthenticationService service = get(AuthenticationService.class);
        try {
            Authentication auth;
            // Comparison ignores case; an absent checkbox defaults to "off", which gives a session
            // cookie.
            boolean sticky = remember.equalsIgnoreCase("on");
            int loc = username.indexOf(SLASH);
            // The slash must be neither first nor last: "corp/alice" gives domain "corp" and user
            // "alice", while "/alice" or "alice/" is used whole under the form's domain.
            boolean explicitDomain = loc > 0 && (loc < (username.length() - 1));
            String dom = explicitDomain ? username.substring(0, loc) : domain;
            String usr = explicitDomain ? username.substring(loc + 1) : username;

            // Sanitize user provided input prior to actual login; the password goes as typed
            username = StringEscapeUtils.escapeHtml(username);

            // Authenticate
            try {
                // If the retry also fails, its exception reaches the outer catch and the
                // failed-login page is shown.
                auth = service.authenticate(dom, usr, password);
            } catch (AuthenticationException ex) {
                // Retry against SDN realm
                auth = service.authenticate("sdn", usr, password);
            }

            // The cookie max-age depends on the remember choice.
            return addTokenCookie(redirect(uriInfo.getBaseUri() + "../index"), auth.token(), sticky ? TOKEN_AGE : SESSION_ONLY).build();
        } catch (Exception ex) {
            // Only the exception message is logged.
            LOG.warn("Error on login: {}", ex.getMessage());
            return ok(resource(FAILED_LOGIN_FORM)).build();
        }
    }

    /**
     * Sets two cookies with the same name on two paths, scoped to the request host and flagged
     * secure, so browsers send them only over HTTPS.
     */
    private Response.ResponseBuilder addTokenCookie(Response.ResponseBuilder rb, String token, int age) {
        rb.cookie(new NewCookie("X-Auth-Token",
                token, "/networkprotector/ui", uic.getRequestUri().getHost(), TOKEN_COMMENT,
                age, true));
        return rb.cookie(new NewCookie("X-Auth-Token",
                token, "/sdn/networkprotector", uic.getRequestUri().getHost(), TOKEN_COMMENT,
                age, true));
    }

    private InputStream resource(String name) {
        return getClass().getResourceAsStream(name);
    }
}
