/*
 * Parses one product's JSON into id, type, price, title and description, keeping the raw JSON for
 * toString.
 */
package com.dalrerio.ui.business.purchase;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String skuId;
    String json;

    String productId;
    String type;
    String price;
    String title;
    String description;

    public SkuDetails(String skuId, String json) throws JSONException {
        this.skuId = skuId;
        this.json = json;
        // Missing keys become empty strings through optString; only malformed JSON throws
        // JSONException.
        JSONObject jsonObject = new JSONObject(this.json);
        productId = jsonObject.optString("productId");
        type = jsonObject.optString("type");
        price = jsonObject.optString("price");
        title = jsonObject.optString("title");
        description = jsonObject.optString("description");
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
