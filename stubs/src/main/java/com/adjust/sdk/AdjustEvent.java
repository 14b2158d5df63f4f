// Stand-in for Adjust's com.adjust.sdk.AdjustEvent (the attribution SDK is not served): an event
// token with its revenue and order id, kept by Adjust.trackEvent.
package com.adjust.sdk;

public class AdjustEvent {
    final String eventToken;
    double revenue;
    String currency;
    String orderId;

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
