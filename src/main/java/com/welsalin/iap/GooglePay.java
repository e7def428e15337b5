/*
 * Connects the Google Play Billing client to a Unity game through one static instance: Unity calls
 * static methods such as initialize, loadProducts, pay and restore, and results go back through
 * UnitySendMessage to the "Managers" object. Each billing call goes through runOnReady, which runs
 * it on the activity's UI thread once the client is connected, or queues it and starts a
 * connection whose setup callback drains the queue. Purchases from the purchase listener,
 * queryPurchase and doRestore are passed to mVerifier.verifyPurchase, and the scan paths track
 * tokens in mProcessingPurchases until onVerifyEnd releases them. confirmPurchase acknowledges or
 * consumes a purchase by the product type from loadProducts' JSON and reports the outcome,
 * persisting acknowledged non-consumable tokens so later scans skip them. loadProducts must run
 * first, because type checks and product queries read the id map it sets.
 */
package com.welsalin.iap;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.unity3d.player.UnityPlayer;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Currency;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePay {
    static final String TAG = "GooglePay";
    /**
     * Set once by initialize; every static entry point returns null, 0 or nothing while it is
     * still null.
     */
    private static GooglePay sInstance;
    private static final String PREF_NAME = "pay";
    private static final String PREF_KEY_TOKENS = "tokens";
    /**
     * Type codes expected as the values of the loadProducts JSON, keyed by product id.
     */
    private static final int TYPE_CONSUMABLE = 0;
    private static final int TYPE_NON_CONSUMABLE = 1;
    private static final int TYPE_SUBSCRIPTION = 2;
    /**
     * Billing work queued by runOnReady while disconnected; runPendingActions runs and clears it
     * once setup finishes.
     */
    private final ArrayList<Runnable> mPendingActions = new ArrayList<>();
    /**
     * Weak so the activity can be released; each use checks for null and then skips the work.
     */
    private final WeakReference<Activity> mActivity;
    private final BillingClient mBillingClient;
    private final PurchaseVerifier mVerifier;
    private List<ProductDetails> mProductDetails;
    private JSONObject mProductIds;
    private boolean mConnecting = false;
    private boolean mConnected = false;
    /**
     * Product whose billing flow is open, set by launchBilling and cleared by onPurchasesUpdated
     * so a later error is reported only once.
     */
    private String mPurchasingId;

    /**
     * Tokens given to the verifier by handleHistoryPurchase and not yet released by onVerifyEnd,
     * so one purchase is not verified twice at once.
     */
    private Set<String> mProcessingPurchases = new HashSet<>();
    /**
     * Count of purchase queries still outstanding; queryPurchase sets it to 2 for its INAPP and
     * SUBS queries and will not start again until both have answered.
     */
    private int mQueryPurchaseTask = 0;
    /**
     * Countdown for loadProducts: set to 1 for its single product-details load, and queryPurchase
     * runs when it reaches 0.
     */
    private int mOutAppPurchaseTask = 0;

    /**
     * Tokens of acknowledged non-consumables, mirrored in shared preferences under PREF_KEY_TOKENS
     * and read by isPurchaseVerified.
     */
    private ArrayList<String> mVerifiedTokens = new ArrayList<>();

    private GooglePay(Activity activity, String accountToken) {
        mActivity = new WeakReference<>(activity);
        mVerifier = new PurchaseVerifier(this, accountToken);

        // Pending purchases are enabled for one-time products; every update goes to
        // onPurchasesUpdated.
        mBillingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .setListener(this::onPurchasesUpdated)
                .build();

        // 加载本地存储的已验证的token
        loadVerifiedTokens();

        // Started after the tokens are loaded, so isPurchaseVerified has the stored list before
        // any queued scan can run.
        startConnection();
    }

    private static void debug(String m) {
    }

    /**
     * Uses cached product details when present, otherwise reloads them all; a product still
     * missing after the reload is reported as failed with the reason "network".
     */
    private void doPay(String productId) {
        runOnReady(() -> loadSkuDetails(productId, product -> {
            if (product != null) {
                launchBilling(product);
            } else {
                notifyPurchaseFailed(productId, "network");
            }
        }));
    }

    /**
     * Scans only in-app (non-subscription) purchases and sends each one, verified or not, through
     * handleHistoryPurchase.
     */
    private void doRestore() {
        runOnReady(() -> {
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build();
            mBillingClient.queryPurchasesAsync(params, (billingResult, purchases) -> {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Purchase p : purchases) {
                        handleHistoryPurchase(p);
                    }
                }
                // Runs even when the query fails, so Unity always receives the finished signal.
                notifyRestoreFinished();
            });
        });
    }

    /**
     * Linear search of the last loaded details; returns null before any load or when the id was
     * not returned.
     */
    private ProductDetails findProductDetails(String productId) {
        if (mProductDetails != null && !mProductDetails.isEmpty()) {
            for (ProductDetails product : mProductDetails) {
                if (productId.equals(product.getProductId())) {
                    return product;
                }
            }
        }
        return null;
    }

    /**
     * Returns null when not initialized, when the product is unknown, or when it has no one-time
     * offer details.
     */
    public static String getCurrencyCode(String productId) {
        if (sInstance == null) {
            debug("not initialized");
            return null;
        }
        ProductDetails product = sInstance.findProductDetails(productId);
        if (product == null) {
            return null;
        }
        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = product.getOneTimePurchaseOfferDetails();
        if (oneTimePurchaseOfferDetails != null) {
            return oneTimePurchaseOfferDetails.getPriceCurrencyCode();
        }

        return null;
    }

    /**
     * Maps a billing response code to the reason string sent to Unity; any code not listed becomes
     * "unknown".
     */
    private String getErrorMessage(int code) {
        switch (code) {
            case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
                return "billing_unavailable";
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                return "developer_error";
            case BillingClient.BillingResponseCode.USER_CANCELED:
                return "user_canceled";
            case BillingClient.BillingResponseCode.OK:
                return "ok";
            case BillingClient.BillingResponseCode.ERROR:
                return "error";
            case BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED:
                return "feature_not_supported";
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                return "item_already_owned";
            case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                return "item_not_owned";
            case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
                return "item_unavailable";
            case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
                return "service_disconnected";
            case BillingClient.BillingResponseCode.SERVICE_TIMEOUT:
                return "service_timeout";
            case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
                return "service_unavailable";
        }

        return "unknown";
    }

    private ProductDetails.OneTimePurchaseOfferDetails getOneTimeDetail(String productId) {
        ProductDetails product = findProductDetails(productId);
        if (product == null) {
            return null;
        }
        return product.getOneTimePurchaseOfferDetails();
    }

    /**
     * Returns the store's already formatted price string, or null in the same cases as
     * getCurrencyCode.
     */
    public static String getPrice(String productId) {
        if (sInstance == null) {
            debug("not initialized");
            return null;
        }
        ProductDetails product = sInstance.findProductDetails(productId);
        if (product == null) {
            return null;
        }
        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = product.getOneTimePurchaseOfferDetails();
        if (oneTimePurchaseOfferDetails != null) {
            return oneTimePurchaseOfferDetails.getFormattedPrice();
        }

        return null;
    }

    /**
     * Returns 0 rather than null when not initialized, unknown, or without one-time offer details.
     */
    public static long getPriceAmountMicros(String productId) {
        if (sInstance == null) {
            debug("not initialized");
            return 0;
        }
        ProductDetails product = sInstance.findProductDetails(productId);
        if (product == null) {
            return 0;
        }
        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = product.getOneTimePurchaseOfferDetails();
        if (oneTimePurchaseOfferDetails != null) {
            return oneTimePurchaseOfferDetails.getPriceAmountMicros();
        }

        return 0;
    }

    /**
     * Scales the one-time price by rate and formats it in the device's default locale with the
     * product's currency; for example 1990000 micros is 1.99, and a rate of 0.5 gives 0.995 before
     * formatting.
     */
    public static String getPriceWithRate(String productId, float rate) {
        if (sInstance == null) {
            debug("not initialized");
            return null;
        }
        ProductDetails product = sInstance.findProductDetails(productId);
        if (product == null) {
            return null;
        }
        ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = product.getOneTimePurchaseOfferDetails();
        if (oneTimePurchaseOfferDetails != null) {
            String priceCurrencyCode = oneTimePurchaseOfferDetails.getPriceCurrencyCode();
            // Micros are millionths of the currency unit, so dividing by 1000000 gives the amount.
            double amount = (double) oneTimePurchaseOfferDetails.getPriceAmountMicros() / 1000000;
            NumberFormat currencyInstance = NumberFormat.getCurrencyInstance();
            currencyInstance.setCurrency(Currency.getInstance(priceCurrencyCode));
            return currencyInstance.format(amount * rate);
        }

        return null;
    }

    /**
     * Builds the success payload, for example
     * {"pId":"gem_100","revenue":1.99,"currency":"USD","iapEnv":...}.
     */
    private String getPurchaseInfoStr(String productId, double price, String currencyCode, String iapEnv) {
        JSONObject json = new JSONObject();
        try {
            json.put("pId", productId);
            json.put("revenue", price);
            json.put("currency", currencyCode);
            json.put("iapEnv", iapEnv);
        } catch (JSONException ignored) {}
        return json.toString();
    }

    /**
     * Skips a token that is already being verified; otherwise marks it busy before handing it to
     * the verifier, and onVerifyEnd clears that mark.
     */
    private void handleHistoryPurchase(Purchase p) {
        if (isInProcessing(p)) {
            debug("Purchase is in processing!");
            debug(" " + p);
            return;
        }
        mProcessingPurchases.add(p.getPurchaseToken());
        mVerifier.verifyPurchase(p);
    }

    /**
     * Only the first call creates the instance; later calls are ignored, even with a different
     * activity or token.
     */
    public static void initialize(Activity activity, String accountToken) {
        if (sInstance == null) {
            sInstance = new GooglePay(activity, accountToken);
        }
    }

    private boolean isConsumable(String productId) {
        // optInt returns -1 for ids missing from the map, which matches no type, so unknown
        // products are neither consumable, non-consumable nor subscription.
        return mProductIds.optInt(productId, -1) == TYPE_CONSUMABLE;
    }

    private boolean isInProcessing(Purchase p) {
        return mProcessingPurchases != null && mProcessingPurchases.contains(p.getPurchaseToken());
    }

    private boolean isNonConsumable(String productId) {
        return mProductIds.optInt(productId, -1) == TYPE_NON_CONSUMABLE;
    }

    /**
     * Linear lookup in the persisted list; only acknowledged non-consumables are ever added to it.
     */
    private boolean isPurchaseVerified(Purchase purchase) {
        return mVerifiedTokens.contains(purchase.getPurchaseToken());
    }

    private boolean isSubscription(String productId) {
        return mProductIds.optInt(productId, -1) == TYPE_SUBSCRIPTION;
    }

    /**
     * Does nothing if the activity is gone; the result arrives later through onPurchasesUpdated.
     */
    private void launchBilling(ProductDetails sku) {
        Activity activity = mActivity.get();
        if (activity == null) {
            return;
        }
        mPurchasingId = sku.getProductId();
        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(
                        Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(sku)
                                .build()))
                .build();
        mBillingClient.launchBillingFlow(activity, params);
    }

    /**
     * Requires mProductIds from loadProducts; without it the method returns without querying and
     * without running completed.
     */
    private void loadInAppSkuDetails(Runnable completed) {
        if (mProductIds == null) {
            debug("No InApp sku IDs");
            return;
        }
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        Iterator<String> iter = mProductIds.keys();
        while (iter.hasNext()) {
            String productId = iter.next();
            // 根据产品类型使用对应SkuType获取产品
            String skuType = isSubscription(productId) ? "subs" : "inapp";
            productList.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId)
                    .setProductType(skuType)
                    .build());
        }
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();
        // Replaces the cache with whatever list comes back, whatever the response code, then runs
        // completed so the waiting caller can look up again.
        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams, (billingResult, productDetailsList) -> {
            debug("loadInAppSkuDetails => " + billingResult.getResponseCode());
            debug("" + productDetailsList);
            mProductDetails = productDetailsList;
            if (completed != null) {
                completed.run();
            }
        });
    }

    /**
     * Expects a JSON object such as {"gem_100":0,"no_ads":1,"vip":2}; invalid JSON leaves the
     * previous map and cache unchanged.
     */
    public static void loadProducts(String json) {
        if (sInstance == null) {
            debug("not initialized");
            return;
        }
        try {
            sInstance.mOutAppPurchaseTask = 1;
            Runnable completed = () -> {
                // Reaches 0 after the single product-details load, which then triggers a scan for
                // unhandled purchases.
                sInstance.mOutAppPurchaseTask--;
                if (sInstance.mOutAppPurchaseTask == 0) {
                    sInstance.queryPurchase();
                }
            };
            sInstance.mProductIds = new JSONObject(json);
            sInstance.runOnReady(() -> sInstance.loadInAppSkuDetails(completed));
        } catch (JSONException e) {
            debug("invalid params:" + e);
        }
    }

    /**
     * The consumer always receives a result, but it may be null if the reload does not include the
     * id.
     */
    private void loadSkuDetails(String productId, Consumer<ProductDetails> consumer) {
        ProductDetails product = findProductDetails(productId);
        if (product != null) {
            consumer.accept(product);
        } else {
            loadInAppSkuDetails(() -> consumer.accept(findProductDetails(productId)));
        }
    }

    /**
     * Rebuilds mVerifiedTokens from the JSON array stored by saveVerifiedToken; any read or parse
     * error leaves the list empty or partly filled and is only logged.
     */
    private void loadVerifiedTokens() {
        try {
            mVerifiedTokens.clear();
            SharedPreferences sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            String jsonStr = sharedPreferences.getString(PREF_KEY_TOKENS, null);
            if (!TextUtils.isEmpty(jsonStr)) {
                JSONArray arr = new JSONArray(jsonStr);
                for (int i = 0; i < arr.length(); i++) {
                    mVerifiedTokens.add(arr.getString(i));
                }
            }
        } catch (Exception e) {
            debug("get token error:" + e.getMessage());
        }

    }

    private void notifyRestoreFinished() {
        // Sent with an empty payload as the end signal for restore.
        UnityPlayer.UnitySendMessage("Managers", "OnNotifyRestoreFinished", "");
    }

    private void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        debug("onPurchasesUpdated:" + result.getDebugMessage());
        // A failed or cancelled flow is reported only if a purchase was started here, for example
        // "gem_100,user_canceled".
        if(result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            if (mPurchasingId != null) {
                notifyPurchaseFailed(mPurchasingId, getErrorMessage(result.getResponseCode()));
                mPurchasingId = null;
            }
            return;
        }
        // An OK result without a purchase list triggers a full scan instead.
        if (purchases == null) {
            queryPurchase();
            return;
        }
        for (Purchase p : purchases) {
            // Only PURCHASED purchases are verified; pending ones are left for later scans.
            if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                mVerifier.verifyPurchase(p);
            }
        }
        mPurchasingId = null;
    }

    public static void pay(String productId) {
        if (sInstance == null) {
            debug("not initialized");
            return;
        }
        sInstance.doPay(productId);
    }

    /**
     * Scans in-app and subscription purchases and verifies only those whose tokens are not in the
     * verified list.
     */
    private void queryPurchase() {
        runOnReady(() -> {
            // Returns while either of the previous scan's two callbacks is still outstanding.
            if (mQueryPurchaseTask != 0) {
                return;
            }
            mQueryPurchaseTask = 2;
            PurchasesResponseListener responseListener = (result, purchaseList) -> {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (Purchase p : purchaseList) {
                        if (!isPurchaseVerified(p)) {
                            handleHistoryPurchase(p);
                        }
                    }
                }
                // Each listener call decrements, so after both queries answer the counter is back
                // to 0 and a new scan may start.
                mQueryPurchaseTask--;
            };
            mBillingClient.queryPurchasesAsync(BillingClient.ProductType.INAPP, responseListener);
            mBillingClient.queryPurchasesAsync(BillingClient.ProductType.SUBS, responseListener);
        });
    }

    public static void restore() {
        if (sInstance == null) {
            debug("not initialized");
            return;
        }
        sInstance.doRestore();
    }

    /**
     * Always runs on the UI thread, so the connection flags and the pending list are only touched
     * there.
     */
    private void runOnReady(Runnable action) {
        runOnUiThread(() -> {
            if (mConnected) {
                action.run();
            } else {
                mPendingActions.add(action);
                // startConnection ignores the call if a connection attempt is already under way,
                // so queued actions wait for that attempt.
                startConnection();
            }
        });
    }

    private void runOnUiThread(Runnable action) {
        Activity a = mActivity.get();
        if (a == null) {
            return;
        }
        a.runOnUiThread(action);
    }

    /**
     * Skips duplicates, then saves the whole list again so the preferences always mirror
     * mVerifiedTokens.
     */
    private void saveVerifiedToken(String token) {
        try {
            for(int i = 0; i < mVerifiedTokens.size(); i++) {
                String s = mVerifiedTokens.get(i);
                if (s.equals(token)) {
                    return;
                }
            }
            SharedPreferences sharedPreferences = getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            mVerifiedTokens.add(token);
            sharedPreferences.edit().putString(PREF_KEY_TOKENS, mVerifiedTokens.toString()).apply();
        } catch (Exception e) {
            debug("save token error:" + e.getMessage());
        }
    }

    /**
     * Ignored before initialize; otherwise forwards the token to the verifier.
     */
    public static void setAccountToken(String accountToken) {
        if (sInstance == null) {
            debug("not initialized");
            return;
        }
        sInstance.mVerifier.setAccountToken(accountToken);
    }

    private void startConnection() {
        if (mConnecting) {
            debug("Still in connecting, ignore");
            return;
        }
        mConnecting = true;
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                mConnected = false;
                mConnecting = false;
                debug("onBillingServiceDisconnected");
            }

            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                debug("onBillingSetupFinished:" + billingResult.getResponseCode());
                mConnected = true;
                mConnecting = false;
                runOnUiThread(this::runPendingActions);
            }

            private void runPendingActions() {
                for (Runnable action : mPendingActions) {
                    action.run();
                }
                mPendingActions.clear();
            }
        });
    }

    /**
     * Non-consumables and subscriptions are acknowledged, consumables are consumed, and unknown
     * ids are only logged, so Unity hears nothing for them.
     */
    void confirmPurchase(String productId, String purchaseToken, String iapEnv) {
        if (isNonConsumable(productId) || isSubscription(productId)) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build();
            mBillingClient.acknowledgePurchase(params, billResult -> {
                int responseCode = billResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // Only non-consumable tokens are stored, so subscriptions and consumables stay
                    // eligible for later scans.
                    if (isNonConsumable(productId)) {
                        saveVerifiedToken(purchaseToken);
                    }
                    notifyPurchaseSuccess(productId, iapEnv);
                } else {
                    notifyPurchaseFailed(productId, getErrorMessage(responseCode));
                }
            });
        } else if (isConsumable(productId)) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchaseToken)
                    .build();
            mBillingClient.consumeAsync(consumeParams, (billResult, outToken) -> {
                int responseCode = billResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    notifyPurchaseSuccess(productId, iapEnv);
                } else {
                    notifyPurchaseFailed(productId, getErrorMessage(responseCode));
                }
            });
        } else {
            debug("unknown type of product: " + productId);
        }
    }

    /**
     * Returns null once the activity has been released.
     */
    Context getContext() {
        return mActivity.get();
    }

    /**
     * Payload is "productId,reason".
     */
    void notifyPurchaseFailed(String productId, String reason) {
        UnityPlayer.UnitySendMessage("Managers", "OnPurchaseFail",
                String.format("%s,%s", productId, reason));
    }

    /**
     * Price and currency come from the one-time offer; without one, for example for a
     * subscription, revenue is 0 and currency is empty.
     */
    void notifyPurchaseSuccess(String productId, String iapEnv) {
        // 获取商品价格信息
        ProductDetails.OneTimePurchaseOfferDetails d = getOneTimeDetail(productId);
        double price = 0;
        String currencyCode = "";
        if (d != null) {
            price = (double)d.getPriceAmountMicros() / 1000000;
            currencyCode = d.getPriceCurrencyCode();
        }
        UnityPlayer.UnitySendMessage("Managers", "OnPurchaseSuccess", getPurchaseInfoStr(productId, price, currencyCode, iapEnv));
    }

    /**
     * Releases the token taken in handleHistoryPurchase, so a later scan or restore may submit it
     * again.
     */
    void onVerifyEnd(PendingPurchase pp) {
        mProcessingPurchases.remove(pp.purchaseToken);
    }

}
