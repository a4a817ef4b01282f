/*
 * Checks StartActivity, the home screen, with English saved as the language: its six section
 * buttons, the offline path, the quit and language dialogs, and the ads for unpaid and paid users.
 * Each test builds its own activity after Device.setUp, mostly through Device.home, which also
 * idles the main looper, and reads the outcome from Robolectric shadows of started intents,
 * dialogs and views.
 */
package com.jallavik.nooraniqaida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.jallavik.nooraniqaida.rabanaduas.DuaActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home screen and its ads. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        // Saves English so that the dialog and button texts asserted below are the English ones.
        new PurchasePrefs(app).setLanguage("en");
    }

    @Test
    public void eachSectionButtonOpensItsSection() {
        StartActivity home = Device.home();
        // Buttons and sections are paired by index, so iv3 is expected to open DuaActivity.
        int[] buttons = {R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5, R.id.iv6};
        Class<?>[] sections = {WelcomeActivity.class, NooraniQidaActivity.class, DuaActivity.class,
                SalatActivity.class, KalmaActivity.class, DailyDuasActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            home.findViewById(buttons[i]).performClick();
            // getNextStartedActivity consumes the intent, so each click's intent is read
            // separately.
            assertEquals(sections[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void fortyDuasOfflineShowsTheConnectionError() {
        StartActivity home = Device.home();
        // With no active network set after home is built, tapping iv3 is expected to start nothing
        // and show the error dialog instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home.findViewById(R.id.iv3).performClick();
        assertEquals(null, shadowOf(home).getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Internet Connection Error!",
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void backAsksBeforeExiting() {
        StartActivity home = Device.home();
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure to quit?", ((TextView) dialog.findViewById(R.id.areyousureTV)).getText().toString());
        Button yes = dialog.findViewById(R.id.exit_btn);
        assertEquals("Yes", yes.getText().toString());
        // Tapping Yes is expected to finish the home activity.
        yes.performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void languageDialogSavesTheTappedLanguageAndReopensHome() {
        StartActivity home = Device.home();
        home.findViewById(R.id.selectLang).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Tapping the Urdu flag saves "ur" at once, before Continue is pressed.
        dialog.findViewById(R.id.urdulang).performClick();
        assertEquals("ur", new PurchasePrefs(app).getLanguage());
        // Continue finishes this home and starts a new StartActivity, which reloads it in the
        // saved language.
        dialog.findViewById(R.id.btn_continue).performClick();
        assertTrue(home.isFinishing());
        assertEquals(StartActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unpaidHomeShowsABannerAndLoadsAnInterstitial() {
        // The static field lives on across tests in the JVM, so it is cleared first to show that
        // this home loaded an interstitial.
        AdsHelper.interstitialAd = null;
        StartActivity home = Device.home();
        RelativeLayout ads = home.findViewById(R.id.adscontainer);
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertNotNull(AdsHelper.interstitialAd);
    }

    @Test
    public void paidHomeHidesTheAds() {
        new PurchasePrefs(app).setPurchased(true);
        // Built without Device.home's looper idle; the banner area is expected INVISIBLE and the
        // remove-ads image GONE.
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(View.INVISIBLE, home.findViewById(R.id.adscontainer).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.img_removeads).getVisibility());
    }
}
