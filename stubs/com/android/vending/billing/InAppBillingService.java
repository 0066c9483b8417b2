package com.android.vending.billing;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Google Play in-app billing service (IInAppBillingService v3, bound from the
 * Play Store app), which is not rebuilt here. It answers as a store where nothing is paid:
 * billing is supported, no purchase is owned and every purchase flow ends cancelled, without a
 * purchase. Only a test's own call to setPaid(true) makes a purchase flow end paid; the item is
 * then owned until it is consumed. Results use the billing protocol's response codes and extras.
 */
public final class InAppBillingService {
    public static final int RESPONSE_OK = 0;
    public static final int RESPONSE_USER_CANCELED = 1;
    public static final int RESPONSE_ITEM_ALREADY_OWNED = 7;
    public static final int RESPONSE_ITEM_NOT_OWNED = 8;

    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    private static boolean paid;
    /** Owned purchases: token -> purchase JSON. */
    private static final Map<String, String> owned = new LinkedHashMap<>();
    private static int orders;

    private InAppBillingService() {
    }

    /** For tests only: true makes later purchase flows end paid. */
    public static synchronized void setPaid(boolean paid) {
        InAppBillingService.paid = paid;
        if (!paid) {
            owned.clear();
        }
    }

    public static int isBillingSupported(String packageName, String type) {
        return RESPONSE_OK;
    }

    /** The JSON of each owned purchase of the given type. */
    public static synchronized List<String> getPurchases(String packageName, String type) {
        List<String> result = new ArrayList<>();
        for (String json : owned.values()) {
            if (type.equals(field(json, "itemType"))) {
                result.add(json);
            }
        }
        return result;
    }

    /**
     * Runs a purchase flow for the sku and returns its result data. Unpaid: cancelled. Paid: the
     * purchase's JSON, or ITEM_ALREADY_OWNED when the sku is owned already.
     */
    public static synchronized Intent buy(String packageName, String sku, String type, String payload) {
        Intent data = new Intent();
        if (!paid) {
            return data.putExtra(RESPONSE_CODE, RESPONSE_USER_CANCELED);
        }
        for (String json : owned.values()) {
            if (sku.equals(field(json, "productId"))) {
                return data.putExtra(RESPONSE_CODE, RESPONSE_ITEM_ALREADY_OWNED);
            }
        }
        orders++;
        String token = packageName + "." + sku + "." + orders;
        try {
            String json = new JSONObject()
                    .put("orderId", "stand-in." + orders)
                    .put("packageName", packageName)
                    .put("productId", sku)
                    .put("itemType", type)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("developerPayload", payload)
                    .put("purchaseToken", token)
                    .toString();
            owned.put(token, json);
            return data.putExtra(RESPONSE_CODE, RESPONSE_OK)
                    .putExtra(INAPP_PURCHASE_DATA, json)
                    .putExtra(INAPP_DATA_SIGNATURE, "");
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized int consumePurchase(String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESPONSE_OK : RESPONSE_ITEM_NOT_OWNED;
    }

    private static String field(String json, String key) {
        try {
            return new JSONObject(json).optString(key);
        } catch (JSONException e) {
            return "";
        }
    }
}
