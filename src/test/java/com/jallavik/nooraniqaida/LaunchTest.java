/*
 * Drives SplashScreen, LanguageSelection, ContentDownloader and ZipExtractor against the content
 * server that Device starts. launch builds the splash from the launcher intent, lets the device
 * run for three seconds and returns what the splash started. The download tests call
 * ContentDownloader directly, and the listener helper writes the outcome into a one-element array
 * they then assert on. Each test begins from Device.setUp, which grants storage permission and
 * mounts storage; the refusal test withdraws that grant again.
 */
package com.jallavik.nooraniqaida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/** The launch and the language selection, with the download and extraction they rest on. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Device.setUp();
    }

    /**
     * Returns null when the splash started no activity within those three seconds.
     */
    private Intent launch() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launcher).setup().get();
        Device.settle(Duration.ofSeconds(3));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstLaunchDownloadsTheLessonsAndAsksForALanguage() throws Exception {
        // With no lesson folders present, the splash downloads and extracts audio_urdu.zip before
        // starting LanguageSelection; the folder and clip counts come from that stub zip.
        Intent next = launch();
        assertEquals(LanguageSelection.class.getName(), next.getComponent().getClassName());
        for (int lesson = 1; lesson <= 17; lesson++) {
            assertTrue("lesson " + lesson, new File(Device.lessonAudio(), String.valueOf(lesson)).isDirectory());
        }
        assertEquals(140, new File(Device.lessonAudio(), "8").list().length);
    }

    @Test
    public void launchWithTheLessonsPresentWaitsTwoSecondsThenGoesHome() throws Exception {
        // Empty folders are enough here, so the splash checks only that the lesson folders exist,
        // not their clips.
        for (int lesson = 1; lesson <= 17; lesson++) {
            new File(Device.lessonAudio(), String.valueOf(lesson)).mkdirs();
        }
        new PurchasePrefs(app).setLanguage("en");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // 1900 ms and then 100 ms more bracket the delay: nothing is started at 1900 ms, and
        // StartActivity is started by 2000 ms.
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(splash.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void launchOfflineOnlyWarns() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Offline, the launch starts no activity and only shows a toast.
        assertNull(launch());
        assertEquals("Check Your Internet Connection First", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedPermissionAsksToOpenSettingsOrExit() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // The same request code the splash asked with is handed back with a denial, as the system
        // would after a refusal.
        assertEquals(45, shadowOf(splash).getLastRequestedPermission().requestCode);
        splash.onRequestPermissionsResult(45, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Permission Required!", shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs the work posted by the negative button before checking that the splash
        // finishes.
        shadowOf(splash.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void failedDownloadReachesOnError() throws Exception {
        // A one-element array lets the anonymous listener write a result that the test reads
        // afterwards.
        String[] error = new String[1];
        // Only built, not set up, so the splash's own launch flow does not run; it just serves as
        // the downloader's activity.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).get();
        ContentDownloader downloader = new ContentDownloader(splash);
        downloader.setListener(listener(error));
        downloader.startDownload(Device.server().baseUrl() + "missing.zip", false);
        // With Duration.ZERO settle runs no fixed steps but keeps idling while the AsyncTask pool
        // has unfinished tasks or the main looper is busy, the busy case being capped at 50 steps
        // of 100 ms.
        Device.settle(Duration.ZERO);
        assertTrue(error[0], error[0].contains("FileNotFoundException"));
    }

    @Test
    public void downloadCalledAsConnectedStillDownloads() throws Exception {
        String[] result = new String[1];
        ContentDownloader downloader = new ContentDownloader(Robolectric.buildActivity(SplashScreen.class).get());
        downloader.setListener(listener(result));
        // Passing true, the caller's statement that it is connected, still leads to a full
        // download and extraction.
        downloader.startDownload(Device.server().baseUrl() + "audio_urdu.zip", true);
        Device.settle(Duration.ZERO);
        assertEquals("success", result[0]);
        assertTrue(new File(Device.lessonAudio(), "17").isDirectory());
    }

    @Test
    public void zipEntryOutsideTheFolderOrDamagedIsRejected() throws Exception {
        File zip = Device.escapingZip();
        String[] error = new String[1];
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).get();
        ContentDownloader downloader = new ContentDownloader(splash);
        downloader.setListener(listener(error));
        // A file: URI lets the downloader read the local zip without the server.
        downloader.startDownload(zip.toURI().toString(), false);
        Device.settle(Duration.ZERO);
        assertEquals("Unziping Error!", error[0]);

        // A fresh folder name from nanoTime keeps runs apart; escapingZip deleted any earlier
        // escaped.mp3, so its absence shows ZipExtractor wrote nothing outside dest.
        File dest = new File(zip.getParentFile(), "dest" + System.nanoTime());
        assertThrows(IOException.class, () -> new ZipExtractor(zip.getPath(), dest.getPath() + "/").extract());
        assertFalse(new File(dest.getParentFile(), "escaped.mp3").exists());

        // Cleared so the second assertion cannot pass on the first download's message.
        error[0] = null;
        // The damaged entry fails its checksum while being read, and that is expected to give the
        // same message as the escaping entry.
        downloader.startDownload(Device.corruptZip().toURI().toString(), false);
        Device.settle(Duration.ZERO);
        assertEquals("Unziping Error!", error[0]);
    }

    /**
     * Records "success" or the error message in slot 0, so the last callback to run decides what
     * the test sees.
     */
    private static ContentDownloader.DownloadListener listener(String[] error) {
        return new ContentDownloader.DownloadListener() {
            @Override
            public void onCompleteSuccessfuly() {
                error[0] = "success";
            }

            @Override
            public void onError(String message) {
                error[0] = message;
            }
        };
    }

    @Test
    public void aFlagSavesItsLanguageAndContinueGoesHome() {
        LanguageSelection screen = Robolectric.buildActivity(LanguageSelection.class).setup().get();
        TextView next = screen.findViewById(R.id.btn_continue);
        // Continue stays disabled until a language flag is tapped.
        assertFalse(next.isEnabled());
        screen.findViewById(R.id.englang).performClick();
        assertEquals("en", new PurchasePrefs(app).getLanguage());
        // performClick returns true only when a listener ran, so this shows Continue became
        // active.
        assertTrue(next.performClick());
        assertEquals(StartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void skipSavesUrdu() {
        LanguageSelection screen = Robolectric.buildActivity(LanguageSelection.class).setup().get();
        // Skip saves Urdu without any flag being tapped and goes home.
        screen.findViewById(R.id.btn_skip).performClick();
        assertEquals("ur", new PurchasePrefs(app).getLanguage());
        assertEquals(StartActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
