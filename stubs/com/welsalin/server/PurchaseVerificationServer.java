// Stand-in for the game's purchase-verification server: a small HTTP server on 127.0.0.1. It
// accepts a purchase only from the session it was started with, and only when the billing
// stand-in's store took payment for that token and product; it answers {"code":0,"iapEnv":...}
// then, 401 for another session and 40001001 for a token that was not paid.
package com.welsalin.server;

import com.android.billingclient.api.StandInPlayStore;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseVerificationServer {
    private final HttpServer server;
    private final String sessionToken;
    public volatile int requests;

    /** Port 0 takes any free port. */
    public PurchaseVerificationServer(int port, String sessionToken) throws IOException {
        this.sessionToken = sessionToken;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/purchase/google/product/query", this::verify);
        server.start();
    }

    /** The base URL the game gives GooglePay.initialize. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void verify(HttpExchange exchange) throws IOException {
        requests++;
        JSONObject answer = new JSONObject();
        try {
            JSONObject purchase = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (!sessionToken.equals(exchange.getRequestHeaders().getFirst("X-SNB-SESSION-TOKEN"))) {
                answer.put("code", 401);
            } else if (StandInPlayStore.isPaid(purchase.optString("purchaseToken"), purchase.optString("productId"))) {
                answer.put("code", 0).put("iapEnv", "Sandbox");
            } else {
                answer.put("code", 40001001);
            }
        } catch (JSONException e) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
