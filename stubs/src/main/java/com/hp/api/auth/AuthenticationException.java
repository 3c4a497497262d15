// Stand-in for the controller host's SDK exception: a failed authentication or validation.
package com.hp.api.auth;

public class AuthenticationException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public AuthenticationException(String message) {
        super(message);
    }
}
