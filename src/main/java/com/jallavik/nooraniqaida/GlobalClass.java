/*
 * Initialises mobile ads and the Play Billing client once per process, and keeps the purchased
 * flag in PurchasePrefs in step with the store. When billing setup finishes it queries owned
 * in-app purchases, and onPurchasesUpdated receives the results of new purchase flows; both routes
 * hand their lists to processPurchases. For the configured product, a purchased item must pass
 * signature verification and is acknowledged if needed before the flag is set. A pending state
 * only shows a message, while an unspecified state clears the flag.
 */
package com.jallavik.nooraniqaida;

import android.app.Application;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.util.List;

public class GlobalClass extends Application implements PurchasesUpdatedListener {
    private PurchasePrefs prefs;
    private BillingClient billingClient;

    AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            // Only a zero (OK) response marks the product purchased. A failed acknowledgement
            // leaves the stored flag as it was.
            if (billingResult.getResponseCode() == 0) {
                prefs.setPurchased(true);
            }
        }
    };

    /**
     * Checks the purchase JSON and its signature against LicenseKeys.publicKey through
     * SignatureVerifier. An IOException from that check counts as an invalid purchase.
     */
    private boolean verifySignature(String purchaseData, String signature) {
        try {

            return SignatureVerifier.verifyPurchase(LicenseKeys.publicKey, purchaseData, signature);
        } catch (IOException e) {
            return false;
        }
    }

    void processPurchases(List<Purchase> purchases) {
        for (Purchase purchase : purchases
        ) {

            // Only purchases whose SKU equals LicenseKeys.productId are acted on. Other products
            // fall through every branch and change nothing.
            if (LicenseKeys.productId.equals(purchase.getSku()) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // A failed check shows an error toast and returns, so any purchases later in the
                // list are not processed in this call.
                if (!verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    Toast.makeText(getApplicationContext(), "Error : Invalid Purchase", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An unacknowledged purchase gets the flag only from acknowledgeListener, after
                // the store confirms the acknowledgement. An already acknowledged purchase sets it
                // directly here.
                if (!purchase.isAcknowledged()) {
                    AcknowledgePurchaseParams.Builder params = AcknowledgePurchaseParams.newBuilder();
                    params.setPurchaseToken(purchase.getPurchaseToken());
                    AcknowledgePurchaseParams acknowPurchase = params.build();
                    billingClient.acknowledgePurchase(acknowPurchase, acknowledgeListener);
                } else {
                    if (!prefs.isPurchased()) {
                        prefs.setPurchased(true);
                    }
                }
            } else if (LicenseKeys.productId.equals(purchase.getSku()) && purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                Toast.makeText(getApplicationContext(), "Purchase is Pending. Please complete Transaction", Toast.LENGTH_SHORT).show();
            } else if (LicenseKeys.productId.equals(purchase.getSku()) && purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                prefs.setPurchased(false);
                Toast.makeText(getApplicationContext(), "Purchase Status Unknown", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        // Code 0 with a list processes the new purchases. Code 7, the library's already-owned
        // response, re-queries owned in-app purchases so the flag can be restored. Code 1 is a
        // user cancel, and anything else shows the debug message.
        if (billingResult.getResponseCode() == 0 && list != null) {
            processPurchases(list);
        } else if (billingResult.getResponseCode() == 7) {
            List<Purchase> purchases = billingClient.queryPurchases("inapp").getPurchasesList();
            if (purchases != null) {
                processPurchases(purchases);
            }
        } else if (billingResult.getResponseCode() == 1) {
            Toast.makeText(getApplicationContext(), "Purchase Canceled", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        MobileAds.initialize(this, new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {

            }
        });
        // prefs and billingClient are assigned before startConnection, because the setup callback
        // and the purchase listeners both use them.
        prefs = new PurchasePrefs(this);
        BillingClient.Builder builder = BillingClient.newBuilder(this);
        builder.enablePendingPurchases();
        builder.setListener(this);
        billingClient = builder.build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // After a successful connection, a null or empty owned list clears the flag. A
                // setup that returns a non-zero code leaves the flag untouched.
                if (billingResult.getResponseCode() == 0) {
                    List<Purchase> purchases = billingClient.queryPurchases("inapp").getPurchasesList();
                    if (purchases != null && purchases.size() > 0) {
                        processPurchases(purchases);
                    } else {
                        prefs.setPurchased(false);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });
    }
}
