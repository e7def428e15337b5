// Not part of Play Billing's API: the store behind the billing stand-in. It sells the products a
// caller lists, and answers every purchase flow as cancelled unless a test's own call has marked
// that product paid or its payment pending; each such flow makes one purchase with a new token,
// owned until consumed, and a pending one is paid only when a test's own call marks it paid.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class StandInPlayStore {
    static final Map<String, ProductDetails> products = new HashMap<>();
    static final Map<String, String> productTypes = new HashMap<>();
    static final Set<String> paidProducts = new HashSet<>();
    static final Set<String> pendingProducts = new HashSet<>();
    static final List<Purchase> owned = new ArrayList<>();
    static final Set<String> paidTokens = new HashSet<>();

    private StandInPlayStore() {
    }

    public static synchronized void reset() {
        products.clear();
        productTypes.clear();
        paidProducts.clear();
        pendingProducts.clear();
        owned.clear();
        paidTokens.clear();
    }

    public static synchronized void addProduct(String productId, String productType, long priceMicros, String currency) {
        products.put(productId, new ProductDetails(productId, priceMicros, currency));
        productTypes.put(productId, productType);
    }

    /** A test's own call: this product's pending purchase is paid, or else its next purchase flow is. */
    public static synchronized void markPaid(String productId) {
        for (Purchase purchase : owned) {
            if (purchase.pending && purchase.getProducts().contains(productId)) {
                purchase.pending = false;
                paidTokens.add(purchase.getPurchaseToken() + "/" + productId);
                return;
            }
        }
        paidProducts.add(productId);
    }

    /** A test's own call: the next purchase flow for this product ends with its payment pending. */
    public static synchronized void markPending(String productId) {
        pendingProducts.add(productId);
    }

    /** Whether the store took payment for this purchase token and product. */
    public static synchronized boolean isPaid(String purchaseToken, String productId) {
        return paidTokens.contains(purchaseToken + "/" + productId);
    }

    public static synchronized boolean owns(String productId) {
        for (Purchase purchase : owned) {
            if (purchase.getProducts().contains(productId)) return true;
        }
        return false;
    }

    public static synchronized boolean isAcknowledged(String productId) {
        for (Purchase purchase : owned) {
            if (purchase.getProducts().contains(productId)) return purchase.isAcknowledged();
        }
        return false;
    }

    static synchronized Purchase pay(String productId) {
        boolean pending = pendingProducts.remove(productId);
        if (!pending && !paidProducts.remove(productId)) return null;
        Purchase purchase = new Purchase(productId, UUID.randomUUID().toString());
        purchase.pending = pending;
        owned.add(purchase);
        if (!pending) paidTokens.add(purchase.getPurchaseToken() + "/" + productId);
        return purchase;
    }

    static synchronized List<Purchase> owned(String productType) {
        List<Purchase> result = new ArrayList<>();
        for (Purchase purchase : owned) {
            if (productType.equals(productTypes.get(purchase.getProducts().get(0)))) result.add(purchase);
        }
        return result;
    }

    static synchronized Purchase find(String purchaseToken) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) return purchase;
        }
        return null;
    }
}
