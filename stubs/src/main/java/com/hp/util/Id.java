// Stand-in for the controller host's SDK class: an identifier wrapping a value.
package com.hp.util;

public class Id<T> {

    private final T value;

    public Id(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
