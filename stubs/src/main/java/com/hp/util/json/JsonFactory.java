// Stand-in for the controller host's SDK interface: a source of JSON codecs.
package com.hp.util.json;

public interface JsonFactory {

    boolean hasCodec(Class<?> type);

    <T> JsonCodec<T> codec(Class<T> type);
}
