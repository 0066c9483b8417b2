/*
 * Wraps an IabHelper singleton to run in-app billing: init starts setup, whose callback queries
 * the inventory for SubscriptionManager.productIds, and the query result is stored and pushed to
 * waiting listeners. Listeners added before loading ends are queued, while later ones are answered
 * at once from the stored inventory. purchase launches the billing flow, and the calling Activity
 * must forward onActivityResult here so the helper can finish it. A successful purchase is then
 * reported, the inventory re-queried and the item consumed. dispose releases the helper, after
 * which purchase and onActivityResult return early until init runs again.
 */
package com.dalrerio.ui.business.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalrerio.library.base.Prefs;
import com.dalrerio.log.Logger;

import java.util.ArrayList;

public class PurchaseManager {
    /**
     * Created lazily in getInstance, with a second null check inside the lock so concurrent first
     * calls build only one instance.
     */
    private static PurchaseManager instance;

    private IabHelper iabHelper;
    private Inventory inventory;

    /**
     * Set once setup fails or any inventory query returns, whatever the outcome; from then on
     * addInventoryLoadListener answers immediately instead of queueing.
     */
    private boolean inventoryLoaded = false;
    /**
     * Created on the first queued listener and emptied after each notification, so each queued
     * listener is called once.
     */
    private ArrayList<InventoryCallback> inventoryLoadListeners;

    private PurchaseManager() {
    }

    public static PurchaseManager getInstance() {
        if (instance == null) {
            synchronized (PurchaseManager.class) {
                if (instance == null) {
                    instance = new PurchaseManager();
                }
            }
        }
        return instance;
    }

    /**
     * Must run before purchase or any inventory listener can get a result; the setup outcome
     * arrives asynchronously in onSetupFinished.
     */
    public void init(Context context) {
        iabHelper = new IabHelper(context,
                "BASE64_ENCODED_PUBLIC_KEY_PLACEHOLDER");
        iabHelper.enableDebugLogging(false);

        iabHelper.startSetup(this::onSetupFinished);
    }

    private void onSetupFinished(IabResult result) {
        Logger.debug("PurchaseManager", "purchase setup finished.");
        if (!result.isSuccess()) {
            Logger.error("PurchaseManager", "Purchase setup error ! Result = " + result);
            // Marking loaded while inventory is still null makes listeners added later get
            // onLoadFailed straight away.
            inventoryLoaded = true;
            notifyInventoryLoadFailed();
            return;
        }

        queryInventory();
    }

    /**
     * Query the detail info of purchase and subscribe goods
     */
    private void queryInventory() {
        if (iabHelper == null) {
            Logger.error("PurchaseManager", "mIabHelper is null ! Stop query !");
            return;
        }
        Logger.debug("PurchaseManager", "Setup successful. Querying inventory.");
        // The result, success or not, arrives in onInventoryQueried.
        iabHelper.queryInventoryAsync(true, SubscriptionManager.productIds, this::onInventoryQueried);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (iabHelper == null) {
            Logger.error("PurchaseManager", "onActivityResult stop ! mIabHelper is null");
            return;
        }

        // The helper checks whether the request code belongs to its pending purchase flow; a false
        // result means the activity result was not its own and is only logged.
        boolean handleResult = iabHelper.handleActivityResult(requestCode, resultCode, data);
        Logger.debug("PurchaseManager", "Handle onActivityResult , result = " + handleResult);
    }

    /**
     * If the helper is null the callback is never invoked, so the caller gets no answer;
     * purchaseCallback must be non-null because the empty-sku branch calls it.
     */
    public void purchase(Activity activity, String skuId, PurchaseCallback purchaseCallback) {
        if (iabHelper == null) {
            Logger.error("PurchaseManager", "mIabHelper is null ! Stop purchase. skuId: " + skuId);
            return;
        }

        if (TextUtils.isEmpty(skuId)) {
            purchaseCallback.onFailed("skuId is null, skuId: " + skuId);
            return;
        }

        // 2001 is the request code handed to the helper; the lambda runs only after the Activity's
        // result reaches onActivityResult above.
        iabHelper.launchPurchaseFlow(activity, skuId, 2001, (result, purchase) -> onPurchaseFinished(purchaseCallback, skuId, result, purchase));
    }

