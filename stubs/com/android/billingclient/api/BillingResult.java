// Stand-in for Play Billing's BillingResult: a response code; the debug message is empty.
package com.android.billingclient.api;

public class BillingResult {
    private final int code;

    BillingResult(int code) { this.code = code; }

    public int getResponseCode() { return code; }
    public String getDebugMessage() { return ""; }
}
