package com.dalrerio.ui.business.purchase;

/**
 * Told by PurchaseManager how a purchase flow ended.
 */
public interface PurchaseCallback {

    void onAlreadyOwned();

    void onSuccess(Purchase purchase);

    void onFailed(String error);
}
