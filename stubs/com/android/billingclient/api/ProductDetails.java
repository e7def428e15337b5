// Stand-in for Play Billing's product details: a one-time offer with its price.
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Currency;

public class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails offer;

    ProductDetails(String productId, long priceMicros, String currency) {
        this.productId = productId;
        this.offer = new OneTimePurchaseOfferDetails(priceMicros, currency);
    }

    public String getProductId() {
        return productId;
    }

    /**
     * Never null here, whatever the product type; Play Billing gives null for subscriptions.
     */
    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return offer;
    }

    public static class OneTimePurchaseOfferDetails {
        private final long priceMicros;
        private final String currency;

        OneTimePurchaseOfferDetails(long priceMicros, String currency) {
            this.priceMicros = priceMicros;
            this.currency = currency;
        }

        public long getPriceAmountMicros() {
            return priceMicros;
        }

        public String getPriceCurrencyCode() {
            return currency;
        }

        public String getFormattedPrice() {
            NumberFormat format = NumberFormat.getCurrencyInstance();
            format.setCurrency(Currency.getInstance(currency));
            return format.format(priceMicros / 1_000_000d);
        }
    }
}
