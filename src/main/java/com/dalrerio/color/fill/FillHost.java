package com.dalrerio.color.fill;

/**
 * Calls a fill surface offers for clearing, checking if busy, and painting at points.
 */
public interface FillHost {

    void onClear();

    boolean isBusy();

    void onFinish();

    void setPixelAt(int x, int y);

    void fillAt(int x, int y);

    void isFilledAt(int x, int y);

    void fillAtRadius(int x, int y, int radius);

}
