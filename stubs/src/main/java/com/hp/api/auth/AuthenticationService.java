// Stand-in for the controller host's SDK interface: the authentication service.
package com.hp.api.auth;

public interface AuthenticationService {

    /** Gives the authentication of a matching user, or throws AuthenticationException. */
    Authentication authenticate(String domain, String user, String password);

    /** Gives the authentication of a live token, or throws AuthenticationException. */
    Authentication validate(String token);

    void invalidate(String token);
}
