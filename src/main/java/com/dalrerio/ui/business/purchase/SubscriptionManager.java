/*
 * Keeps a persisted subscribed flag in step with the store inventory. queryInventory registers a
 * listener with PurchaseManager. When the inventory loads, the flag is set if any of the three
 * subscription products has a purchase and cleared otherwise. A failed load leaves the flag as it
 * was. productIds lists the three subscriptions and three one-time products.
 */
package com.dalrerio.ui.business.purchase;

import com.dalrerio.library.base.Prefs;

import java.util.ArrayList;

public class SubscriptionManager {

    public static ArrayList<String> productIds = new ArrayList<>();

    static {
        productIds.add("sub_1_month");
        productIds.add("sub_6_month");
        productIds.add("sub_12_month");

        productIds.add("purchase_remove_ad");
        productIds.add("purchase_hint_tips");
        productIds.add("purchase_auto_fill_tips");

    }

    public static void queryInventory() {
        PurchaseManager.getInstance().addInventoryLoadListener(new InventoryCallback() {
            @Override
            public void onLoaded(Inventory inventory) {
                SubscriptionManager.updateSubscriptionStatus(inventory);
            }

            @Override
            public void onLoadFailed() {

            }
        });
    }

    public static void setSubscribed() {
        Prefs.putBoolean("is_subscription_successful", true);
    }

    private static void updateSubscriptionStatus(Inventory inventory) {
        Purchase sub1Month = inventory.getPurchase("sub_1_month");
        Purchase sub6Month = inventory.getPurchase("sub_6_month");
        Purchase sub12Month = inventory.getPurchase("sub_12_month");

        // Any one of the three plans is enough; which plan was bought is not recorded.
        if (sub1Month != null || sub6Month != null || sub12Month != null) {
            setSubscribed();
        } else {
            clearSubscribed();
        }
    }

    public static void clearSubscribed() {
        Prefs.putBoolean("is_subscription_successful", false);
    }

}
