package com.welsalin.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.billingclient.api.StandInPlayStore;
import com.prilaren.oxforunity.PluginTestBase;
import com.unity3d.player.UnityPlayer;
import com.welsalin.server.PurchaseVerificationServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GooglePayTest extends PluginTestBase {
    /**
     * Accepts only the session-1 account token; a test that sets another token gets
     * verify_unauthorized.
     */
    private PurchaseVerificationServer server;

    @Before
    public void openStore() throws Exception {
        // Drops the GooglePay singleton so each test starts with a new shop state.
        Field instance = GooglePay.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        StandInPlayStore.reset();
        // Prices are in micros: 990_000 is 0.99 USD, 2_990_000 is 2.99 USD.
        StandInPlayStore.addProduct("gems", "inapp", 990_000, "USD");
        StandInPlayStore.addProduct("noads", "inapp", 2_990_000, "USD");
        StandInPlayStore.addProduct("vip", "subs", 4_990_000, "USD");
        // Port 0 is passed here; one test reads the actual port back from baseUrl.
        server = new PurchaseVerificationServer(0, "session-1");
    }

    @After
    public void closeServer() {
        server.stop();
    }

    private void startShop(String serverUrl) {
        GooglePay.initialize(activity, serverUrl);
        GooglePay.setAccountToken("session-1");
        // The tests show type 0 is consumed after success (gems) and type 1 is acknowledged and
        // kept (noads). The await makes sure product details have loaded before any pay.
        GooglePay.loadProducts("{\"gems\":0,\"noads\":1,\"vip\":2}");
        await(() -> GooglePay.getPrice("gems") != null);
    }

    private static List<String> managers(String method) {
        List<String> messages = new ArrayList<>();
        synchronized (UnityPlayer.sent) {
            for (String[] message : UnityPlayer.sent) {
                if ("Managers".equals(message[0]) && method.equals(message[1])) messages.add(message[2]);
            }
        }
        return messages;
    }

    /**
     * count is 1-based: it waits until at least count messages have arrived and returns the
     * count-th one.
     */
    private static String awaitManagers(String method, int count) {
        await(() -> managers(method).size() >= count);
        return managers(method).get(count - 1);
    }

    /**
     * The retry queue is a JSON array under "tokens"; an empty or absent queue reads as "[]".
     */
    private String queued() {
        return activity.getSharedPreferences("purchases", Context.MODE_PRIVATE).getString("tokens", "[]");
    }

    @Test
    public void paidConsumableIsVerifiedConsumedAndReported() throws JSONException {
        startShop(server.baseUrl());
        StandInPlayStore.markPaid("gems");
        GooglePay.pay("gems");
        JSONObject success = new JSONObject(awaitManagers("OnPurchaseSuccess", 1));
        assertEquals("gems", success.getString("pId"));
        // Revenue is micros divided by one million: 990_000 gives 0.99.
        assertEquals(0.99, success.getDouble("revenue"), 1e-9);
        assertEquals("USD", success.getString("currency"));
        assertEquals("Sandbox", success.getString("iapEnv"));
        // Consumption happens after the success message, so the test waits for the store to drop
        // ownership.
        await(() -> !StandInPlayStore.owns("gems"));
        assertEquals("[]", queued());
    }

    @Test
    public void unpaidAndUnknownProductsFail() {
        startShop(server.baseUrl());
        GooglePay.pay("gems");
        // Fail payloads are "productId,reason". An unknown product reports network, and zero
        // server requests shows neither failure reached verification.
        assertEquals("gems,user_canceled", awaitManagers("OnPurchaseFail", 1));
        GooglePay.pay("nope");
        assertEquals("nope,network", awaitManagers("OnPurchaseFail", 2));
        assertEquals(0, server.requests);
    }

    @Test
    public void serverRejectionDropsTheToken() {
        startShop(server.baseUrl());
        // A token the server does not accept makes it refuse the purchase: the token leaves the
        // queue, but the purchase is not consumed and stays owned.
        GooglePay.setAccountToken("someone-else");
        StandInPlayStore.markPaid("gems");
        GooglePay.pay("gems");
        assertEquals("gems,verify_unauthorized", awaitManagers("OnPurchaseFail", 1));
        assertEquals("[]", queued());
        assertTrue(StandInPlayStore.owns("gems"));
    }

    @Test
    public void unreachableServerKeepsThePurchaseUntilTheNextTrigger() throws Exception {
        // Keeps the port from a URL of the form ...:PORT/, then stops the server so that port
        // refuses connections.
        int port = Integer.parseInt(server.baseUrl().replaceAll(".*:(\\d+)/", "$1"));
        server.stop();
        startShop("http://127.0.0.1:" + port + "/");
        StandInPlayStore.markPaid("gems");
        GooglePay.pay("gems");
        assertEquals("gems,verify_network_error", awaitManagers("OnPurchaseFail", 1));
        assertTrue(queued().contains("gems"));

        // A server on the same port plus a new account token is enough to retry the queued
        // purchase without a new pay call.
        server = new PurchaseVerificationServer(port, "session-1");
        GooglePay.setAccountToken("session-1");
        assertEquals("gems", new JSONObject(awaitManagers("OnPurchaseSuccess", 1)).getString("pId"));
        assertEquals("[]", queued());
    }

    @Test
    public void nonConsumableIsAcknowledgedKeptAndRestored() {
        startShop(server.baseUrl());
        StandInPlayStore.markPaid("noads");
        GooglePay.pay("noads");
        awaitManagers("OnPurchaseSuccess", 1);
        await(() -> StandInPlayStore.isAcknowledged("noads"));
        // The owned-purchase record in the "pay" preferences holds more than an empty "[]".
        assertTrue(activity.getSharedPreferences("pay", Context.MODE_PRIVATE).getString("tokens", "").length() > 2);

        int requests = server.requests;
        GooglePay.restore();
        awaitManagers("OnNotifyRestoreFinished", 1);
        awaitManagers("OnPurchaseSuccess", 2);
        // Restore verifies the kept purchase once more and reports a second success.
        assertEquals(requests + 1, server.requests);
    }

    @Test
    public void restoreAfterRefusalsDeliversEachPurchaseOnce() {
        startShop(server.baseUrl());
        GooglePay.setAccountToken("someone-else");
        StandInPlayStore.markPaid("noads");
        StandInPlayStore.markPaid("gems");
        GooglePay.pay("noads");
        awaitManagers("OnPurchaseFail", 1);
        GooglePay.pay("gems");
        awaitManagers("OnPurchaseFail", 2);

        GooglePay.setAccountToken("session-1");
        GooglePay.restore();
        awaitManagers("OnPurchaseSuccess", 2);
        await(() -> !StandInPlayStore.owns("gems"));
        settle();
        // Two refused pay calls plus one restore verification each for noads and gems make four
        // requests. settle runs first so a late duplicate would still be counted.
        assertEquals(4, server.requests);
        assertEquals(2, managers("OnPurchaseSuccess").size());
        assertEquals(2, managers("OnPurchaseFail").size());
    }

    @Test
    public void pendingPurchaseWaitsForTheQueryAfterItIsPaid() throws JSONException {
        startShop(server.baseUrl());
        // A pending purchase is owned in the store but is not verified or reported until it is
        // paid.
        StandInPlayStore.markPending("gems");
        GooglePay.pay("gems");
        await(() -> StandInPlayStore.owns("gems"));
        settle();
        assertEquals(0, server.requests);
        assertTrue(managers("OnPurchaseSuccess").isEmpty() && managers("OnPurchaseFail").isEmpty());

        StandInPlayStore.markPaid("gems");
        // Loading products again queries purchases, which delivers the now-paid one.
        GooglePay.loadProducts("{\"gems\":0,\"noads\":1,\"vip\":2}");
        assertEquals("gems", new JSONObject(awaitManagers("OnPurchaseSuccess", 1)).getString("pId"));
        assertEquals(1, server.requests);
    }

    @Test
    public void pricesComeFromProductDetails() {
        // Before initialize no product details exist, so the price is null.
        assertNull("before initialize", GooglePay.getPrice("gems"));
        startShop(server.baseUrl());
        assertEquals("$0.99", GooglePay.getPrice("gems"));
        assertEquals("USD", GooglePay.getCurrencyCode("gems"));
        assertEquals(990_000, GooglePay.getPriceAmountMicros("gems"));
        // The rate scales the price: 0.99 × 2 = $1.98.
        assertEquals("$1.98", GooglePay.getPriceWithRate("gems", 2f));
        assertNull(GooglePay.getPrice("nope"));
        // An unknown product gives null for price and 0 for micros, and price lookups send no fail
        // message.
        assertEquals(0, GooglePay.getPriceAmountMicros("nope"));
        assertFalse(managers("OnPurchaseFail").size() > 0);
    }
}
