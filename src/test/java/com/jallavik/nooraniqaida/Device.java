package com.jallavik.nooraniqaida;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import contentserver.ContentServer;

/**
 * The stand-in phone that the start and the tests run the app on: the content server from stubs/
 * with the app's URL settings pointed at it, storage mounted and laid out as on a phone, storage
 * permission granted, and audio that plays.
 */
public final class Device {
    /** How long every clip plays. */
    public static final int CLIP_MS = 1000;
    /**
     * One server for the whole JVM; the URL settings point at it from the first call on.
     */
    private static ContentServer server;

    private Device() {
    }

    /** Starts the content server once for the JVM, before the app's classes read the settings. */
    public static synchronized ContentServer server() throws Exception {
        if (server == null) {
            server = new ContentServer(new File("stubs/data"), 0);
            String base = server.baseUrl();
            // Set before the app's classes load, since ApiClient keeps its URL in a static final
            // field read at class load.
            System.setProperty("SplashScreen.downloadUrl", base + "audio_urdu.zip");
            System.setProperty("DuaActivity.url", base + "audio_dua.zip");
            System.setProperty("ApiClient.baseUrl", base);
        }
        return server;
    }

    public static void setUp() throws Exception {
        server();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // On a phone getExternalFilesDir(null) is <external storage>/Android/data/<package>/files.
        File files = app.getExternalFilesDir(null);
        // Created before linking, so the link has a target.
        files.mkdirs();
        // The link makes the phone-style path and getExternalFilesDir(null) name the same folder.
        File phonePath = new File(Environment.getExternalStorageDirectory(), "Android/data/" + app.getPackageName() + "/files");
        phonePath.getParentFile().mkdirs();
        // setUp runs before every test in one JVM; the check keeps a second run from failing on
        // the existing link.
        if (!phonePath.exists()) {
            Files.createSymbolicLink(phonePath.toPath(), files.toPath());
        }
        // Every source reports a duration of CLIP_MS with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
    }

    /** Where SplashScreen and MainActivity look for the lesson clips. */
    public static File lessonAudio() {
        return new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.jallavik.nooraniqaida/files/.Data_Audio/audio_urdu");
    }

    /** Opens the home screen and lets its billing and ads calls answer. */
    public static StartActivity home() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Runs the main looper's posted work, so billing and ads callbacks have answered.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Puts the content server's lesson clips where the app keeps them, through the app's ZipExtractor. */
    public static void installLessonAudio() throws Exception {
        File zip = File.createTempFile("audio_urdu", ".zip");
        try (InputStream in = new URL(server().baseUrl() + "audio_urdu.zip").openStream()) {
            Files.copy(in, zip.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        File data = lessonAudio().getParentFile();
        data.mkdirs();
        // The canonical path resolves the link to the real folder, and the destination ends with a
        // separator.
        new ZipExtractor(zip.getPath(), data.getCanonicalPath() + "/").extract();
    }

    /** A zip whose one entry climbs out of the folder it is extracted into, to escaped.mp3 beside it. */
    public static File escapingZip() throws IOException {
        File zip = File.createTempFile("escaping", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("../escaped.mp3"));
            out.write(1);
        }
        // Removes a file left by an earlier run, so its presence shows only this run's extraction.
        new File(zip.getParentFile(), "escaped.mp3").delete();
        return zip;
    }

    /** A zip whose one clip, 1/1.mp3, is damaged after it was written, so that reading it fails its checksum. */
    public static File corruptZip() throws IOException {
        byte[] clip = "a clip that is damaged".getBytes("UTF-8");
        CRC32 crc = new CRC32();
        crc.update(clip);
        ZipEntry entry = new ZipEntry("1/1.mp3");
        // A STORED entry needs its size and CRC set before putNextEntry, or ZipOutputStream
        // throws.
        entry.setMethod(ZipEntry.STORED);
        entry.setSize(clip.length);
        entry.setCrc(crc.getValue());
        File zip = File.createTempFile("corrupt", ".zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(entry);
            out.write(clip);
        }
        byte[] bytes = Files.readAllBytes(zip.toPath());
        for (int i = 0; i < bytes.length; i++) {
            // Flips the low bit at the first place the clip's first two bytes appear. The CRC
            // stays that of the undamaged clip.
            if (bytes[i] == clip[0] && bytes[i + 1] == clip[1]) {
                bytes[i] ^= 1;
                break;
            }
        }
        Files.write(zip.toPath(), bytes);
        return zip;
    }

    /** Lets the main looper run for a while of the device's time and background work finish. */
    public static void settle(Duration deviceTime) throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Runs at least deviceTime/100 steps of 100 ms, so 3 s gives 30. It then goes on, with no
        // cap, while pool tasks are unfinished. While only the main looper is busy, it stops at
        // 10*steps+50 steps: 350 for 3 s, 50 for zero.
        long steps = deviceTime.toMillis() / 100;
        for (int i = 0; i < steps || pool.getTaskCount() > pool.getCompletedTaskCount()
                || !shadowOf(Looper.getMainLooper()).isIdle() && i < 10 * steps + 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Gives pool threads real time to work between looper steps.
            Thread.sleep(20);
        }
    }
}
