/*
 * Tracks two consumable counts, hints and auto-fills, and stores them through Prefs. Each is split
 * into a free pool with a default starting count and a paid pool that starts at zero. Consuming
 * draws from the free pool first and falls back to the paid pool, returning false when both are
 * empty. Adding only grows the paid pool. The static unlimited flag changes only the reported
 * totals, not consumption.
 */
package com.dalrerio.ui.business.pay;

import com.dalrerio.library.base.Prefs;

public class TipQuota {

    // When set, the total counts are reported as 99
    public static boolean unlimited = false;
    public static void addPayedTips(int count) {
        int tipCount = getPayedTipCount();
        tipCount += count;
        Prefs.putInt("payed_tip_count", tipCount);
    }

    /**
     * Example: with free 1 and paid 3, the first call stores free 0; the next call sees free 0 and
     * stores paid 2.
     */
    public static boolean consumeTip() {
        String key;
        int tipCount = getFreeTipCount();
        if (tipCount > 0) {
            key = "free_tip_count";
        } else {
            tipCount = getPayedTipCount();
            if (tipCount > 0) {
                key = "payed_tip_count";
            } else {
                return false;
            }
        }
        tipCount -= 1;
        Prefs.putInt(key, tipCount);
        return true;
    }

    public static int getFreeTipCount() {
        // Until something is written, the free hint count reads as 6, so a fresh install starts
        // with six free hints.
        return Prefs.getInt("free_tip_count", 6);
    }

    public static void addPayedAutoFill(int count) {
        int tipCount = getPayedAutoFillCount();
        tipCount += count;
        Prefs.putInt("payed_auto_fill_count", tipCount);
    }

    public static int getPayedTipCount() {
        return Prefs.getInt("payed_tip_count", 0);
    }

    public static int getTotalTipCount() {
        // Example: free 6 plus paid 2 reports 8, unless unlimited is set.
        return unlimited ? 99 : (getFreeTipCount() + getPayedTipCount());
    }

    /**
     * Same free-then-paid order as consumeTip, on the auto-fill keys.
     */
    public static boolean consumeAutoFill() {
        String key;
        int tipCount = getFreeAutoFillCount();
        if (tipCount > 0) {
            key = "free_auto_fill_count";
        } else {
            tipCount = getPayedAutoFillCount();
            if (tipCount > 0) {
                key = "payed_auto_fill_count";
            } else {
                return false;
            }
        }
        tipCount -= 1;
        Prefs.putInt(key, tipCount);
        return true;
    }

    public static int getFreeAutoFillCount() {
        // Reads as 2 free auto-fills before any write.
        return Prefs.getInt("free_auto_fill_count", 2);
    }

    public static int getPayedAutoFillCount() {
        return Prefs.getInt("payed_auto_fill_count", 0);
    }

    public static int getTotalAutoFillCount() {
        return unlimited ? 99 : (getFreeAutoFillCount() + getPayedAutoFillCount());
    }
}
