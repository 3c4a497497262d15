// Stand-in for the controller host's SDK class: the result of a successful authentication.
package com.hp.api.auth;

import java.util.List;

public class Authentication {

    private final String token;
    private final String userId;
    private final String userName;
    private final List<String> roles;

    public Authentication(String token, String userId, String userName, List<String> roles) {
        this.token = token;
        this.userId = userId;
        this.userName = userName;
        this.roles = roles;
    }

    public String token() {
        return token;
    }

    public String userId() {
        return userId;
    }

    public String userName() {
        return userName;
    }

    public List<String> roles() {
        return roles;
    }
}
