/*
 * Keeps a queue of unverified purchases, saved as a JSON array in shared preferences, and sends
 * them to a server one at a time. A new purchase is appended and saved, then
 * verifyPendingPurchases sends the head of the queue unless a request is already in flight. The
 * JSON code in the server's reply decides the outcome: success confirms the purchase through
 * GooglePay and moves on to the next entry, other codes report a failure string, and network or
 * unknown-server results keep the entry queued. A kept entry is sent again by a later
 * setAccountToken or verifyPurchase call.
 */
package com.welsalin.iap;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseVerifier {
    private static final String PREF_NAME = "purchases";
    private static final String PREF_KEY_TOKENS = "tokens";

    /*  参数错误 */
    private static final int VERIFY_RESULT_PARAMS_ERROR = 400;
    private static final int VERIFY_RESULT_UNAUTHORIZED = 401;
    private static final int VERIFY_RESULT_FORBIDDEN = 403;
    private static final int VERIFY_RESULT_ILLEGAL_TOKEN = -1;
    private static final int VERIFY_RESULT_SUCCESS = 0;

    /**
     * Both are produced locally by parseResponse: -3 when the reply JSON has no code, and -2 when
     * the call fails, the status is not 2xx, there is no body, or the body cannot be parsed.
     */
    private static final int VERIFY_RESULT_UNKNOWN_SERVER_ERROR = -3;
    private static final int VERIFY_RESULT_NETWORK_ERROR = -2;

    private static final int VERIFY_RESULT_PURCHASE_UNAUTHORIZED = 40001001;  // 认证错误
    private static final int VERIFY_RESULT_INVALID_PRODUCT = 40001002;    // 非法的商品
    private static final int VERIFY_RESULT_USER_ATTACKING = 40001003;
    private static final int VERIFY_RESULT_GET_PRODUCT_FAIL = 40001004;
    private static final int VERIFY_RESULT_INVALID_VALUE =  40001005;

    private final GooglePay mGooglePay;
    private final String mBaseServerUrl;
    /**
     * True while a request is outstanding, so only one purchase is sent at a time; both callbacks
     * clear it.
     */
    private boolean mVerifying = false;
    /**
     * Queue of unverified purchases mirrored in preferences; it is also the lock for loading,
     * saving and the queue checks.
     */
    private final ArrayList<PendingPurchase> mPendingTokens = new ArrayList<>();
    /**
     * Created on the first request and reused after that.
     */
    private OkHttpClient mHttpClient;
    /**
     * Sent as the session header on each request.
     */
    private String mAccountToken;

    public PurchaseVerifier(GooglePay googlePay, String baseServerUrl) {
        mGooglePay = googlePay;
        mBaseServerUrl = baseServerUrl;
        // Restores saved entries first, so they are included in the next verification.
        loadPurchaseTokens();
    }

    private static void debug(String text) {
    }

    /**
     * Supplies the versionName for the X-CLIENT header, or an empty string when there is no
     * context or the package lookup fails.
     */
    private String getClientVersion() {
        Context ctx = mGooglePay.getContext();
        if (ctx == null) {
            return "";
        }

        PackageManager pm = ctx.getPackageManager();
        try {
            return pm.getPackageInfo(ctx.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private SharedPreferences getPrefs() {
        return mGooglePay.getContext().getSharedPreferences(
                PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Maps a result code to the string passed to notifyPurchaseFailed; for example, 40001002 gives
     * "verify_invalid_product", and any unlisted code gives "verify_unknown".
     */
    private String getVerifyErrorStr( int code) {
        switch(code){
            case VERIFY_RESULT_PARAMS_ERROR:
                return "verify_params_error";
            case VERIFY_RESULT_UNAUTHORIZED:
                return "verify_unauthorized";
            case VERIFY_RESULT_FORBIDDEN:
                return "verify_forbidden";
            case VERIFY_RESULT_ILLEGAL_TOKEN:
                return "verify_illegal_token";
            case VERIFY_RESULT_NETWORK_ERROR:
                return "verify_network_error";
            case VERIFY_RESULT_UNKNOWN_SERVER_ERROR:
                return "verify_unknown_server_error";

            case VERIFY_RESULT_PURCHASE_UNAUTHORIZED:
                return "verify_purchase_unauthorized";
            case VERIFY_RESULT_INVALID_PRODUCT:
                return "verify_invalid_product";
            case VERIFY_RESULT_USER_ATTACKING:
                return "verify_user_attacking";
            case VERIFY_RESULT_GET_PRODUCT_FAIL:
                return "verify_get_product_fail";
            case VERIFY_RESULT_INVALID_VALUE:
                return "verify_invalid_value";
        }
        return "verify_unknown";
    }

    private void loadPurchaseTokens() {
        synchronized (mPendingTokens){
            String text = getPrefs().getString(PREF_KEY_TOKENS, null);
            if (!TextUtils.isEmpty(text)) {
                try {
                    // Malformed text throws here before any entry is added, so the queue stays
                    // empty.
                    JSONArray array = new JSONArray(text);
                    for (int i = 0; i < array.length(); i++) {
                        PendingPurchase item = new PendingPurchase(array.optJSONObject(i));
                        mPendingTokens.add(item);
                    }
                } catch (JSONException e) {
                    debug("purchase data corrupted");
                }
            }
        }
    }

    private void removePurchaseToken(PendingPurchase purchase) {
        // Rewrites preferences only when an entry with an equal token was actually removed.
        if (mPendingTokens.remove(purchase)) {
            savePurchaseTokens();
        }
    }

    /**
     * Rewrites the whole queue as one array; apply commits the edit asynchronously.
     */
    private void savePurchaseTokens() {
        synchronized (mPendingTokens){
            try {
                JSONArray array = new JSONArray();
                for (int i = 0; i < mPendingTokens.size(); i++) {
                    array.put(i, mPendingTokens.get(i).toJson());
                }

                getPrefs().edit()
                        .putString(PREF_KEY_TOKENS, array.toString())
                        .apply();
            } catch (JSONException ignored) {}
        }
    }

    private void verifyPendingPurchases() {
        synchronized (mPendingTokens){
            if(mVerifying){
                debug("wait verify complete");
                return;
            }

            if(mPendingTokens.isEmpty()){
                debug("no pending purchase to verify");
                return;
            }

            // The head stays queued until its reply arrives; onResponse decides whether it is
            // removed.
            verifyPurchase(mPendingTokens.get(0));
        }

    }

    public void setAccountToken(String accountToken) {
        mAccountToken = accountToken;
        verifyPendingPurchases();
    }

    /**
     * Saves the purchase before any request is sent, so it is still queued if no reply ever
     * arrives.
     */
    public void verifyPurchase(Purchase purchase) {
        synchronized (mPendingTokens){
            PendingPurchase pending = new PendingPurchase(purchase);
            mPendingTokens.add(pending);
            savePurchaseTokens();
        }
        verifyPendingPurchases();
    }


    /**
     * Posts {productId, purchaseToken} to the base URL followed by the query path; no separator is
     * inserted between them.
     */
    private void verifyPurchase(@NonNull PendingPurchase purchase) {
        if (mVerifying) {
            debug("verify purchase one by one");
            return;
        }

        // Set before the call is enqueued, so verifyPendingPurchases returns early until a
        // callback clears it.
        mVerifying = true;
        if(mHttpClient == null){
            mHttpClient = new OkHttpClient();
        }
        Request request = new Request.Builder()
                .url(mBaseServerUrl + "purchase/google/product/query")
                .addHeader("X-SNB-SESSION-TOKEN", mAccountToken)
                .addHeader("X-CLIENT", "Android/" + getClientVersion())
                .post(RequestBody.create(purchase.toJson().toString(),
                        MediaType.parse("application/json")))
                .build();

        mHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                // A transport failure keeps the entry queued and reports the network error string;
                // onVerifyEnd runs on every path.
                mVerifying = false;
                mGooglePay.notifyPurchaseFailed(purchase.productId,  getVerifyErrorStr(VERIFY_RESULT_NETWORK_ERROR));
                mGooglePay.onVerifyEnd(purchase);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                VerifyResult result = parseResponse(response);
                // Success and every other code from the server drop the entry; only the locally
                // produced -2 and -3 keep it for resending.
                if (result.code != VERIFY_RESULT_NETWORK_ERROR &&
                    result.code != VERIFY_RESULT_UNKNOWN_SERVER_ERROR) {
                    removePurchaseToken(purchase);
                }
                // Cleared before confirming, so the verifyPendingPurchases call after a success
                // can start the next entry.
                mVerifying = false;

                if (result.code == VERIFY_RESULT_SUCCESS) {
                    mGooglePay.confirmPurchase(purchase.productId, purchase.purchaseToken, result.env);
                    // Only a success moves on to the next entry; after a failure the rest wait for
                    // the next setAccountToken or verifyPurchase.
                    verifyPendingPurchases();
                } else {
                    mGooglePay.notifyPurchaseFailed(purchase.productId, getVerifyErrorStr(result.code));
                }

                mGooglePay.onVerifyEnd(purchase);
            }

            // Needs a 2xx status and a JSON body; a missing "iapEnv" gives a null env, so
            // {"code":0} yields success with a null env.
            private VerifyResult parseResponse(Response response) {
                if (!response.isSuccessful()) {
                    return new VerifyResult(VERIFY_RESULT_NETWORK_ERROR, null);
                }

                ResponseBody body = response.body();
                if (body == null) {
                    return new VerifyResult(VERIFY_RESULT_NETWORK_ERROR, null);
                }

                try {
                    String text = body.string();
                    JSONObject obj = new JSONObject(text);
                    int code = obj.optInt("code", VERIFY_RESULT_UNKNOWN_SERVER_ERROR);
                    String env = obj.optString("iapEnv", null);

                    return new VerifyResult(code, env);
                } catch (Exception e) {
                    return new VerifyResult(VERIFY_RESULT_NETWORK_ERROR, null);
                }
            }
        });
    }

    /**
     * Pairs the result code with the optional environment string that is passed to
     * confirmPurchase.
     */
    private class VerifyResult {
        public int code;
        public String env;

        public VerifyResult(int code, String env) {
            this.code = code;
            this.env = env;
        }
    }
}
