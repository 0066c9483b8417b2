package com.dalrerio.color.fill;

/**
 * Calls a fill surface makes to its host: taps without a selection, busy checks, fills and picks.
 */
public interface FillHost {

    void onNoSelectionTap();

    boolean isBusy();

    void onFillStart();

    void onBlockPicked(int blockId, int areaId);

    void onBlockCompleted(int completedBlocks, int totalBlocks);

    void onFillWrong(int blockId, int areaId);

    void onAreaFilled(int blockId, int filledCount, int totalCount);

}
