// Stand-in for the controller host's SDK class: a condition on a string value.
package com.hp.util.filter;

public class StringCondition {

    public enum Mode {
        EQUAL
    }

    private final String value;
    private final Mode mode;

    public StringCondition(String value, Mode mode) {
        this.value = value;
        this.mode = mode;
    }

    public boolean matches(String candidate) {
        return mode == Mode.EQUAL && value.equals(candidate);
    }
}
