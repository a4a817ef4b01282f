/*
 * Tests the remove-ads offer and the app's handling of each purchase state against the
 * BillingClient used here. That client reports only purchases added with addPurchase and always
 * answers a billing flow with a user cancel, posted to the main looper. The purchases built here
 * carry a signature that fails the app's check, so no test reaches the purchased state. Toast text
 * and the PurchasePrefs flag are the outcomes checked.
 */
package com.jallavik.nooraniqaida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.Collections;

/** The remove-ads purchase and the signature check it rests on. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * The application is a GlobalClass, whose onCreate and onPurchasesUpdated the tests call
     * directly.
     */
    private final GlobalClass app = (GlobalClass) RuntimeEnvironment.getApplication();
    /**
     * Preferences holding the language and the purchased flag that the tests set and check.
     */
    private final PurchasePrefs prefs = new PurchasePrefs(app);

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        prefs.setLanguage("en");
    }

    /**
     * BillingClient keeps purchases in a static list, so it is cleared after each test to stop one
     * test's purchase from reaching the next.
     */
    @After
    public void tearDown() {
        BillingClient.clearPurchases();
    }

    /**
     * Builds a purchase of the licensed product in the given state, with a token and a fixed
     * signature string.
     */
    private static Purchase purchase(int state) throws Exception {
        return new Purchase("{\"productId\":\"" + LicenseKeys.productId + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token\"}", "c2lnbmF0dXJl");
    }

    @Test
    public void upgradeQueriesTheProductAndEndsCancelled() {
        StartActivity home = Device.home();
        // Upgrade closes the dialog; launchBillingFlow posts a user cancel (code 1), which the
        // idle delivers, so the app shows Purchase Canceled and the flag stays false.
        home.findViewById(R.id.img_removeads).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.premium_upgrade).performClick();
        assertFalse(dialog.isShowing());
        ShadowLooper.idleMainLooper();
        assertEquals("Purchase Canceled", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isPurchased());
    }

    @Test
    public void noThanksClosesTheOffer() {
        StartActivity home = Device.home();
        home.findViewById(R.id.img_removeads).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.no_thanks).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void startWithNoPurchasesClearsTheFlag() {
        // With nothing owned, both opening the home screen and the application's onCreate turn a
        // stale true flag back to false.
        prefs.setPurchased(true);
        Device.home();
        assertFalse(prefs.isPurchased());
        prefs.setPurchased(true);
        app.onCreate();
        ShadowLooper.idleMainLooper();
        assertFalse(prefs.isPurchased());
    }

    @Test
    public void purchaseWithABadSignatureIsRefused() throws Exception {
        // A PURCHASED purchase is refused both when it is queried at start and when it arrives
        // through onPurchasesUpdated with result 0.
        BillingClient.addPurchase(purchase(Purchase.PurchaseState.PURCHASED));
        Device.home();
        assertEquals("Error : Invalid Purchase", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isPurchased());
        app.onPurchasesUpdated(new BillingResult(0, ""), Collections.singletonList(purchase(Purchase.PurchaseState.PURCHASED)));
        assertEquals("Error : Invalid Purchase", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.isPurchased());
    }

    @Test
    public void pendingPurchaseOnlyWarns() throws Exception {
        BillingClient.addPurchase(purchase(Purchase.PurchaseState.PENDING));
        StartActivity home = Device.home();
        assertEquals("Purchase is Pending. Please complete Transaction", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // After the toasts are reset, result 7 with a null list shows the pending warning again,
        // so the already-owned case reads the queried purchases rather than the list.
        home.onPurchasesUpdated(new BillingResult(7, "owned"), null);
        assertEquals("Purchase is Pending. Please complete Transaction", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unspecifiedPurchaseClearsTheFlag() throws Exception {
        // An UNSPECIFIED purchase clears the flag and shows an unknown-status toast; result 7 on
        // the application clears it again.
        BillingClient.addPurchase(purchase(Purchase.PurchaseState.UNSPECIFIED_STATE));
        prefs.setPurchased(true);
        Device.home();
        assertFalse(prefs.isPurchased());
        assertEquals("Purchase Status Unknown", ShadowToast.getTextOfLatestToast());
        prefs.setPurchased(true);
        app.onPurchasesUpdated(new BillingResult(7, "owned"), null);
        assertFalse(prefs.isPurchased());
    }

    @Test
    public void otherResultsShowTheirMessage() {
        // Result 1 shows the cancel message, and result 6 shows Error followed by the result's
        // debug message.
        app.onPurchasesUpdated(new BillingResult(1, ""), null);
        assertEquals("Purchase Canceled", ShadowToast.getTextOfLatestToast());
        Device.home().onPurchasesUpdated(new BillingResult(6, "fatal"), null);
        assertEquals("Error fatal", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signatureVerifier() throws Exception {
        // An empty key gives false, while a Base64 string that does not hold a usable key throws
        // IOException rather than returning false.
        assertFalse(SignatureVerifier.verifyPurchase("", "data", "c2ln"));
        assertThrows(IOException.class, () -> SignatureVerifier.verifyPurchase("bm90IGEga2V5", "data", "c2ln"));

        // A fresh RSA pair signs with SHA1withRSA: the signature verifies for the same data but
        // not for changed data or under the app's public key.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update("{\"productId\":\"x\"}".getBytes());
        String signature = Base64.getEncoder().encodeToString(signer.sign());
        String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        assertTrue(SignatureVerifier.verifyPurchase(publicKey, "{\"productId\":\"x\"}", signature));
        assertFalse(SignatureVerifier.verifyPurchase(publicKey, "{\"productId\":\"y\"}", signature));
        assertFalse(SignatureVerifier.verifyPurchase(LicenseKeys.publicKey, "{\"productId\":\"x\"}", signature));
    }
}
