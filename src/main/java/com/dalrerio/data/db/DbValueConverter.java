/*
 * Converts stored values: string arrays to JSON through GsonUtil, booleans to 1 or 0 and back.
 */
package com.dalrerio.data.db;

import com.dalrerio.library.base.GsonUtil;

/**
 * Class used to convert db value
 */
public class DbValueConverter {

    public static String stringArrayToJson(String[] array) {
        return GsonUtil.toJson(array);
    }

    public static boolean intToBoolean(int i) {
        // Only exactly 1 is true; 2 or -1 read as false.
        return i == 1;
    }

    public static int booleanToInt(boolean b) {
        return b ? 1 : 0;
    }
}
