/*
 * Holds the product id and purchase token of one purchase awaiting server verification. It is
 * built either from a billing Purchase or from stored JSON, and toJson writes it back out.
 * Equality and hashing use only the token, so removing an entry from a list matches any entry with
 * the same token, whatever its product id.
 */
package com.welsalin.iap;

import com.android.billingclient.api.Purchase;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

class PendingPurchase {
    public String productId;
    public String purchaseToken;

    public PendingPurchase(Purchase item) {
        // Only the first product listed on the purchase is kept.
        productId = item.getProducts().get(0);
        purchaseToken = item.getPurchaseToken();
    }

    public PendingPurchase(JSONObject obj) {
        productId = obj.optString("productId");
        purchaseToken = obj.optString("purchaseToken");
    }

    public JSONObject toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("productId", productId);
            obj.put("purchaseToken", purchaseToken);
        } catch (JSONException ignored) {}
        return obj;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PendingPurchase that = (PendingPurchase) o;
        return Objects.equals(purchaseToken, that.purchaseToken);
    }

    @Override
    public int hashCode() {
        return Objects.hash(purchaseToken);
    }
}
