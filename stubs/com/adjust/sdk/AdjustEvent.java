// Stand-in for the Adjust SDK's AdjustEvent.
package com.adjust.sdk;

public class AdjustEvent {
    private final String eventToken;
    private Double revenue;
    private String currency;
    private String callbackId;
    private String orderId;

    /**
     * Any token is kept; the SDK drops events with malformed tokens.
     */
    public AdjustEvent(String eventToken) { this.eventToken = eventToken; }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setCallbackId(String callbackId) { this.callbackId = callbackId; }
    public void setOrderId(String orderId) { this.orderId = orderId; }

    public String getEventToken() { return eventToken; }
    public Double getRevenue() { return revenue; }
    public String getCurrency() { return currency; }
    public String getCallbackId() { return callbackId; }
    public String getOrderId() { return orderId; }
}
