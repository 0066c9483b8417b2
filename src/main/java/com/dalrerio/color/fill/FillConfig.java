package com.dalrerio.color.fill;

public class FillConfig {

    private static float baseValue = 1;
    private static int pdfValue = 4;
    private static boolean usePdf = false;
    private static int limit = 1024;

    /**
     * Setting the base value also turns off the PDF value, so getValue returns this value
     * afterwards.
     */
    public static void setBaseValue(int value) {
        usePdf = false;
        baseValue = value;
    }

    /**
     * Type 1 draws the picture from a bitmap, type 2 from the PDF file (the PDF value), as
     * FillColorImageView numbers its origin styles.
     */
    public static void setFillType(int type) {
        usePdf = type == 2;
    }

    public static boolean isUsePdf() {
        return usePdf;
    }
    /**
     * Returns 4 while usePdf is set, and the base value otherwise.
     */
    public static float getValue() {
        return  usePdf ? pdfValue : baseValue;
    }

    public static int getLimit() {
        return limit;
    }
}
