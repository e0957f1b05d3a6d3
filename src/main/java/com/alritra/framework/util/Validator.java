/*
 * Holds the shared string check: null and "" fail, while " " passes.
 */
package com.alritra.framework.util;

public class Validator {
    /**
     * True for a string that is neither null nor empty.
     */
    public static boolean isValidString(String str) {
        return str != null && !str.isEmpty();
    }
}
