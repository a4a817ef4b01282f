/*
 * Exercises the qawaid pager, the seventeen-lesson list and a single lesson screen, each test
 * building its activity after the shared Device setup with English chosen. The lesson tests
 * install lesson audio first, then move simulated time with Device.settle or a main-looper idle so
 * the lesson can run its chain of clips. ShadowMediaPlayer's info provider and exception table
 * decide how long each clip lasts and which one fails.
 */
package com.jallavik.nooraniqaida;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The qawaid pages, the lesson list and a lesson. */
@RunWith(RobolectricTestRunner.class)
public class LessonsTest {
    /**
     * Application context used to read resources and to build intents and the DataSource keys that
     * ShadowMediaPlayer compares.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test so every test starts from the same device state with English as the
     * language.
     */
    @Before
    public void setUp() throws Exception {
        Device.setUp();
        new PurchasePrefs(app).setLanguage("en");
    }

    @Test
    public void qawaidOpensOnItsFirstPageAndItsDotFollowsTheSwipe() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        LinearLayout dots = welcome.findViewById(R.id.layoutDots);
        // The adapter holds 9 pages, yet the pager opens on index 8, which is the page the test
        // name calls the first.
        assertEquals(9, pager.getAdapter().getCount());
        assertEquals(8, pager.getCurrentItem());
        assertEquals(9, dots.getChildCount());
        // Each dot's active colour comes from array_dot_active at the page's own index, so page
        // 8's dot is checked against active[8].
        int[] active = app.getResources().getIntArray(R.array.array_dot_active);
        assertEquals(active[8], ((TextView) dots.getChildAt(8)).getCurrentTextColor());
        // No looper idle follows, so the page-change handling must run during setCurrentItem: dot
        // 3 turns to its active colour and dot 8 loses it.
        pager.setCurrentItem(3);
        assertEquals(active[3], ((TextView) dots.getChildAt(3)).getCurrentTextColor());
        assertNotEquals(active[3], ((TextView) dots.getChildAt(8)).getCurrentTextColor());
    }

    @Test
    public void tappingALessonOpensItWithItsItemCount() {
        NooraniQidaActivity lessons = Robolectric.buildActivity(NooraniQidaActivity.class).setup().get();
        ListView list = lessons.findViewById(R.id.grid_view_menu);
        assertEquals(17, list.getCount());
        // A null view is passed and the click still opens the lesson, which shows the handler
        // works from the position; list index 2 becomes Position 3, and the item count travels as
        // the String "14".
        list.performItemClick(null, 2, 0);
        Intent lesson = shadowOf(lessons).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), lesson.getComponent().getClassName());
        assertEquals(3, lesson.getIntExtra("Position", 0));
        assertEquals("14", lesson.getStringExtra("Ex_items"));
    }

    @Test
    public void lessonDecryptsItsClipsAndPlaysThemInOrder() throws Exception {
        // The audio has to be in place before the activity is built, because the lesson decrypts
        // its clips as it opens.
        Device.installLessonAudio();
        List<DataSource> played = new ArrayList<>();
        // The provider runs once for each data source handed to a MediaPlayer, so played records
        // the order of playback; every clip reports CLIP_MS, which lets the settle below finish
        // one clip and start the next.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(Device.CLIP_MS, 0);
        });
        Intent intent = new Intent(app, MainActivity.class).putExtra("Position", 3).putExtra("Ex_items", "14");
        MainActivity lesson = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // 14 clips at CLIP_MS each is enough simulated time for the whole chain to play through.
        Device.settle(Duration.ofMillis(14 * Device.CLIP_MS));
        RecyclerView grid = lesson.findViewById(R.id.recycler_view);
        assertEquals(14, grid.getAdapter().getItemCount());
        // The first decrypted file must match silence.mp3 byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/silence.mp3").toPath()),
                Files.readAllBytes(lesson.audioFiles.get(0).toPath()));
        // Comparing the full list against played checks that all 14 clips played, each once, in
        // the order of audioFiles.
        List<DataSource> clips = new ArrayList<>();
        for (File clip : lesson.audioFiles) {
            clips.add(DataSource.toDataSource(app, Uri.fromFile(clip)));
        }
        assertEquals(14, clips.size());
        assertEquals(clips, played);
    }

    @Test
    public void tappingAnItemPlaysItsClip() throws Exception {
        Device.installLessonAudio();
        Intent intent = new Intent(app, MainActivity.class).putExtra("Position", 3).putExtra("Ex_items", "14");
        MainActivity lesson = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        RecyclerView grid = lesson.findViewById(R.id.recycler_view);
        // Idling lets the RecyclerView lay out its items so the view holder at position 5 exists.
        ShadowLooper.idleMainLooper();
        PageAdapter adapter = (PageAdapter) grid.getAdapter();
        // The player from before the tap is kept so the test can check that the tap releases it
        // and that a new player is playing clip 5.
        MediaPlayer before = adapter.mediaPlayer;
        grid.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.tv).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
        assertTrue(adapter.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(app, Uri.fromFile(lesson.audioFiles.get(5))),
                shadowOf(adapter.mediaPlayer).getDataSource());
    }

    @Test
    public void aClipThatCannotPlayEndsTheChainAndItsTapWithoutACrash() throws Exception {
        Device.installLessonAudio();
        // The first clip of lesson 3, ex3_0.mp3; registering an IOException for its data source
        // makes MediaPlayer fail on it.
        File clip = new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.jallavik.nooraniqaida/files/NewOne/ex3_0.mp3");
        ShadowMediaPlayer.addException(DataSource.toDataSource(app, Uri.fromFile(clip)), new IOException("unplayable"));
        Intent intent = new Intent(app, MainActivity.class).putExtra("Position", 3).putExtra("Ex_items", "14");
        MainActivity lesson = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // One clip length gives the chain time to reach the failing clip; a null player afterwards
        // shows that the failure ended the chain.
        Device.settle(Duration.ofMillis(Device.CLIP_MS));
        assertNull(lesson.mediaPlayer);
        RecyclerView grid = lesson.findViewById(R.id.recycler_view);
        // Tapping the same broken clip must leave the adapter's player null, and the test passes
        // only if performClick throws nothing.
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv).performClick();
        assertNull(((PageAdapter) grid.getAdapter()).mediaPlayer);
    }
}
