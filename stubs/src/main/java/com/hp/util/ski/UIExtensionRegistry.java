// Stand-in for the controller host's SDK interface: the registry of UI extensions.
package com.hp.util.ski;

import java.util.List;

public interface UIExtensionRegistry {

    void add(UIExtension extension);

    void remove(String name);

    UIExtension get(String name);

    /** A new list on every call, which the caller may change. */
    List<UIExtension> extensions();
}
