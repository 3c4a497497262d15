// Stand-in for the controller host's SDK class: a read-only map with a default for missing keys.
package com.hp.util;

import java.util.HashMap;
import java.util.Map;

public final class SafeMap<K, V> {

    private final Map<K, V> map;
    private final V defaultValue;

    private SafeMap(Map<K, V> map, V defaultValue) {
        this.map = map;
        this.defaultValue = defaultValue;
    }

    /** The value of the key, or the default when the map lacks it. */
    public V get(K key) {
        V value = map.get(key);
        return value != null ? value : defaultValue;
    }

    public static class Builder<K, V> {

        private final Map<K, V> map = new HashMap<>();
        private final V defaultValue;

        public Builder(V defaultValue) {
            this.defaultValue = defaultValue;
        }

        public Builder<K, V> add(K key, V value) {
            map.put(key, value);
            return this;
        }

        public SafeMap<K, V> build() {
            return new SafeMap<>(new HashMap<>(map), defaultValue);
        }
    }
}
