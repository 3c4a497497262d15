/*
 * Ends a session by invalidating the token from the X-Auth-Token cookie, when one is present. It
 * then redirects to ../index and overwrites the cookies with the value "expired" and a max-age of
 * 0, so the browser deletes them. GET and POST behave the same, and an invalidation error is only
 * logged; the redirect is still sent.
 */
package com.hp.sdn.app.sentinel.ui;

import com.hp.api.auth.AuthenticationService;
import com.hp.sdn.rs.misc.ControllerResource;

import javax.ws.rs.CookieParam;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.NewCookie;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("")
public class AppLogoutResource extends ControllerResource {

    private static final Logger LOG = LoggerFactory.getLogger(AppLogoutResource.class);

    /**
     * A max-age of 0 tells the browser to delete the cookie at once.
     */
    private static final int EXPIRE_NOW = 0;
    private static final String TOKEN_COMMENT = "SDN Authentication token";

    @Context
    private UriInfo uic;

    @GET
    @Produces(MediaType.TEXT_HTML)
    public Response logoutTemp(@CookieParam("X-Auth-Token") String token) {
        return logout(token);
    }

    @POST
    @Produces(MediaType.TEXT_HTML)
    public Response logout(@CookieParam("X-Auth-Token") String token) {
        if (token != null) {
            try {
                AuthenticationService service = get(AuthenticationService.class);
                service.invalidate(token);
            } catch (Exception ex) {
                LOG.warn("Error on logout: {}", ex.getMessage());
            }
        }
        // The cookies are cleared whether or not a token was sent or invalidation succeeded.
        return addTokenCookie(redirect(uriInfo.getBaseUri() + "../index"), "expired", EXPIRE_NOW).build();
    }

    /**
     * Path, host and secure flag must match the cookies set at login, or the browser keeps the
     * originals.
     */
    private Response.ResponseBuilder addTokenCookie(Response.ResponseBuilder rb, String token, int age) {
        rb.cookie(new NewCookie("X-Auth-Token",
                token, "/networkprotector/ui", uic.getRequestUri().getHost(), TOKEN_COMMENT,
                age, true));
        return rb.cookie(new NewCookie("X-Auth-Token",
                token, "/sdn/networkprotector", uic.getRequestUri().getHost(), TOKEN_COMMENT,
                age, true));
    }
}
