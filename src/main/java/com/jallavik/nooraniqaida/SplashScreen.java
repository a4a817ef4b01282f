/*
 * Checks at launch whether the seventeen lesson audio files are on storage, then routes the user
 * onward. When neither storage permission is granted, checkPermissions asks for them, and
 * onRequestPermissionsResult starts the download or offers Settings and Exit. Otherwise onCreate
 * picks audioDir and counts the files present. With all seventeen present, it waits two seconds,
 * then opens LanguageSelection if no language is stored, or StartActivity if one is. With any file
 * missing it calls startDownload. That fetches the archive through ContentDownloader if
 * DuaServiceHandler reports the device is online, and on success routes the same way.
 */
package com.jallavik.nooraniqaida;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jallavik.nooraniqaida.rabanaduas.DuaServiceHandler;

import java.io.File;

public class SplashScreen extends Activity {
    File audioDir;
    DuaServiceHandler networkChecker;
    ContentDownloader downloader;
    /**
     * Uses the system property SplashScreen.downloadUrl when it is set, and the built-in default
     * otherwise.
     */
    private static String downloadUrl = System.getProperty("SplashScreen.downloadUrl", "https://content.example/audio/audio_urdu.zip");
    Intent nextIntent;
    Handler handler;
    PurchasePrefs prefs;
    /**
     * countDownloadedFiles adds to this field and never resets it; it starts at 0 for each new
     * instance of the activity.
     */
    int downloadedCount = 0;
    String language;
    private void showInternetError() {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(new ContextThemeWrapper(SplashScreen.this, android.R.style.Theme_Material_Light));
        builder.setTitle("Internet Connection Error");
        builder.setMessage("Please Check Your Internet Connection");
        builder.setCancelable(false);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                dialog.cancel();
            }
        });

    }


    /**
     * Opens this app's own details page in system settings, found by its package name, where
     * storage permission can be turned on.
     */
    private void openAppSettings() {
        startActivity(new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + getPackageName())));
    }

    /**
     * Counts the files named 1 to 17 directly inside audioDir, so audioDir must be set first. For
     * example, if only files 1 to 16 exist, it returns 16 and onCreate starts a download.
     */
    public int countDownloadedFiles() {
        File file;
        for (int i = 1; i <= 17; i++) {
            file = new File(audioDir + "/" + i);
            System.out.println("ss==" + file);
            if (file.exists())
            {
                downloadedCount++;
                System.out.println("size==" + downloadedCount);
            }

        }
        return downloadedCount;
    }

    public void startDownload() {

        Log.d("$$$$$$$", "AudioDownloader: " + networkChecker.isOnline());
        // Downloads only when the device is reported online. When offline, only a short message is
        // shown and the splash screen stays open.
        if (networkChecker.isOnline()) {
            downloader.startDownload(downloadUrl, false);
            downloader.setListener(new ContentDownloader.DownloadListener() {
                @Override
                public void onCompleteSuccessfuly() {

                    // Uses the language read in onCreate: with none stored, the user must pick one
                    // before reaching StartActivity.
                    if (language.isEmpty()) {
                        startActivity(new Intent(SplashScreen.this, LanguageSelection.class));

                    } else {
                        startActivity(new Intent(SplashScreen.this, StartActivity.class));

                    }
                    finish();

                }

                @Override
                public void onError(String error) {
                    Log.d("#######ERROE", "onError: " + error);
                    // On a failed download the user only gets a message and stays on the splash
                    // screen; nothing retries the download.
                    Toast.makeText(SplashScreen.this, "Internet Connection Error!", Toast.LENGTH_LONG).show();

                }
            });
        } else {
            Toast.makeText(SplashScreen.this, "Check Your Internet Connection First", Toast.LENGTH_SHORT).show();
            showInternetError();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splashscreen);
        prefs = new PurchasePrefs(this);
        language = prefs.getLanguage();
        networkChecker = new DuaServiceHandler(SplashScreen.this);
        downloader = new ContentDownloader(SplashScreen.this);
        handler = new Handler();
        // Both permissions must be missing to take this branch; if either one is already granted,
        // the file check runs.
        if (ContextCompat.checkSelfPermission(SplashScreen.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(SplashScreen.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            // ask for the storage permissions first
            checkPermissions();
        } else {
            // Uses a folder on external storage when it is mounted, and the app's cache directory
            // otherwise.
            audioDir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
                    new File(Environment.getExternalStorageDirectory(),
                            "/Android/data/com.jallavik.nooraniqaida/files/.Data_Audio/audio_urdu") :
                    getCacheDir();
            // Creates the folder so the file count below and the download have a place to work in.
            if (!audioDir.exists())
                audioDir.mkdirs();
            int download = countDownloadedFiles();
            System.out.println("ss==" + download);

            // Only a full set of seventeen skips the download. The two-second delay keeps the
            // splash screen visible before the next screen opens.
            if (download == 17) {
                if (prefs.getLanguage().isEmpty()) {
                    nextIntent = new Intent(SplashScreen.this, LanguageSelection.class);

                } else {
                    nextIntent = new Intent(SplashScreen.this, StartActivity.class);

                }

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        startActivity(nextIntent);
                        finish();
                    }
                }, 2000);

            } else {
                startDownload();
            }
        }
    }


    public void checkPermissions() {
        // Requests permissions only on API level 23 and above, and only when either permission is
        // missing. Otherwise it goes straight to the download.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                (ContextCompat.checkSelfPermission(SplashScreen.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(SplashScreen.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {

            ActivityCompat.requestPermissions(SplashScreen.this, new
                    String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE

            }, 45);
        } else {
            startDownload();
        }
    }

    // Permission request Responce
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case 45: {
                // Only the first result, the write permission, decides between starting the
                // download and showing the dialog.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startDownload();
                    return;
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(SplashScreen.this);
                    builder.setTitle("Permission Required!");

                    String message = "You must have to allow this permission to download Graphics. To Allow this Permission press Settings Button then Permissions and then Turn on Storage Permission.";
                    // The dialog cannot be cancelled, so the user must choose. Settings opens the
                    // app's details page and leaves this screen open; Exit closes it.
                    builder.setMessage(message)

                            .setCancelable(false)

                            .setPositiveButton("SETTINGS", new DialogInterface.OnClickListener() {

                                @Override

                                public void onClick(DialogInterface dialog, int id) {

                                    openAppSettings();

                                    dialog.dismiss();

                                    dialog.cancel();

                                }

                            })

                            .setNegativeButton("EXIT", new DialogInterface.OnClickListener() {

                                @Override

                                public void onClick(DialogInterface dialog, int id) {

                                    dialog.dismiss();

                                    dialog.cancel();

                                    finish();

                                }

                            });

                    AlertDialog alert = builder.create();

                    alert.show();


                    return;
                }

            }
        }
    }
}
