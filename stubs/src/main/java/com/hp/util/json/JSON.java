// Stand-in for the controller host's SDK class: the JSON factories the host registered.
package com.hp.util.json;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class JSON {

    private static final List<JsonFactory> FACTORIES = new CopyOnWriteArrayList<>();

    private JSON() {
    }

    public static void registerFactory(JsonFactory factory) {
        FACTORIES.add(factory);
    }

    public static void unregisterFactory(JsonFactory factory) {
        FACTORIES.remove(factory);
    }

    /** The registered factories, in the order they were registered. */
    public static List<JsonFactory> factories() {
        return FACTORIES;
    }
}
