package com.dalrerio.ui.business.purchase;

/**
 * Told by PurchaseManager when the inventory query has ended.
 */
public interface InventoryCallback {

    void onLoaded(Inventory inventory);

    void onLoadFailed();
}
