/*
 * Stand-in for Google Play Billing Library 3 (com.android.billingclient:billing), which is not served
 * here: only the members the app calls. It answers as a store would for a user who has not paid.
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String originalJson;

    /**
     * Stores the JSON unparsed; the library's constructor parses it and throws JSONException.
     */
    public SkuDetails(String originalJson) {
        this.originalJson = originalJson;
    }
}
