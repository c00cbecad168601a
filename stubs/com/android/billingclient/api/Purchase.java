// Stand-in for Play Billing's Purchase: one owned product of the stand-in store. Its original JSON is built from
// its own values; there is no signing key, so the signature is empty.
package com.android.billingclient.api;

import org.json.JSONObject;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Purchase {
    public interface PurchaseState {
        int UNSPECIFIED_STATE = 0, PURCHASED = 1, PENDING = 2;
    }

    private final String productId, token, orderId;
    final String type;
    private final int state;
    private final long time = System.currentTimeMillis();
    boolean acknowledged;
    String accountId;

    Purchase(String productId, String type, String token, String orderId, int state, boolean acknowledged) {
        this.productId = productId;
        this.type = type;
        this.token = token;
        this.orderId = orderId;
        this.state = state;
        this.acknowledged = acknowledged;
    }

    public int getPurchaseState() { return state; }
    public boolean isAcknowledged() { return acknowledged; }
    public String getPurchaseToken() { return token; }
    public List<String> getProducts() { return Collections.singletonList(productId); }
    public String getDeveloperPayload() { return ""; }
    public String getSignature() { return ""; }
    public String getOrderId() { return orderId; }
    public long getPurchaseTime() { return time; }

    /**
     * Rebuilt on every call, so it follows later changes to acknowledged and accountId; Play
     * Billing returns the JSON the purchase came with, fixed.
     */
    public String getOriginalJson() {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("orderId", orderId);
        m.put("productId", productId);
        m.put("purchaseTime", time);
        m.put("purchaseState", state);
        m.put("purchaseToken", token);
        m.put("acknowledged", acknowledged);
        if (accountId != null) m.put("obfuscatedAccountId", accountId);
        return new JSONObject(m).toString();
    }

    @Override
    public String toString() { return "Purchase. Json: " + getOriginalJson(); }
}
