// Stand-in for the controller host: creates the stand-in services, plays the component runtime
// for UIExtensionContributor and serves the web application with embedded Jetty.
package controller;

import com.hp.api.auth.AuthenticationService;
import com.hp.sdn.adm.alert.AlertService;
import com.hp.sdn.adm.alert.AlertServiceInternal;
import com.hp.sdn.app.sentinel.ui.ext.impl.UIExtensionContributor;
import com.hp.util.json.JSON;
import com.hp.util.json.JsonFactory;
import com.hp.util.ski.UIExtensionRegistry;

import java.lang.reflect.Method;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

public class Controller {

    private static final String WEBAPP = "src/main/webapp";
    private static final String CONTEXT_PATH = "/sdn/networkprotector";

    private final String usersFile;
    private final String alertsFile;
    private final UIExtensionContributor contributor = new UIExtensionContributor();
    private final UIExtensionRegistry registry = new StubUIExtensionRegistry();
    private final JsonFactory jsonFactory = new StubJsonFactory();
    private Server server;

    public Controller(String usersFile, String alertsFile) {
        this.usersFile = usersFile;
        this.alertsFile = alertsFile;
    }

    /** Starts the host on the port, 0 for any free one, and gives the port it is bound to. */
    public int start(int port) throws Exception {
        call("bindUIExtensionRegistry", registry);
        call("activate");
        JSON.registerFactory(jsonFactory);

        WebAppContext webapp = new WebAppContext(WEBAPP, CONTEXT_PATH);
        webapp.setParentLoaderPriority(true);
        webapp.setAttribute(AuthenticationService.class.getName(), new StubAuthenticationService(usersFile));
        StubAlertService alerts = new StubAlertService(alertsFile);
        webapp.setAttribute(AlertService.class.getName(), alerts);
        webapp.setAttribute(AlertServiceInternal.class.getName(), alerts);
        webapp.setAttribute(UIExtensionRegistry.class.getName(), registry);

        server = new Server(port);
        server.setHandler(webapp);
        server.start();
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    /** The UI extension registry, where other applications' extensions are added. */
    public UIExtensionRegistry registry() {
        return registry;
    }

    public void stop() throws Exception {
        server.stop();
        JSON.unregisterFactory(jsonFactory);
        call("stop");
        call("unbindUIExtensionRegistry", registry);
    }

    /** Calls a method of the component the way a component runtime does: by name, whatever its access. */
    private void call(String name, Object... args) throws ReflectiveOperationException {
        for (Method method : UIExtensionContributor.class.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                method.invoke(contributor, args);
                return;
            }
        }
        throw new NoSuchMethodException(name);
    }

    /** Arguments: the port, the users file and the alerts file. */
    public static void main(String[] args) throws Exception {
        Controller controller = new Controller(args[1], args[2]);
        controller.start(Integer.parseInt(args[0]));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                controller.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }));
        controller.server.join();
    }
}
