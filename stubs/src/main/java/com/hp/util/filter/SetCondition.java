// Stand-in for the controller host's SDK class: a condition on membership of a set.
package com.hp.util.filter;

import java.util.Set;

public class SetCondition<T> {

    public enum Mode {
        IN
    }

    private final Set<T> values;
    private final Mode mode;

    public SetCondition(Set<T> values, Mode mode) {
        this.values = values;
        this.mode = mode;
    }

    public boolean matches(T candidate) {
        return mode == Mode.IN && values.contains(candidate);
    }
}
