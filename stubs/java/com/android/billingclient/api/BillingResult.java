/*
 * Stand-in for Google Play Billing Library 3 (com.android.billingclient:billing), which is not served
 * here: only the members the app calls. It answers as a store would for a user who has not paid.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    public BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
