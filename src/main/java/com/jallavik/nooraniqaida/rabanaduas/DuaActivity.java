/*
 * Shows the list of forty duas and makes sure their audio is on the device before the list is
 * loaded. onCreate picks the title image by language, warns when there is no network, then
 * resolves an audio folder and counts the numbered mp3 files in it. If all forty are present it
 * fetches the dua list through Retrofit straight away; otherwise it downloads the audio archive
 * first and fetches the list once the download reports success. The fetched list is kept in the
 * static dualist, which DuaDetailActivity reads by position after a row is tapped.
 */
package com.jallavik.nooraniqaida.rabanaduas;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.jallavik.nooraniqaida.R;
import com.jallavik.nooraniqaida.PurchasePrefs;
import com.jallavik.nooraniqaida.rabanaduas.callApi.ApiClient;
import com.jallavik.nooraniqaida.rabanaduas.callApi.ApiInterface;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;

public class DuaActivity extends Activity {
    private ListView dualistview;
    /**
     * Static so DuaDetailActivity can index the same list; it stays empty until a fetch succeeds,
     * and each successful fetch replaces it as a whole.
     */
    public static ArrayList<DuasBean> dualist = new ArrayList<DuasBean>();
    File audioFolder;
    ImageView img_title;
    /**
     * Running count of audio files found; countAudioFiles adds to it and returns it.
     */
    int size = 0;
    DuaServiceHandler serviceHandler;
    Handler mHandler;
    String lang;
    DuaDownloader zipDownloader;
    /**
     * The download location can be overridden with the system property "DuaActivity.url";
     * otherwise the default archive address is used.
     */
    private static String url = System.getProperty("DuaActivity.url", "https://downloads.example/VipApps/nooraniqaida/audio_dua.zip");
    PurchasePrefs prefrencesUtils;
    private DuasListAdapter duasListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dua);
        dualistview = findViewById(R.id.dualistview);
        prefrencesUtils = new PurchasePrefs(DuaActivity.this);
        lang = prefrencesUtils.getLanguage();
        img_title = findViewById(R.id.img_title);
        // Any language value containing "ur" selects the Urdu title image; every other value gets
        // the English one.
        if (lang.contains("ur")) {
            img_title.setImageResource(R.drawable.ic_btn_fortyprayers_ur);
        } else {
            img_title.setImageResource(R.drawable.ic_btn_fortyprayers_en);
        }
        serviceHandler = new DuaServiceHandler(DuaActivity.this);
        // The dialog only warns; onCreate carries on and still checks storage and may try to
        // download.
        if (!isNetworkConnected()) {
            NetworkConnectionDialog();
        }
        zipDownloader = new DuaDownloader(this);
        mHandler = new Handler();

        // Without storage permission the audio folder cannot be checked
        if (ContextCompat.checkSelfPermission(DuaActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            return;

        // When external storage is mounted the folder sits under the app's external data path;
        // otherwise the app cache directory is used instead.
        audioFolder = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED) ? new File(Environment
                .getExternalStorageDirectory(),
                "/Android/data/com.jallavik.nooraniqaida/files/"
                + ".Data_Dua_Audio/audio_dua"
        ): getCacheDir();

        // If the folder has to be created here, it is empty, so the count below is 0 and the
        // download path is taken.
        if (!audioFolder.exists()) {
            audioFolder.mkdirs();
        }

        int dataSize = countAudioFiles();
        System.out.println("SIZE OF DATA IS: ==" + dataSize);
        Log.d("********", "SIZE OF DATA IS: " + dataSize);
        // Only exactly 40 files skips the download; for example, 39 files found means the whole
        // archive is downloaded again.
        if (dataSize == 40) {
            getDuaList();
        } else {
            downloadAudio();
        }

    }

    /**
     * Builds a non-cancelable dialog whose OK button only closes it; it offers no retry.
     */
    private void NetworkConnectionDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                new ContextThemeWrapper(this, android.R.style.Theme_Material_Light));
        // set title
        alertDialogBuilder
                .setTitle("Internet Connection Error");
        // set dialog message
        alertDialogBuilder.setMessage("Please Check Your Internet Connection")
                .setCancelable(false)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.dismiss();
                                dialog.cancel();
                            }
                        });
        alertDialogBuilder.show();

    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // A null active network is treated as offline; any active network counts as connected.
        return cm.getActiveNetworkInfo() != null;
    }

    private void setupAdapter() {
        duasListAdapter = new DuasListAdapter(DuaActivity.this, dualist);
        dualistview.setAdapter(duasListAdapter);
        // The row position is passed as the "id" extra and used directly as the index into dualist
        // in the detail screen.
        dualistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(DuaActivity.this, DuaDetailActivity.class);
                i.putExtra("id", position);
                startActivity(i);
            }
        });

    }

    /**
     * Checks for the files 1.mp3 through 40.mp3 in audioFolder, so audioFolder must be set before
     * this is called.
     */
    public int countAudioFiles() {
        for (int i = 1; i <= 40; i++) {
            File p = new File(audioFolder + "/"+i+".mp3");
            System.out.println("ss==" + p);
            if (p.exists()) {
                size = size + 1;
                System.out.println("size==" + size);
            }
        }
        Log.d("dua size", ""+size);
        return size;
    }

    public void downloadAudio() {
        if (serviceHandler.isOnline()) {
            // Downloads the archive from url; completion and error are reported to the listener
            // registered just below.
            zipDownloader.StartDownloading(url, false);
            zipDownloader
                    .setOnCompleteDownloading(new DuaDownloader.OnCompleteZipDownloading() {

                        @Override
                        public void onError(String message) {
                            // A failed download only shows a toast; the list is not fetched, so
                            // the screen stays empty.
                            Log.d("#######ERROE", "onError: " + message);
                            Toast.makeText(DuaActivity.this, "Internet Connection Error!", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onCompleteSuccessfuly() {

                            // The audio is in place now, so the dua list can be fetched and shown.
                            getDuaList();
                        }
                    });

        } else {
            NetworkConnectionDialog();
        }
    }

    public void getDuaList() {
        Call<DuasModel> call = ApiClient.getClient().create(ApiInterface.class).getDuasList();
        call.enqueue(new Callback<DuasModel>() {
            @Override
            public void onResponse(Call<DuasModel> call, Response<DuasModel> response) {
                // A non-successful response or an empty body leaves dualist unchanged and sets no
                // adapter.
                if (response.isSuccessful() && response.body() != null) {
                    dualist = response.body().getDuas();
                    setupAdapter();
                }
            }
            @Override
            public void onFailure(Call<DuasModel> call, Throwable t) {
            }
        });
    }
}
