/*
 * Reports whether ad removal was bought: true when the static in-memory flag is set, otherwise the
 * stored preference decides.
 */
package com.dalrerio.ui.business.purchase;

import com.dalrerio.library.base.Prefs;

public class RemoveAdStatus {
    private RemoveAdStatus() {
    }

    public static RemoveAdStatus getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Static, so setting it affects the single holder instance; once true, Prefs is not read.
     */
    public static boolean purchased;
    public boolean isRemoveAdPurchased() {
        if (purchased) {
            return true;
        }
        return Prefs.getBoolean("key_is_has_purchase_remove_ad", false);
    }

    private static class InstanceHolder {
        private static RemoveAdStatus instance = new RemoveAdStatus();
    }
}
