// Stand-in for the controller host's authentication service: users from a properties file,
// "domain/user=password,role,role", and the tokens it has handed out.
package controller;

import com.hp.api.auth.Authentication;
import com.hp.api.auth.AuthenticationException;
import com.hp.api.auth.AuthenticationService;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubAuthenticationService implements AuthenticationService {

    private final Properties users = new Properties();
    private final Map<String, Authentication> tokens = new ConcurrentHashMap<>();

    public StubAuthenticationService(String usersFile) throws IOException {
        try (InputStream in = Files.newInputStream(Paths.get(usersFile))) {
            users.load(in);
        }
    }

    @Override
    public Authentication authenticate(String domain, String user, String password) {
        String userId = domain + "/" + user;
        String entry = users.getProperty(userId);
        if (entry == null) {
            throw new AuthenticationException("Unknown user " + userId);
        }
        String[] fields = entry.split(",");
        if (!fields[0].equals(password)) {
            throw new AuthenticationException("Wrong password for " + userId);
        }
        Authentication auth = new Authentication(UUID.randomUUID().toString(), userId, user,
                Arrays.asList(Arrays.copyOfRange(fields, 1, fields.length)));
        tokens.put(auth.token(), auth);
        return auth;
    }

    @Override
    public Authentication validate(String token) {
        Authentication auth = tokens.get(token);
        if (auth == null) {
            throw new AuthenticationException("Unknown or ended token");
        }
        return auth;
    }

    @Override
    public void invalidate(String token) {
        tokens.remove(token);
    }
}
