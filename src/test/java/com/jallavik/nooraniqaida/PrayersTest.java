/*
 * Covers the namaz steps, the six kalmas, the Arabic transliterator and the daily duas list with
 * its detail screen, driving each activity by clicks after the shared Device setup with English
 * chosen. Images are identified by the resource id their drawable was created from, and audio by
 * ShadowMediaPlayer's source resource id, so the assertions check which resource was picked.
 * Simulated time moves only when a test idles the main looper.
 */
package com.jallavik.nooraniqaida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jallavik.nooraniqaida.arabic.ArabicTransliterator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/** Namaz, the kalmas, and the daily duas with their detail screen. */
@RunWith(RobolectricTestRunner.class)
public class PrayersTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        new PurchasePrefs(app).setLanguage("en");
    }

    /**
     * Returns the drawable resource id the shadow recorded, so an image can be compared with an
     * R.drawable constant; this works only when the drawable was set from a resource.
     */
    private static int imageOf(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void namazPlaysPausesAndStepsWhilePaused() {
        SalatActivity salat = Robolectric.buildActivity(SalatActivity.class).setup().get();
        ImageView step = salat.findViewById(R.id.fullnamaz);
        assertEquals(R.drawable.ic_namaz_1_en, imageOf(step));
        // The first playd click creates a player for step 1's clip and starts it; the second click
        // pauses that same player.
        salat.findViewById(R.id.playd).performClick();
        assertEquals(R.raw.allahhoakber2, shadowOf(salat.mediaPlayer).getSourceResId());
        assertTrue(salat.mediaPlayer.isPlaying());
        salat.findViewById(R.id.playd).performClick();
        assertFalse(salat.mediaPlayer.isPlaying());

        // nextd advances even while paused and starts the next step's clip, so the image and the
        // audio source change together.
        salat.findViewById(R.id.nextd).performClick();
        assertEquals(R.drawable.ic_namaz_2_en, imageOf(step));
        assertEquals(R.raw.subhanakallah, shadowOf(salat.mediaPlayer).getSourceResId());
        assertTrue(salat.mediaPlayer.isPlaying());
        salat.findViewById(R.id.nextd).performClick();
        assertEquals(R.drawable.ic_namaz_3_en, imageOf(step));
        assertEquals(R.raw.aghoz, shadowOf(salat.mediaPlayer).getSourceResId());

        // Idling for two clip lengths lets step 3's clip complete, after which the player is
        // released (state END) and the field is set to null.
        MediaPlayer finishing = salat.mediaPlayer;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * Device.CLIP_MS));
        assertNull(salat.mediaPlayer);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(finishing).getState());
    }

    @Test
    public void namazWrapsAroundBothEnds() {
        SalatActivity salat = Robolectric.buildActivity(SalatActivity.class).setup().get();
        // Going back from step 0 wraps to 13, the last of 14 steps, and plays its clip; going
        // forward from 13 wraps back to 0.
        salat.findViewById(R.id.previousd).performClick();
        assertEquals(13, salat.position);
        assertEquals(R.drawable.ic_namaz_14_en, imageOf(salat.findViewById(R.id.fullnamaz)));
        assertEquals(R.raw.duaequnoot, shadowOf(salat.mediaPlayer).getSourceResId());
        salat.findViewById(R.id.nextd).performClick();
        assertEquals(0, salat.position);
        assertEquals(R.raw.allahhoakber2, shadowOf(salat.mediaPlayer).getSourceResId());
    }

    @Test
    public void kalmasStepWithinTheirLimitsInLatinLetters() {
        KalmaActivity kalma = Robolectric.buildActivity(KalmaActivity.class).setup().get();
        TextView text = kalma.findViewById(R.id.tv_kalma_arabic);
        assertFalse(kalma.findViewById(R.id.btn_prev).isEnabled());
        // performClick calls the listener even on a disabled view, so an index still at 0 shows
        // the handler keeps its own lower bound.
        kalma.findViewById(R.id.btn_prev).performClick();
        assertEquals(0, kalma.kalmaIndex);
        // Six kalmas, indices 0 to 5; each text must be ten or more lowercase Latin letters,
        // apostrophes or spaces, and the sixth next click must leave the index at 5.
        for (int i = 0; i < 6; i++) {
            assertEquals(i, kalma.kalmaIndex);
            assertTrue(text.getText().toString(), text.getText().toString().matches("[a-z' ]{10,}"));
            kalma.findViewById(R.id.btn_next).performClick();
        }
        assertEquals(5, kalma.kalmaIndex);
        assertFalse(kalma.findViewById(R.id.btn_next).isEnabled());
        assertTrue(kalma.findViewById(R.id.btn_prev).isEnabled());
        // The translation shown comes from Engtranslation at the kalma index, so index 5 shows
        // entry 5.
        assertEquals(app.getResources().getStringArray(R.array.Engtranslation)[5],
                ((TextView) kalma.findViewById(R.id.tv_eng_trans)).getText().toString());
    }

    @Test
    public void kalmaPlaysPausesAndShares() {
        KalmaActivity kalma = Robolectric.buildActivity(KalmaActivity.class).setup().get();
        kalma.findViewById(R.id.btn_play).performClick();
        assertTrue(kalma.mediaPlayer.isPlaying());
        // The clip is looked up by name: kalma_1 for index 0.
        assertEquals(app.getResources().getIdentifier("kalma_1", "raw", app.getPackageName()),
                shadowOf(kalma.mediaPlayer).getSourceResId());
        // A server-died error is raised on the playing player, and it must still report playing
        // afterwards.
        shadowOf(kalma.mediaPlayer).invokeErrorListener(MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        assertTrue(kalma.mediaPlayer.isPlaying());
        kalma.findViewById(R.id.btn_play).performClick();
        assertFalse(kalma.mediaPlayer.isPlaying());
        // Share starts a chooser whose EXTRA_INTENT carries the first kalma as Latin text.
        kalma.findViewById(R.id.btn_share).performClick();
        Intent share = shadowOf(kalma).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("laa ilaaha illaa allaahu"));
    }

    @Test
    public void transliterationKeepsLatinAndConvertsArabicRuns() {
        // Latin letters, digits and spaces pass through unchanged, while each run of Arabic
        // becomes a Latin word followed by a space, as laa before 123 shows.
        assertEquals("abc laa123 x ", ArabicTransliterator.transliterate("abc \u0644\u064e\u0627123 x"));
        assertEquals("bismi ", ArabicTransliterator.transliterate("\u0628\u0650\u0633\u0652\u0645\u0650"));
    }

    @Test
    public void dailyDuaTapOpensItsDetail() {
        DailyDuasActivity duas = Robolectric.buildActivity(DailyDuasActivity.class).setup().get();
        ListView list = duas.findViewById(R.id.grid_view_menu);
        // There are eight duas; tapping index 1 passes that same index, not index plus one, as the
        // String extra duasSeletction.
        assertEquals(8, list.getCount());
        list.performItemClick(null, 1, 0);
        Intent detail = shadowOf(duas).getNextStartedActivity();
        assertEquals(DailyDuasDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("duasSeletction"));
    }

    @Test
    public void dailyDuaDetailPlaysAtOnceAndWrapsAround() {
        // Opened at selection 7, the detail starts playing at once, so the play button shows the
        // pause icon.
        Intent intent = new Intent(app, DailyDuasDetailActivity.class).putExtra("duasSeletction", "7");
        DailyDuasDetailActivity detail = Robolectric.buildActivity(DailyDuasDetailActivity.class, intent).setup().get();
        TextView arabic = detail.findViewById(R.id.arabic_dua);
        assertEquals(app.getString(R.string.sneezing_dua), arabic.getText().toString());
        assertEquals(R.drawable.ic_pause_black_24dp, imageOf(detail.findViewById(R.id.btn_play)));
        assertEquals(app.getString(R.string.sneezing_duaUrdutrans),
                ((TextView) detail.findViewById(R.id.urdutranslation)).getText().toString());
        // With eight duas, next from 7 wraps to 0, and two prev clicks step 0 to 7 to 6, which is
        // afterMilk.
        detail.findViewById(R.id.btn_next).performClick();
        assertEquals(app.getString(R.string.awakinUp_dua), arabic.getText().toString());
        detail.findViewById(R.id.btn_prev).performClick();
        detail.findViewById(R.id.btn_prev).performClick();
        assertEquals(app.getString(R.string.afterMilk_dua), arabic.getText().toString());
        // Pressing play while the dua is playing pauses it and switches the icon back to the play
        // arrow.
        detail.findViewById(R.id.btn_play).performClick();
        assertEquals(R.drawable.ic_play_arrow_black_24dp, imageOf(detail.findViewById(R.id.btn_play)));
        detail.findViewById(R.id.btn_back).performClick();
        assertTrue(detail.isFinishing());
    }
}