    /**
     * Checks run in order: the already-owned code first, then any failure, then a non-null
     * purchase; a reported success with no purchase object still ends in onFailed.
     */
    private void onPurchaseFinished(PurchaseCallback purchaseCallback, String skuId, IabResult result, Purchase purchase) {
        // 7: the item is already owned
        if (result.getResponse() == 7) {
            purchaseCallback.onAlreadyOwned();
        } else if (result.isFailure()) {
            purchaseCallback.onFailed("Purchase failed : " + result + ", skuId: " + skuId);
            Logger.warn("Purchase failed " + result + ", skuId: " + skuId);
        } else if (purchase != null) {
            Logger.debug("PurchaseManager", "Purchase successful. Purchase = " + purchase + ", skuId: " + skuId);
            purchaseCallback.onSuccess(purchase);

            // Refreshes the stored inventory so it reflects the new purchase.
            queryInventory();

            // Consume the product after a successful purchase
            if (purchase.getSku().equals(skuId)) {
                // Consumption starts only when the returned sku matches the requested one; on a
                // mismatch the item is only logged and stays unconsumed.
                iabHelper.consumeAsync(purchase, (p, r) -> onConsumeFinished(skuId, p, r));
            } else {
                Logger.log("purchase.getSku()!=skuId ,purchase.getSku() = " + purchase.getSku() + " skuId = " + skuId);
            }
        } else {
            purchaseCallback.onFailed("Purchase failed, purchase is null, skuId: " + skuId);
            Logger.warn("Purchase failed ,purchase==null, skuId: " + skuId);
        }
    }

    /**
     * Only logs; a consumption failure never reaches the caller, whose onSuccess has already
     * fired.
     */
    private static void onConsumeFinished(String skuId, Purchase purchase, IabResult result) {
        Logger.debug("PurchaseManager", "Consumption finished. Purchase: " + purchase + ", result: " + result);
        if (result.isFailure()) {
            Logger.error("PurchaseManager", "Consumption failure . skuId = " + skuId);
        }

        Logger.debug("PurchaseManager", "End consumption flow., skuId: " + skuId);
    }

    private void onInventoryQueried(IabResult result, Inventory inv) {
        // Set before the checks so every outcome, failures included, counts as loaded.
        inventoryLoaded = true;

        if (iabHelper == null) {
            notifyInventoryLoadFailed();
            Logger.error("PurchaseManager", "mIabHelper is null ,Stop !");
            return;
        }

        if (result == null || result.isFailure()) {
            notifyInventoryLoadFailed();
            Logger.error("PurchaseManager", "Query inventory failure ,result = " + result);
            return;
        }

        if (inv == null) {
            notifyInventoryLoadFailed();

            Logger.error("PurchaseManager", "Inventory is null ! Stop !");
            return;
        }

        // Kept so listeners added after loading can be answered from it.
        inventory = inv;
        Logger.debug("PurchaseManager", "Get inventory success !");
        notifyInventoryLoaded();
    }

    private void notifyInventoryLoadFailed() {
        if (inventoryLoadListeners == null || inventoryLoadListeners.size() == 0) {
            return;
        }

        Logger.debug("PurchaseManager", "notify all InventoryLoadListener");
        for (InventoryCallback inventoryLoadListener : inventoryLoadListeners) {
            inventoryLoadListener.onLoadFailed();
        }
        // Clearing after the loop drops listeners once notified, so a later re-query does not call
        // them again.
        inventoryLoadListeners.clear();
    }

    private void notifyInventoryLoaded() {
        if (inventoryLoadListeners == null || inventoryLoadListeners.size() == 0) {
            return;
        }

        Logger.debug("PurchaseManager", "notify all InventoryLoadListener");
        for (InventoryCallback inventoryLoadListener : inventoryLoadListeners) {
            inventoryLoadListener.onLoaded(inventory);
        }
        inventoryLoadListeners.clear();
    }

    public void addInventoryLoadListener(InventoryCallback listener) {
        if (listener == null) {
            return;
        }

        // Example: after a failed setup, inventoryLoaded is true and inventory null, so a new
        // listener gets onLoadFailed at once and is never queued.
        if (inventoryLoaded) {
            if (inventory != null) {
                listener.onLoaded(inventory);
            } else {
                listener.onLoadFailed();
            }
        } else {
            if (inventoryLoadListeners == null) {
                inventoryLoadListeners = new ArrayList<>();
            }
            inventoryLoadListeners.add(listener);
        }
    }

    public void removeInventoryLoadListener(InventoryCallback listener) {
        if (listener == null) {
            return;
        }

        if (inventoryLoadListeners == null || inventoryLoadListeners.size() == 0) {
            return;
        }

        // Listeners already notified were removed by the clear after notification, so removing one
        // then changes nothing.
        inventoryLoadListeners.remove(listener);
    }

    /**
     * True when the last inventory load found an owned subscription (SubscriptionManager stores it).
     */
    public boolean isVip() {
        // Reads a stored flag rather than the inventory; it is false when the key was never
        // written.
        return Prefs.getBoolean("is_subscription_successful", false);
    }

    public boolean isSetupSuccessful() {
        if (iabHelper == null) {
            return false;
        }

        // Reports the helper's own setup state, so it stays false while setup is still running.
        return iabHelper.isSetupDone();
    }

    public void dispose() {
        if (iabHelper != null) {
            iabHelper.dispose();
            // Nulling the field makes isSetupSuccessful return false and lets the null checks
            // elsewhere stop early.
            iabHelper = null;
        }
    }
}
