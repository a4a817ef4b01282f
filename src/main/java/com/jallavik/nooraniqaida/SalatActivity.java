/*
 * Steps through fourteen prayer-guide images, each paired with an audio clip, in Urdu or English.
 * The field position holds the current step, 0 to 13, and indexes urduImages, englishImages and
 * audioResIds alike. Next and previous wrap around at the ends, show the new step's image and
 * start its clip. Play starts the current clip or toggles pause. A single MediaPlayer is kept in
 * mediaPlayer: completionListener releases it and sets the field to null when a clip ends, and
 * onBackPressed and onDestroy release any player that is still held.
 */
package com.jallavik.nooraniqaida;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

public class SalatActivity extends Activity implements View.OnClickListener {
    public int[] urduImages;
    public int[] englishImages;
    ImageView backButton, fullImage, nextButton, previousButton, playButton;
    String language;
    PurchasePrefs prefs;
    TextView heading;
    int position = 0;
    MediaPlayer mediaPlayer;

    //Audio Playing
    private void playNext(int position) {
        // Moves one step forward from the step passed in, which onClick takes from the field.
        this.position = position + 1;
        Log.e("******NEXT ", "POSITION" + this.position);
        // 13 is the last index of all three parallel arrays. From step 13 the new value is 14,
        // which fails this test and takes the wrap branch.
        if (this.position <= 13) {
            if (mediaPlayer == null) {

                updateDua(this.position);
                mediaPlayer = MediaPlayer.create(SalatActivity.this, audioResIds[this.position]);
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(completionListener);
            }
            // A step that is playing or paused is swapped out. The old player is released before a
            // new one is created, so only one player is ever held.
            if (mediaPlayer != null) {
                updateDua(this.position);
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(SalatActivity.this, audioResIds[this.position]);
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(completionListener);
            }

        } else {
            // Going past the last step wraps to step 0, the first image and clip.
            this.position = 0;

            Log.e("next ", "" + this.position);
            if (mediaPlayer == null) {

                updateDua(this.position);
                mediaPlayer = MediaPlayer.create(SalatActivity.this, audioResIds[this.position]);
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(completionListener);
            }
            if (mediaPlayer != null) {

                updateDua(this.position);
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(SalatActivity.this, audioResIds[this.position]);
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(completionListener);
            }


        }


    }

