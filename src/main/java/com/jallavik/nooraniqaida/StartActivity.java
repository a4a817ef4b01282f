/*
 * Main menu screen: it picks Urdu or English artwork from the saved language, shows a banner ad
 * when online and the remove-ads purchase is not recorded, and opens six content sections. A
 * BillingClient is connected in onCreate to restore purchase state from the store. The remove-ads
 * dialog starts the purchase flow, and results come back through onPurchasesUpdated into
 * processPurchases. processPurchases verifies the signature, acknowledges the purchase, and
 * records the purchased flag in PurchasePrefs. That flag is the shared state every ad decision in
 * the activity reads.
 */
package com.jallavik.nooraniqaida;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.jallavik.nooraniqaida.rabanaduas.DuaActivity;
import com.jallavik.nooraniqaida.rabanaduas.DuaServiceHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements PurchasesUpdatedListener because every BillingClient built here registers this
 * activity as its listener, so all purchase results land in onPurchasesUpdated.
 */
public class StartActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    /**
     * Read once in onCreate. Every language choice tests contains("ur"), so any value without that
     * substring, including an empty one, falls through to the English branch.
     */
    String language;
    ImageView langButton;
    ImageView qawaidButton, qaidaButton, fortyPrayersButton, namazButton, kalmaButton, dailyPrayersButton;
    /**
     * Holds the purchased flag and the language; it is created in onCreate before either is read.
     */
    PurchasePrefs prefs;
    /**
     * Used only for its isOnline check before opening the forty-prayers section.
     */
    DuaServiceHandler duaGate;
    RelativeLayout adContainer;
    /**
     * Assigned in onCreate and possibly replaced in showRemoveAdsDialog; onDestroy ends whichever
     * client the field holds at that moment.
     */
    private BillingClient billingClient;
    private ImageView removeAdsButton;

    /**
     * Shown when the forty-prayers section is tapped while offline. The dialog
     * can only be closed through its OK button.
     */
    private void showNetworkErrorDialog() {
        Log.d("******", "NetworkConnectionDialog: CALL ");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Please Check Your Internet Connection");
        builder.setTitle("Internet Connection Error!");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        final AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Asynchronously looks up the single product LicenseKeys.productId and, on success, opens the
     * store purchase UI with the first returned SkuDetails. The purchase outcome does not come
     * back here; it arrives later in onPurchasesUpdated. Callers must only invoke this once
     * billingClient is connected.
     */
    private void launchPurchase() {

        List<String> skuList = new ArrayList<>();
        skuList.add(LicenseKeys.productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList);
        // "inapp" is the same value as BillingClient.SkuType.INAPP, which the purchase queries
        // use, so lookup and query cover the same product type.
        params.setType("inapp");
        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> list) {
                // 0 is the library's OK code; any other code shows its debug message and no
                // purchase UI opens.
                if (billingResult.getResponseCode() == 0) {
                    // A null or empty list means the store returned no details for productId, so
                    // there is nothing to launch.
                    if (list != null && list.size() > 0) {
                        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder();
                        builder.setSkuDetails(list.get(0));
                        BillingFlowParams purchaseParams = builder.build();
                        billingClient.launchBillingFlow(StartActivity.this, purchaseParams);
                    } else {
                        Toast.makeText(getApplicationContext(), "Purchase Item not Found", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), " Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Opened by onBackPressed. Because the dialog is not cancelable, back and outside touches do
     * not close it; only No (which cancels it) or Yes (which finishes the activity) does.
     */
    private void showExitDialog() {

        final Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog);
        dialog.setContentView(R.layout.exitdialog);
        dialog.setCancelable(false);
        TextView t = dialog.findViewById(R.id.areyousureTV);
        // The three labels use the escaped strings when language contains "ur" and the English
        // text otherwise.
        t.setText(language.contains("ur")
                ? "\u06a9\u06cc\u0627 \u0622\u067e \u06cc\u0642\u06cc\u0646\u06cc \u0637\u0648\u0631 \u067e\u0631 \u0686\u06be\u0648\u0691\u0646\u0627 \u0686\u0627\u06c1\u062a\u06d2 \u06c1\u06cc\u06ba\u061f"
                : "Are you sure to quit?");
        Button nobtn = dialog.findViewById(R.id.cancel_btn);
        nobtn.setText(language.contains("ur") ? "\u0646\u06c1\u06cc\u06ba" : "No");
        Button yesbtn = dialog.findViewById(R.id.exit_btn);
        yesbtn.setText(language.contains("ur") ? "\u06c1\u0627\u06ba" : "Yes");
        yesbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nobtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();


    }

    /**
     * ad container uses INVISIBLE, so it keeps its layout space; the remove-ads button uses GONE,
     * so it is removed from layout.
     */
    private void hideAds() {
        prefs.setPurchased(true);
        adContainer.setVisibility(View.INVISIBLE);
        removeAdsButton.setVisibility(View.GONE);
    }

    /**
     * Checks the raw purchase JSON against its signature using LicenseKeys.publicKey. An
     * IOException from the verifier is treated as unverified, so processPurchases rejects that
     * purchase.
     */
    private boolean verifySignature(String itemList, String signature) {
        try {
            boolean isVerified = SignatureVerifier.verifyPurchase(LicenseKeys.publicKey, itemList, signature);
            return isVerified;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only entries whose SKU equals productId are acted on; purchases of any other SKU are
     * skipped. PURCHASED entries are verified and then either acknowledged or recorded. PENDING
     * entries only show a toast, and UNSPECIFIED_STATE entries clear the stored flag.
     */
    void processPurchases(List<Purchase> list) {
        for (Purchase purchase : list) {
            if (LicenseKeys.productId.equals(purchase.getSku()) && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                if (!verifySignature(purchase.getOriginalJson(), purchase.getSignature())) {
                    Toast.makeText(getApplicationContext(), "Error : Invalid Purchase", Toast.LENGTH_SHORT).show();
                    // return leaves the whole loop, so any purchases after a failed verification
                    // in the same list are not examined.
                    return;
                }

                // For an unacknowledged purchase, the flag is not set here; it is set only when
                // purchaseListener receives a success code for the acknowledgment.
                if (!purchase.isAcknowledged()) {

                    // Acknowledge Purchase
                    AcknowledgePurchaseParams.Builder builder = AcknowledgePurchaseParams.newBuilder();
                    builder.setPurchaseToken(purchase.getPurchaseToken());
                    AcknowledgePurchaseParams purchaseParams = builder.build();
                    billingClient.acknowledgePurchase(purchaseParams, purchaseListener);
                } else {
                    // onCreate runs this on every start, and an already acknowledged purchase
                    // comes back each time. This check makes the later calls do nothing; without
                    // it, each start would restart the activity again.
                    if (!prefs.isPurchased()) {
                        prefs.setPurchased(true);
                        finish();
                        hideAds();
                        Toast.makeText(getApplicationContext(), "Item Purchased", Toast.LENGTH_SHORT).show();
                        recreate();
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

    /**
     * Completion of acknowledgePurchase. On code 0 it records the purchase and hides ads. On any
     * other code the flag stays unchanged and no message is shown, so the purchase is retried the
     * next time processPurchases sees it unacknowledged.
     */
    AcknowledgePurchaseResponseListener purchaseListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() == 0) {
                prefs.setPurchased(true);
                hideAds();
                finish();
                Toast.makeText(StartActivity.this, "Thanks for your Purchased!", Toast.LENGTH_SHORT).show();
                recreate();
            }

        }
    };


    /**
     * Full-screen, non-cancelable language picker whose images start from the current language.
     * Tapping a language saves it to prefs at once and enables Continue. Continue restarts the
     * activity with its own intent, so onCreate reloads the language. Skip only dismisses the
     * dialog, but a language tapped before Skip is already saved and takes effect on the next
     * onCreate.
     */
    public void showLanguageDialog() {
        final Dialog dialog = new Dialog(this, android.R.style.Theme);
        dialog.setContentView(R.layout.language);
        dialog.setCancelable(false);
        TextView btn_skip = dialog.findViewById(R.id.btn_skip);
        TextView btn_continue = dialog.findViewById(R.id.btn_continue);
        ImageView selectlang = dialog.findViewById(R.id.selectlang);
        ImageView urdulang = dialog.findViewById(R.id.urdulang);
        ImageView englang = dialog.findViewById(R.id.englang);

        // Continue stays disabled until a language is tapped, even when the tapped one equals the
        // current language.
        btn_continue.setEnabled(false);

        if (language.contains("ur")) {
            selectlang.setImageResource(R.drawable.btn_urdulang_selection);
            urdulang.setImageResource(R.drawable.btn_urdulang_sel);
            englang.setImageResource(R.drawable.btn_englang);
        } else {
            selectlang.setImageResource(R.drawable.btn_englishlang_selection);
            urdulang.setImageResource(R.drawable.btn_urdulang);
            englang.setImageResource(R.drawable.btn_englang_sel);
        }

        urdulang.setOnClickListener(v -> {
            selectlang.setImageResource(R.drawable.btn_urdulang_selection);
            urdulang.setImageResource(R.drawable.btn_urdulang_sel);
            englang.setImageResource(R.drawable.btn_englang);
            prefs.setLanguage("ur");
            btn_continue.setEnabled(true);
            btn_continue.setTextColor(Color.parseColor("#3f9b0e"));
        });
        englang.setOnClickListener(v -> {
            selectlang.setImageResource(R.drawable.btn_englishlang_selection);
            urdulang.setImageResource(R.drawable.btn_urdulang);
            englang.setImageResource(R.drawable.btn_englang_sel);
            prefs.setLanguage("en");
            btn_continue.setEnabled(true);
            btn_continue.setTextColor(Color.parseColor("#3f9b0e"));
        });

        btn_continue.setOnClickListener(v -> {
            finish();
            startActivity(getIntent());
        });
        btn_skip.setOnClickListener(v -> dialog.dismiss());


        dialog.show();
    }

    /**
     * Custom remove-ads prompt. The transparent window background lets the inflated layout's own
     * shape show.
     */
    public void showRemoveAdsDialog() {

        View view = LayoutInflater.from(this).inflate(R.layout.removeads, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setView(view);


        view.findViewById(R.id.premium_upgrade).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the client is connected, the purchase starts immediately. Otherwise a new
                // client is built and the purchase starts only after its setup succeeds.
                if (billingClient.isReady()) {// check for initialization here
                    launchPurchase();// start Purchase Flow
                } else {

                    // The new client replaces the field and uses the same listener, so results
                    // still reach onPurchasesUpdated.
                    billingClient = BillingClient.newBuilder(StartActivity.this)
                            .enablePendingPurchases()
                            .setListener(StartActivity.this)
                            .build();
                    billingClient.startConnection(new BillingClientStateListener() {
                        @Override
                        public void onBillingSetupFinished(BillingResult billingResult) {
                            if (billingResult.getResponseCode() == 0) {
                                launchPurchase();// start Purchase Flow
                            } else {
                                Toast.makeText(getApplicationContext(), "Error " + billingResult.getDebugMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onBillingServiceDisconnected() {
                        }
                    });

                }
                // Runs right after the asynchronous calls are issued, so the prompt closes before
                // the product lookup or connection finishes.
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.no_thanks).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == 0 && list != null) {
            processPurchases(list);
        } else if (billingResult.getResponseCode() == 7) {
            // Item already owned: re-check the existing purchases
            List<Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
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
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);


        // Initializes the ads SDK before any banner or interstitial use; the completion callback
        // is ignored.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adContainer = findViewById(R.id.adscontainer);
        prefs = new PurchasePrefs(this);
        // The interstitial loads on every create whatever the purchased flag says; each click
        // handler decides whether to show it.
        AdsHelper.loadInterstitialAd(this);
        language = prefs.getLanguage();
        duaGate = new DuaServiceHandler(this);

        langButton = findViewById(R.id.selectLang);
        if (language.contains("ur")) {
            langButton.setImageResource(R.drawable.ic_urdu);
        } else {
            langButton.setImageResource(R.drawable.ic_eng);
        }

        qawaidButton = findViewById(R.id.iv1);
        qaidaButton = findViewById(R.id.iv2);
        fortyPrayersButton = findViewById(R.id.iv3);
        namazButton = findViewById(R.id.iv4);
        kalmaButton = findViewById(R.id.iv5);
        dailyPrayersButton = findViewById(R.id.iv6);

        if (language.contains("ur")) {
            qawaidButton.setImageResource(R.drawable.ic_btn_qawaid_wa_sifaat_ur);
            qaidaButton.setImageResource(R.drawable.ic_btn_noorani_qaida_ur);
            fortyPrayersButton.setImageResource(R.drawable.ic_btn_fortyprayers_ur);
            namazButton.setImageResource(R.drawable.ic_btn_namaz_ur);
            kalmaButton.setImageResource(R.drawable.ic_btn_6_kalmas_ur);
            dailyPrayersButton.setImageResource(R.drawable.ic_btn_dailyprayers_ur);
        } else {
            qawaidButton.setImageResource(R.drawable.ic_btn_qawaid_wa_sifaat_en);
            qaidaButton.setImageResource(R.drawable.ic_btn_noorani_qaida_en);
            fortyPrayersButton.setImageResource(R.drawable.ic_btn_fortyprayers_en);
            namazButton.setImageResource(R.drawable.ic_btn_namaz_en);
            kalmaButton.setImageResource(R.drawable.ic_btn_6_kalmas_en);
            dailyPrayersButton.setImageResource(R.drawable.ic_btn_dailyprayers_en);
        }


        removeAdsButton = findViewById(R.id.img_removeads);
        langButton = findViewById(R.id.selectLang);

        // When offline, neither branch runs, so the ad container keeps its layout visibility and
        // the remove-ads button stays shown.
        if (AdsHelper.isNetworkAvailable(this)) {

            if (prefs.isPurchased()) {
                Log.d("*******", "PURCHASED: ");
                adContainer.setVisibility(View.INVISIBLE);
                findViewById(R.id.img_removeads).setVisibility(View.GONE);
            } else {
                Log.d("*******", "NOT PURCHASED: ");
                adContainer.setVisibility(View.VISIBLE);
                // post queues the banner call on the UI thread so it runs after onCreate returns
                // rather than during it.
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("banner ", "called");
                        AdsHelper.showBanner(StartActivity.this, adContainer);
                    }
                });
            }
        }


        // Restores purchase state from the store on every launch. An empty result clears the local
        // flag, so the flag follows the store. A failed setup leaves the flag as it was.
        billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == 0) {
                    List<Purchase> purchases = billingClient.queryPurchases(BillingClient.SkuType.INAPP).getPurchasesList();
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

        langButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLanguageDialog();
            }
        });

        removeAdsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRemoveAdsDialog();
            }
        });


        // The first three sections show an interstitial after starting the next activity when no
        // purchase is recorded; the namaz, kalma and daily prayers sections never show one.
        qawaidButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1 = new Intent(StartActivity.this, WelcomeActivity.class);
                startActivity(intent1);
                if (!prefs.isPurchased()) {
                    AdsHelper.showInterstitial(StartActivity.this);
                }
            }
        });

        qaidaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent2 = new Intent(StartActivity.this, NooraniQidaActivity.class);
                startActivity(intent2);
                if (!prefs.isPurchased()) {
                    AdsHelper.showInterstitial(StartActivity.this);
                }
            }
        });

        fortyPrayersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The forty-prayers section opens only when a network is connected. Otherwise
                // a network error dialog is shown instead.
                if (duaGate.isOnline()) {
                    Intent intent3 = new Intent(StartActivity.this, DuaActivity.class);
                    startActivity(intent3);
                    if (!prefs.isPurchased()) {
                        AdsHelper.showInterstitial(StartActivity.this);
                    }
                } else {
                    showNetworkErrorDialog();
                }
            }
        });

        namazButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent4 = new Intent(StartActivity.this, SalatActivity.class);
                startActivity(intent4);
            }
        });

        kalmaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent5 = new Intent(StartActivity.this, KalmaActivity.class);
                startActivity(intent5);
            }
        });

        dailyPrayersButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent6 = new Intent(StartActivity.this, DailyDuasActivity.class);
                startActivity(intent6);
            }
        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the billing connection so the client stops delivering callbacks to a destroyed
        // activity.
        if (billingClient != null) {
            billingClient.endConnection();// close billing connection
        }
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

}
