package com.dalrerio.color.fill;

public class FillConfig {

    private static float baseValue = 1;
    private static int alternateValue = 4;
    private static boolean useAlternate = false;
    private static int limit = 1024;

    /**
     * Setting the base value also turns off the alternate value, so getValue returns this value
     * afterwards.
     */
    public static void setBaseValue(int value) {
        useAlternate = false;
        baseValue = value;
    }

    /**
     * Type 1 draws the picture from a bitmap, type 2 from the PDF file (the alternate value), as
     * FillColorImageView numbers its origin styles.
     */
    public static void setFillType(int type) {
        useAlternate = type == 2;
    }

    public static boolean isUseAlternate() {
        return useAlternate;
    }
    /**
     * Returns 4 while useAlternate is set, and the base value otherwise.
     */
    public static float getValue() {
        return  useAlternate ? alternateValue : baseValue;
    }

    public static int getLimit() {
        return limit;
    }
}
