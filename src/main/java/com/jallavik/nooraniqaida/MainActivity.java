/*
 * Shows one lesson as a right-to-left, wrapping grid of exercise images and plays the lesson's
 * audio clips one after another. onCreate reads the lesson number and item count from the intent,
 * decrypts every file in the lesson's audio folder to a playable MP3, loads the matching drawables
 * and hands both lists to PageAdapter. Playback is a chain: playNext plays audioFiles[playIndex],
 * scrolls to that item and shakes it, and the completion listener advances playIndex and calls
 * playNext again until the list ends. mediaPlayer is the chain's player, and onDestroy frees it
 * along with the adapter's own player.
 */
package com.jallavik.nooraniqaida;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class MainActivity extends Activity {

    private RecyclerView recyclerView;
    private PageAdapter adapter;
    /**
     * Index of the clip the chain is on; it only grows, and playNext stops once it reaches
     * audioFiles.size().
     */
    int playIndex=0;
    ImageView bannerView;
    /**
     * Item count from the Ex_items extra, kept as text; loadDrawables parses it, so it must hold a
     * decimal integer.
     */
    String exerciseItems="";
    ArrayList<File> audioFiles;
    ArrayList<Drawable> drawables;
    MediaPlayer mediaPlayer;
    int lessonIndex = 0;
    PurchasePrefs preferences;
    String userLanguage;
    /**
     * Base audio folder; loadAudioFiles replaces it with the lesson subfolder.
     */
    File audioFolder;

    public ArrayList<File> loadAudioFiles(){
        ArrayList<File> localAudioList = new ArrayList<File>();
        Log.d("Files*****", "Path: " + audioFolder);
        // Rewrites the field itself to <base>/<lessonIndex>/, so this method must run only once
        // per activity; a second call would look one level deeper.
        audioFolder= new File(audioFolder + "/" + lessonIndex + "/" );
        System.out.println("imagefolder=="+audioFolder);
        // listFiles returns null if the folder is missing; Arrays.sort then throws
        // NullPointerException, which onCreate catches to show "Files Not Found...".
        File[] files = audioFolder.listFiles();
        // Files sort by path as text, so a file named 10 comes before one named 2, and the clips
        // play in this order.
        Arrays.sort(files);
        Log.d("Files", "Path: " + audioFolder);
        Log.d("Files", "Size: "+ files.length);
        for (int i = 0; i < files.length; i++) {
            System.out.println("length=="+files.length);
            File temp_file = files[i];
            System.out.println("temp=="+temp_file);
            if (audioFolder.exists()) {
                try {
                    // Output names use the 0-based sorted position, so lesson 3's second file
                    // becomes ex3_1.mp3. A file that fails to decrypt is left out, so the list can
                    // be shorter than the folder.
                    localAudioList.add(decryptToMp3(temp_file, "ex"+ lessonIndex+"_"+i));
                }catch(IOException e){
                    e.printStackTrace();
                }catch(NoSuchAlgorithmException e){
                    e.printStackTrace();
                }catch(NoSuchPaddingException e){
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                }
            }
        }
        System.out.println("Filesss=="+localAudioList);
        return localAudioList;
    }

    public ArrayList<Drawable> loadDrawables(){

        // Drawables are numbered from 1: lesson 2 with Ex_items "3" loads ic_ex2_1, ic_ex2_2 and
        // ic_ex2_3.
        int size = Integer.parseInt(exerciseItems);
        ArrayList<Drawable> localDrawableList = new ArrayList<Drawable>();
        for(int i=1; i<=size; i++) {
            Log.e("#########POSITION", " " + i);


            int id=getResources().getIdentifier("ic_ex" + lessonIndex +"_"+ i, "drawable", getPackageName());

            // Each of those names must exist as a drawable; otherwise getIdentifier gives 0 and
            // getDrawable throws.
            Drawable drawable = getResources().getDrawable(id);
            localDrawableList.add(drawable);
        }
        return localDrawableList;
    }

    /**
     * Decrypts temp_file with AES into NewOne/<outputName>.mp3 under external storage, overwriting
     * any earlier output of the same name.
     */
    public File decryptToMp3(File temp_file,String outputName) throws 
   	 IOException,
        InvalidKeyException,NoSuchAlgorithmException,NoSuchPaddingException{

       Log.d("$$$$*****Encrypted ", "FIle : "  + temp_file + "  PATH: " + outputName);

       File encrpted_file = new File(String.valueOf(temp_file));
       Log.d("$$$$$$$$$$$", "encrpted_file: "+encrpted_file);

        // Output goes to one NewOne folder shared by all lessons, so each decrypted clip carries
        // its lesson number in its name.
        String fileLocation = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.jallavik.nooraniqaida/files/NewOne/";

       File dirFile = new File(fileLocation);
       // mkdir creates only the last level, so the parent files folder must already exist.
       if (!dirFile.isDirectory()) {
           dirFile.mkdir();	
       }

       File unencrpted_file = new File(Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.jallavik.nooraniqaida/files/NewOne/" + outputName + ".mp3");
       // Both files are closed when the try ends, also when opening, reading or writing throws.
       try (FileInputStream fis = new FileInputStream(encrpted_file);
            FileOutputStream fos = new FileOutputStream(unencrpted_file)) {
           SecretKeySpec key = new SecretKeySpec("KEY_PLACEHOLDER_".getBytes(), "AES");
           Cipher cipher = Cipher.getInstance("AES");
           cipher.init(Cipher.DECRYPT_MODE, key);

           // Decrypted bytes pass through the cipher into fos as the encrypted input is read, up
           // to 1024 bytes at a time.
           CipherOutputStream cos = new CipherOutputStream(fos, cipher);

           int read;
           byte[] buffer = new byte[1024];
           while ((read = fis.read(buffer)) != -1) {
               cos.write(buffer, 0, read);
           }

           fos.flush();
           // Closing cos finishes the cipher, which writes the final block, and also closes fos;
           // the output is complete only after this.
           cos.close();
       }

       Log.d("##########","temp_converted_array: "+ unencrpted_file );

       return unencrpted_file;
   }
    
    
    public void scrollToPosition(final int pos){
        // Posted so the smooth scroll starts after any pending layout pass.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(pos);
                System.out.println("pos_main_resume=="+pos);
            }
        });
    }
    
    /**
     * Each finished clip resets its player and advances playIndex, chaining the whole lesson's
     * audio; playNext releases the finished player before it creates the next one.
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // reset returns the finished player to idle before playNext releases it.
            mp.reset();
            playIndex++;
            playNext();
        }
    };

    void playNext(){
        try{
            System.out.println("Posagain=="+playIndex);
            // Once playIndex reaches the list size the chain just ends, and nothing in this class
            // restarts it.
            if (playIndex < audioFiles.size()){
                System.out.println("Pos=="+playIndex);

                // Releasing the previous player first keeps at most one chain player alive.
                if (mediaPlayer != null)
                    mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(MainActivity.this, Uri.fromFile(audioFiles.get(playIndex)));
                try{
                    System.out.println("aaa=="+playIndex);
                    int nextIdx;
                    if (recyclerView.getChildAt(playIndex) == null) {
                        System.out.println("PosIN=="+playIndex);
                        nextIdx = playIndex;
                    } else {
                        System.out.println("PosIN2=="+playIndex);
                        nextIdx = playIndex;
                    }
                    scrollToPosition(nextIdx);
                    // findViewHolderForAdapterPosition returns null when the item is not laid out
                    // yet; the NullPointerException is caught, so a missing shake does not stop
                    // playback.
                    adapter.shake(recyclerView.findViewHolderForAdapterPosition(playIndex).itemView);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }

                // create returns null for a clip that can't be played, and the chain stops there.
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    // The listener is set on each newly created player, which keeps the chain
                    // going clip after clip.
                    mediaPlayer.setOnCompletionListener(completionListener);
                }
            }else{
                System.out.println("Posa=="+playIndex);
            }
            
        }catch(IllegalArgumentException e) {
            e.printStackTrace();
        }catch(IllegalStateException e) {
            e.printStackTrace();
        }
    }      

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new PurchasePrefs(this);
        userLanguage = preferences.getLanguage();
        requestWindowFeature(Window.FEATURE_ACTION_BAR);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // An empty player, so the first playNext call has something to release before creating the
        // real one.
        mediaPlayer = new MediaPlayer();
        lessonIndex = getIntent().getIntExtra("Position",0);
        exerciseItems=getIntent().getStringExtra("Ex_items");
        System.out.println("Ex_no=="+lessonIndex+" "+exerciseItems);
        // Reads from external storage when it is mounted, and otherwise from the cache dir, which
        // must then hold the same lesson subfolders.
        if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
            audioFolder = new File(Environment.getExternalStorageDirectory(),"/Android/data/com.jallavik.nooraniqaida/files/.Data_Audio/audio_urdu/");
        else
            audioFolder = getCacheDir();
        if (!audioFolder.exists())
            audioFolder.mkdirs();

        try {
            audioFiles = loadAudioFiles();
            drawables = loadDrawables();
            System.out.println("Size=="+drawables.size());
            System.out.println(" Audio Size=="+audioFiles.size());

            bannerView = findViewById(R.id.iv_banner);
            // The banner name joins lesson and language: lesson 4 with language "en" gives
            // ic_lesson_4_en.
            int bannerId = getResources().getIdentifier("ic_lesson_" + lessonIndex + "_" + userLanguage, "drawable",getPackageName());

            bannerView.setImageDrawable(getResources().getDrawable(bannerId));

            recyclerView = findViewById(R.id.recycler_view);

            FlexboxLayoutManager flexbox = new FlexboxLayoutManager(this);
            // ROW_REVERSE with WRAP lays items out from right to left and starts a new row when
            // one is full; SPACE_AROUND spreads each row's spare width around its items.
            flexbox.setFlexDirection(FlexDirection.ROW_REVERSE);
            flexbox.setFlexWrap(FlexWrap.WRAP);
            flexbox.setJustifyContent(JustifyContent.SPACE_AROUND);
            flexbox.setAlignItems(AlignItems.CENTER);

            recyclerView.setLayoutManager(flexbox);


            // The drawable and audio lists go in side by side, so item i pairs drawable i with
            // clip i.
            adapter = new PageAdapter(this, drawables, audioFiles);
            recyclerView.setAdapter(adapter);
            // Starts the chain once the grid is laid out, so the first item can shake too.
            recyclerView.post(this::playNext);

        } catch (NullPointerException e) {
            Toast.makeText(getApplicationContext(), "Files Not Found...", Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("Posa=="+playIndex);

        // The adapter holds a second player; both are stopped, released and nulled so nothing
        // plays after the screen is gone.
        if (adapter != null && adapter.mediaPlayer != null) {
            adapter.mediaPlayer.stop();
            adapter.mediaPlayer.reset();
            adapter.mediaPlayer.release();
            adapter.mediaPlayer = null;
        }


        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
