/*
 * Converts a raw set of numbers to Integers.
 */
package com.dalrerio.common.util;

import java.util.HashSet;

public class IntegerSetUtils {
    public static HashSet<Integer> toIntegerSet(HashSet sets) {
        HashSet<Integer> integerSet = new HashSet<>();
        for (Object o : sets) {
            // Doubles are truncated, so 2.7 becomes 2, and 2.0 and 2 merge into one element. Other
            // types fail the Integer cast.
            if (o instanceof Double) {
                integerSet.add(((Double) o).intValue());
            } else {
                integerSet.add((Integer) o);
            }
        }
        return integerSet;
    }
}
