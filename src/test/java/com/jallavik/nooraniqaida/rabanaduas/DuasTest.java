/*
 * Tests the forty-duas list and detail screens, the HTTP helper DuaServiceHandler, and
 * DuaDownloader's file checks and zip handling. Opening DuaActivity stores forty clips and fills
 * the static DuaActivity.dualist, so tests call Device.settle before reading the folder or the
 * list, and the detail screen needs the list activity built first. Requests go to the server from
 * Device.server; failures come back as text containing !Error! or as the downloader listener's
 * onError message.
 */
package com.jallavik.nooraniqaida.rabanaduas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.jallavik.nooraniqaida.Device;
import com.jallavik.nooraniqaida.PurchasePrefs;
import com.jallavik.nooraniqaida.R;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

/** The forty duas, a dua, the HTTP helper and the downloader's checks. */
@RunWith(RobolectricTestRunner.class)
public class DuasTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Device.setUp();
        new PurchasePrefs(app).setLanguage("en");
    }

    @Test
    public void fortyDuasDownloadTheirClipsAndListTheDuas() throws Exception {
        DuaActivity duas = Robolectric.buildActivity(DuaActivity.class).setup().get();
        Device.settle(Duration.ofSeconds(1));
        // Clips are written to .Data_Dua_Audio/audio_dua in the external files folder, one file
        // per dua.
        File clips = new File(duas.getExternalFilesDir(null), ".Data_Dua_Audio/audio_dua");
        assertEquals(40, clips.list().length);
        ListView list = duas.findViewById(R.id.dualistview);
        assertEquals(40, list.getCount());
        assertEquals("Surah 2, Ayah 127", DuaActivity.dualist.get(0).getReference());
        // Tapping index 4 passes 4, the zero-based index, as the int extra id.
        list.performItemClick(null, 4, 0);
        Intent detail = shadowOf(duas).getNextStartedActivity();
        assertEquals(DuaDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4, detail.getIntExtra("id", -1));
    }

    /**
     * Builds and settles the list activity first so that dualist is filled before the detail
     * screen opens and reads it by id.
     */
    private DuaDetailActivity detail(int id) throws Exception {
        Robolectric.buildActivity(DuaActivity.class).setup();
        Device.settle(Duration.ofSeconds(1));
        Intent intent = new Intent(app, DuaDetailActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(DuaDetailActivity.class, intent).setup().get();
    }

    @Test
    public void duaShowsItsTextsAndPlays() throws Exception {
        DuaDetailActivity dua = detail(4);
        // The heading shows id plus one, so id 4 reads Dua No. 5.
        assertEquals("Dua No. 5", ((TextView) dua.findViewById(R.id.duaid)).getText().toString());
        assertEquals(DuaActivity.dualist.get(4).getTranslation(),
                ((TextView) dua.findViewById(R.id.duatranslation)).getText().toString());
        dua.findViewById(R.id.play).performClick();
        assertTrue(dua.mediaPlayer.isPlaying());
        dua.findViewById(R.id.play).performClick();
        assertFalse(dua.mediaPlayer.isPlaying());
        // Next moves on and starts playing the new dua at once.
        dua.findViewById(R.id.next).performClick();
        assertEquals("Dua No. 6", ((TextView) dua.findViewById(R.id.duaid)).getText().toString());
        assertTrue(dua.mediaPlayer.isPlaying());
    }

    @Test
    public void duaNumbersWrapAround() throws Exception {
        // From id 39, the last of 40, next wraps to Dua No. 1 and previous wraps back to 40,
        // showing the Arabic text of index 39.
        DuaDetailActivity dua = detail(39);
        dua.findViewById(R.id.next).performClick();
        assertEquals("Dua No. 1", ((TextView) dua.findViewById(R.id.duaid)).getText().toString());
        dua.findViewById(R.id.previous).performClick();
        assertEquals("Dua No. 40", ((TextView) dua.findViewById(R.id.duaid)).getText().toString());
        assertEquals(DuaActivity.dualist.get(39).getArabic(), ((TextView) dua.findViewById(R.id.dua)).getText().toString());
    }

    @Test
    public void serviceCallReturnsTheBodyForGetAndPostOrAnError() throws Exception {
        DuaServiceHandler handler = new DuaServiceHandler(app);
        String url = Device.server().baseUrl() + "duas_list.json";
        String body = new String(Files.readAllBytes(new File("stubs/data/duas_list.json").toPath()), "UTF-8");
        // GET, and POST with a form parameter, both return the served body unchanged.
        assertEquals(body, handler.makeServiceCall(url, DuaServiceHandler.GET));
        assertEquals(body, handler.makeServiceCall(url, DuaServiceHandler.POST,
                Collections.singletonList(new BasicNameValuePair("lang", "en"))));
        // Port 1 on localhost refuses the connection, and the handler returns text containing
        // !Error! instead of throwing; with no active network it returns a fixed message.
        assertTrue(handler.makeServiceCall("http://127.0.0.1:1/", DuaServiceHandler.GET).contains("!Error!"));
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals("Network Connection !Error!", handler.makeServiceCall(url, DuaServiceHandler.GET));
    }

    @Test
    public void downloaderFindsFilesInsideItsFolder() throws Exception {
        // The activity is created without setup because only its external files folder is used.
        DuaActivity activity = Robolectric.buildActivity(DuaActivity.class).get();
        DuaDownloader downloader = new DuaDownloader(activity);
        File storage = new File(activity.getExternalFilesDir(null), ".Data_Dua_Audio");
        new File(storage, "Fontdata/naskh").mkdirs();
        new File(storage, "Fontdata/naskh/a.ttf").createNewFile();
        new File(storage, "TransData/2/pickthall").mkdirs();
        new File(storage, "TransData/2/pickthall/1.txt").createNewFile();
        // The single a.ttf in Fontdata/naskh satisfies a request for 1 font but not for 2.
        assertTrue(downloader.isFontPresent("naskh", 1));
        assertFalse(downloader.isFontPresent("naskh", 2));
        assertTrue(downloader.isSurahTranPresent(2, "pickthall", 1));
        assertTrue(downloader.isSurahAudioPresent(2));
    }

    @Test
    public void zipEntryOutsideTheFolderOrDamagedIsRejected() throws Exception {
        // The zip holds an entry whose path leads outside the target folder; downloading it ends
        // in onError with while Error! rather than success.
        File zip = Device.escapingZip();
        String[] error = new String[1];
        DuaDownloader.OnCompleteZipDownloading listener = new DuaDownloader.OnCompleteZipDownloading() {
            @Override
            public void onCompleteSuccessfuly() {
                error[0] = "success";
            }

            @Override
            public void onError(String message) {
                error[0] = message;
            }
        };
        DuaDownloader downloader = new DuaDownloader(Robolectric.buildActivity(DuaActivity.class).get());
        downloader.setOnCompleteDownloading(listener);
        downloader.StartDownloading(zip.toURI().toString(), false);
        Device.settle(Duration.ZERO);
        assertEquals("while Error!", error[0]);

        // Unzipping the same archive directly throws IOException, and escaped.mp3 next to the zip
        // is never written; nanoTime gives each run a new destination folder.
        assertThrows(IOException.class, () -> new DuaUtil(zip.getPath(),
                new File(zip.getParentFile(), "dest" + System.nanoTime()).getPath() + "/").unzip());
        assertFalse(new File(zip.getParentFile(), "escaped.mp3").exists());

        // Clearing the slot keeps the next assertion from passing on the earlier result; a damaged
        // zip must also end in while Error!.
        error[0] = null;
        DuaDownloader testing = new DuaDownloader(Robolectric.buildActivity(DuaActivity.class).get());
        testing.setOnCompleteDownloading(listener);
        testing.StartDownloading(Device.corruptZip().toURI().toString(), true);
        Device.settle(Duration.ZERO);
        assertEquals("while Error!", error[0]);
    }
}