    /**
     * Does not call updateDua, because the image for this step is already on screen.
     */
    private void playPause(int position) {

        Log.d("******", "playButton: POSITON " + position);

        // There is no player on the first tap, or after a clip has finished. A new clip for the
        // current step starts and the button shows pause.
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(SalatActivity.this, audioResIds[position]);
            mediaPlayer.start();
            playButton.setImageResource(R.drawable.ic_pause_black_24dp);
            mediaPlayer.setOnCompletionListener(completionListener);

        } else {
            // A player exists, so the tap only toggles it: playing becomes paused with the play
            // icon, and paused resumes with the pause icon.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                playButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
                return;
            }
            if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                playButton.setImageResource(R.drawable.ic_pause_black_24dp);
                return;
            }


        }


    }

    private void playPrevious(int position) {
        // Moves one step back; from step 0 this gives -1, which takes the wrap branch.
        this.position = position - 1;
        Log.e("*****PREVIOUS ", "POSITION" + this.position);
        if (this.position >= 0) {
            if (mediaPlayer == null) {
                updateDua(this.position);
                mediaPlayer = MediaPlayer.create(SalatActivity.this, audioResIds[this.position]);
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(completionListener);
            }
            if (mediaPlayer != null) {
                updateDua(this.position);
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(SalatActivity.this, audioResIds[this.position]);
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(completionListener);


            }


        } else {
            // Going back from step 0 wraps to step 13, the last image and clip.
            this.position = 13;
            Log.e("prev ", "" + this.position);
            if (mediaPlayer == null) {
                updateDua(this.position);
                mediaPlayer = MediaPlayer.create(SalatActivity.this, audioResIds[this.position]);
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(completionListener);
            }
            if (mediaPlayer != null) {
                updateDua(this.position);
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(SalatActivity.this, audioResIds[this.position]);
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(completionListener);


            }


        }


    }

    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // When a clip finishes, the player is reset, released and the field is set to null.
            // That makes the next play, next or previous create a fresh player, which also
            // advances the image.
            mp.reset();
            mp.release();
            mediaPlayer = null;
            // position is not changed here, so a later tap on play replays the same step from the
            // beginning.
            playButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        }

    };

    /**
     * Shows the heading and image for one step. position must be 0 to 13 because both image arrays
     * hold fourteen entries. The language test matches the one in NooraniQidaActivity: a value
     * containing "ur" picks Urdu, and anything else picks English.
     */
    private void updateDua(int position) {
        Log.d("*********", "setDuaData:  POSITION: " + position);
        if (language.contains("ur")) {
            heading.setText("نماز کا طریقہ");
            fullImage.setImageResource(urduImages[position]);
        } else {
            heading.setText("Namaz Guide");
            fullImage.setImageResource(englishImages[position]);

        }


    }

    /**
     * One clip per step, in the same order as the image arrays; the trailing numbers are the step
     * indexes. Its fourteen entries set the 13 and 0 bounds used by playNext and playPrevious.
     */
    int[] audioResIds = {
            R.raw.allahhoakber2,//0
            R.raw.subhanakallah,//1
            R.raw.aghoz,//2
            R.raw.surahfateha,//3
            R.raw.surahikhlaas,//4
            R.raw.subhanarabiyalazeem,//5
            R.raw.samiallah,//6
            R.raw.rabanahlakalhamd,//7
            R.raw.subhanarabiyalala,//8
            R.raw.tashahud,//9
            R.raw.daroodosalam,//10
            R.raw.rbbana,//11
            R.raw.aslaamoalikumrehmatollah,//12
            R.raw.duaequnoot//13
    };

    @Override
    public void onBackPressed() {
        // The default handling finishes the activity, then any clip still held is stopped and
        // released so audio does not outlive the screen.
        super.onBackPressed();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_salat);

        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);
        fullImage = findViewById(R.id.fullnamaz);
        previousButton = findViewById(R.id.previousd);
        playButton = findViewById(R.id.playd);
        nextButton = findViewById(R.id.nextd);
        previousButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        prefs = new PurchasePrefs(this);
        language = prefs.getLanguage();
        heading = findViewById(R.id.tv_heading);

        // Both arrays are filled before updateDua runs at the end of onCreate, because updateDua
        // reads them along with language, heading and fullImage.
        urduImages = new int[]{
                R.drawable.ic_namaz_1_ur,
                R.drawable.ic_namaz_2_ur,
                R.drawable.ic_namaz_3_ur,
                R.drawable.ic_namaz_4_ur,
                R.drawable.ic_namaz_5_ur,
                R.drawable.ic_namaz_6_ur,
                R.drawable.ic_namaz_7_ur,
                R.drawable.ic_namaz_8_ur,
                R.drawable.ic_namaz_9_ur,
                R.drawable.ic_namaz_10_ur,
                R.drawable.ic_namaz_11_ur,
                R.drawable.ic_namaz_12_ur,
                R.drawable.ic_namaz_13_ur,
                R.drawable.ic_namaz_14_ur
        };
        englishImages = new int[]{
                R.drawable.ic_namaz_1_en,
                R.drawable.ic_namaz_2_en,
                R.drawable.ic_namaz_3_en,
                R.drawable.ic_namaz_4_en,
                R.drawable.ic_namaz_5_en,
                R.drawable.ic_namaz_6_en,
                R.drawable.ic_namaz_7_en,
                R.drawable.ic_namaz_8_en,
                R.drawable.ic_namaz_9_en,
                R.drawable.ic_namaz_10_en,
                R.drawable.ic_namaz_11_en,
                R.drawable.ic_namaz_12_en,
                R.drawable.ic_namaz_13_en,
                R.drawable.ic_namaz_14_en
        };

        // Shows step 0 at launch without starting any audio; playback waits for a button tap.
        updateDua(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Covers exits that skip onBackPressed, such as the back button in the layout, which only
        // calls finish().
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.previousd:
                playPrevious(position);
                // playPrevious always leaves a new clip playing, so the button is switched to
                // pause no matter what it showed before.
                playButton.setImageResource(R.drawable.ic_pause_black_24dp);
                break;
            case R.id.btn_back:
                // No player is released here; onDestroy does that once the activity closes.
                finish();
                break;
            case R.id.playd:
                playPause(position);
                break;
            case R.id.nextd:
                playNext(position);
                // As with previous, a new clip is always playing after playNext, so pause is
                // shown.
                playButton.setImageResource(R.drawable.ic_pause_black_24dp);
                break;


        }

    }


}
