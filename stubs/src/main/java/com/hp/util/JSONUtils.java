// Stand-in for the controller host's SDK class: JSON objects and arrays, built on Jackson's tree.
package com.hp.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.LinkedHashSet;
import java.util.Set;

public final class JSONUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private JSONUtils() {
    }

    private static JsonNode toNode(Object value) {
        if (value instanceof Item) {
            return ((Item) value).node;
        }
        if (value instanceof Array) {
            return ((Array) value).node;
        }
        return MAPPER.valueToTree(value);
    }

    /** A JSON object. */
    public static class Item {

        private final ObjectNode node;

        public Item() {
            this(MAPPER.createObjectNode());
        }

        private Item(ObjectNode node) {
            this.node = node;
        }

        public Item add(String key, Object value) {
            node.set(key, toNode(value));
            return this;
        }

        /**
         * An object under the key comes back as an Item on the same object, so adding to it
         * changes this one; any other value comes back as its JsonNode, and a missing key as null.
         */
        public Object get(String key) {
            JsonNode value = node.get(key);
            return value instanceof ObjectNode ? new Item((ObjectNode) value) : value;
        }

        public Set<String> keys() {
            Set<String> keys = new LinkedHashSet<>();
            node.fieldNames().forEachRemaining(keys::add);
            return keys;
        }

        @Override
        public String toString() {
            return node.toString();
        }
    }

    /** A JSON array. */
    public static class Array {

        private final ArrayNode node = MAPPER.createArrayNode();

        public Array add(Object value) {
            node.add(toNode(value));
            return this;
        }

        @Override
        public String toString() {
            return node.toString();
        }
    }
}
