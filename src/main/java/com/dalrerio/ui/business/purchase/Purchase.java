/*
 * Wraps one purchase record reported by the billing service. The constructor keeps the raw JSON,
 * the item type and the signature. It parses the JSON once to pull out the sku and purchase token,
 * and Inventory keys purchases by that sku.
 */
package com.dalrerio.ui.business.purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it (its JSON and signature).
 */
public class Purchase {
    private final String itemType;
    private final String sku;
    private final String token;
    private final String json;
    private final String signature;

    public Purchase(String itemType, String json, String signature) throws JSONException {
        this.itemType = itemType;
        this.json = json;
        this.signature = signature;
        // A malformed json string throws JSONException here, so no half-built Purchase is
        // returned. A missing productId or purchaseToken becomes an empty string through optString
        // rather than failing.
        JSONObject object = new JSONObject(json);
        sku = object.optString("productId");
        token = object.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "):" + json;
    }
}
