// Stand-in for the controller host's SDK class: string helpers.
package com.hp.util;

public final class StringUtils {

    public static final String EOL = System.getProperty("line.separator");

    private StringUtils() {
    }

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
