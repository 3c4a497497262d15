// Stand-in for the controller host's UI extension registry: the registered extensions by name.
package controller;

import com.hp.util.ski.UIExtension;
import com.hp.util.ski.UIExtensionRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StubUIExtensionRegistry implements UIExtensionRegistry {

    private static final Logger logger = LoggerFactory.getLogger(StubUIExtensionRegistry.class);

    private final Map<String, UIExtension> extensions = new ConcurrentHashMap<>();

    @Override
    public void add(UIExtension extension) {
        extensions.put(extension.name(), extension);
    }

    @Override
    public void remove(String name) {
        if (extensions.remove(name) != null) {
            logger.info("Removed UI extension [{}]", name);
        }
    }

    @Override
    public UIExtension get(String name) {
        return extensions.get(name);
    }

    @Override
    public List<UIExtension> extensions() {
        return new ArrayList<>(extensions.values());
    }
}
