/*
 * Stand-in for Google Play Billing Library 3 (com.android.billingclient:billing), which is not served
 * here: only the members the app calls. It answers as a store would for a user who has not paid.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Connects at once and owns no purchases unless a test adds one with addPurchase. Asked for a
 * product, it returns its details; a billing flow always ends as cancelled by the user. It never
 * signs anything, so no purchase it holds passes the app's signature check.
 */
public class BillingClient {
    private static final List<Purchase> purchases = Collections.synchronizedList(new ArrayList<>());
    private final Handler main = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /** Only a test's own call adds a purchase. */
    public static void addPurchase(Purchase purchase) {
        purchases.add(purchase);
    }

    public static void clearPurchases() {
        purchases.clear();
    }

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        /**
         * Does nothing in this stub; the real builder's build() throws unless this was called.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Always succeeds with OK on the next main-loop turn; the real client's result depends on
        // the Play service.
        main.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(0, ""));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> owned = new ArrayList<>();
        synchronized (purchases) {
            for (Purchase purchase : purchases) {
                if (skuType.equals(purchase.getType())) {
                    owned.add(purchase);
                }
            }
        }
        return new Purchase.PurchasesResult(new BillingResult(0, ""), owned);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"" + params.getSkuType()
                    + "\",\"title\":\"Remove Ads\",\"price\":\"$0.99\"}"));
        }
        main.post(() -> detailsListener.onSkuDetailsResponse(new BillingResult(0, ""), details));
    }

    /** Opens no store screen: the user is taken to cancel at once. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        main.post(() -> listener.onPurchasesUpdated(new BillingResult(1, "User canceled"), null));
        return new BillingResult(0, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener ackListener) {
        main.post(() -> ackListener.onAcknowledgePurchaseResponse(new BillingResult(0, "")));
    }
}
