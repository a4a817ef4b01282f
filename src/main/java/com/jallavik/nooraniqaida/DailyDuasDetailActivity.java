/*
 * Shows one daily dua at a time (its banner, Arabic text, and English and Urdu translations) and
 * plays its audio clip, with previous, play/pause and next controls. onCreate parses the index
 * sent by the list screen and calls playDua. playDua stops any current clip, creates and starts a
 * MediaPlayer for the index, fills the views and records currentIndex. The position field holds
 * the index the buttons step from, and playNext and playPrevious wrap it around 0 to 7. At most
 * one MediaPlayer is held in mediaPlayer; stopPlayback and the completion listener release it and
 * set it to null.
 */
package com.jallavik.nooraniqaida;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class DailyDuasDetailActivity extends Activity implements View.OnClickListener {
    TextView arabicText, englishText, urduText;
    String duaArabic, duaEnglish, duaUrdu;
    ImageView banner;
    ImageView prevButton, nextButton, playButton, backButton;
    String selectionText;
    /**
     * position is the index the navigation buttons step from and pass to playDua. currentIndex is
     * the index playDua last displayed, and onRestart reads it to redraw the screen.
     */
    int position, currentIndex;

    /**
     * Null means no clip is loaded. togglePlay uses that to choose between building a new player
     * and pausing or resuming the current one.
     */
    private MediaPlayer mediaPlayer;
    /**
     * After a clip finishes, the player is reset, released and the field cleared, so the next play
     * tap goes through playDua and builds a new player instead of resuming the finished one.
     */
    MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.reset();
            mediaPlayer.release();
            DailyDuasDetailActivity.this.mediaPlayer = null;
            playButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        }
    };

    /**
     * Every case follows the same order. It releases the old player first so two clips never
     * overlap, then creates and starts the new clip, and switches the button to the pause icon.
     * Finally it redraws the texts and records currentIndex for onRestart. An index outside 0 to 7
     * returns without touching the player, the views or currentIndex.
     */
    private void playDua(int position) {
        switch (position) {
            case 0:
                stopPlayback();
                mediaPlayer = MediaPlayer.create(this, R.raw.wake);
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(completionListener);
                playButton.setImageResource(R.drawable.ic_pause_black_24dp);
                showAwakeningDua();
                currentIndex = 0;
                break;
            case 1:
                stopPlayback();
                mediaPlayer = MediaPlayer.create(this, R.raw.toi);
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(completionListener);
                playButton.setImageResource(R.drawable.ic_pause_black_24dp);
                showEnteringToiletDua();
                currentIndex = 1;
                break;
            case 2:
                stopPlayback();
                mediaPlayer = MediaPlayer.create(this, R.raw.wazo);
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(completionListener);
                playButton.setImageResource(R.drawable.ic_pause_black_24dp);
                showAfterWazuDua();
                currentIndex = 2;
                break;
            case 3:
                stopPlayback();
                mediaPlayer = MediaPlayer.create(this, R.raw.miror);
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(completionListener);
                playButton.setImageResource(R.drawable.ic_pause_black_24dp);
                showLookingMirrorDua();
                currentIndex = 3;
                break;
            case 4:
                stopPlayback();
                mediaPlayer = MediaPlayer.create(this, R.raw.bfe);
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(completionListener);
                playButton.setImageResource(R.drawable.ic_pause_black_24dp);
                showBeforeEatingDua();
                currentIndex = 4;
                break;
            case 5:
                stopPlayback();
                mediaPlayer = MediaPlayer.create(this, R.raw.afe);
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(completionListener);
                playButton.setImageResource(R.drawable.ic_pause_black_24dp);
                showAfterEatingDua();
                currentIndex = 5;
                break;
            case 6:
                stopPlayback();
                mediaPlayer = MediaPlayer.create(this, R.raw.milk);
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(completionListener);
                playButton.setImageResource(R.drawable.ic_pause_black_24dp);
                showAfterMilkDua();
                currentIndex = 6;
                break;
            case 7:
                stopPlayback();
                mediaPlayer = MediaPlayer.create(this, R.raw.snee);
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(completionListener);
                playButton.setImageResource(R.drawable.ic_pause_black_24dp);
                showSneezingDua();
                currentIndex = 7;
                break;
            default:
                return;
        }

    }

    /**
     * Advances one dua and wraps past the last one. From position 7 the field becomes 8, exceeds 7
     * and is reset to 0, so the first dua plays. The new index is stored in the field before
     * playback, so the next button press steps on from it.
     */
    private void playNext(int position) {
        this.position = position + 1;
        Log.e("next ", "" + this.position);
        if (this.position > 7) {
            this.position = 0;
            position = 0;
        } else {
            position = this.position;
        }
        playDua(position);
    }

    /**
     * Handles three states. With no player, it starts the dua at position from the beginning.
     * While playing, it pauses and shows the play icon, and the paused player is kept. When
     * paused, it resumes from the paused point and shows the pause icon.
     */
    private void togglePlay(int position) {
        if (mediaPlayer == null) {
            playDua(position);
        } else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        } else if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            playButton.setImageResource(R.drawable.ic_pause_black_24dp);
        }
    }

    /**
     * Mirrors playNext going backwards. From position 0 the field becomes -1 and wraps to 7, so
     * the last dua plays; from 5 it becomes 4.
     */
    private void playPrevious(int position) {
        this.position = position - 1;
        Log.e("prev ", "" + this.position);
        if (this.position < 0) {
            this.position = 7;
            position = this.position;
        } else {
            position = this.position;
        }
        playDua(position);
    }

    /**
     * Each show method sets the banner and loads the three strings for one dua into the fields and
     * their TextViews. The banner numbers run one ahead of the dua index: index 7 uses title 8,
     * and index 0 uses title 1.
     */
    private void showSneezingDua() {
        banner.setImageResource(R.drawable.ic_daily_use_dua_title_8);
        duaArabic = getResources().getString(R.string.sneezing_dua);
        arabicText.setText(duaArabic);
        duaEnglish = getResources().getString(R.string.sneezing_duaEngtrans);
        englishText.setText(duaEnglish);
        duaUrdu = getResources().getString(R.string.sneezing_duaUrdutrans);
        urduText.setText(duaUrdu);
    }

    private void showAfterEatingDua() {
        banner.setImageResource(R.drawable.ic_daily_use_dua_title_6);
        duaArabic = getResources().getString(R.string.afterEating_dua);
        arabicText.setText(duaArabic);
        duaEnglish = getResources().getString(R.string.afterEating_duaEngtrans);
        englishText.setText(duaEnglish);
        duaUrdu = getResources().getString(R.string.afterEating_duaUrdutrans);
        urduText.setText(duaUrdu);
    }

    private void showAfterMilkDua() {
        banner.setImageResource(R.drawable.ic_daily_use_dua_title_7);
        duaArabic = getResources().getString(R.string.afterMilk_dua);
        arabicText.setText(duaArabic);
        duaEnglish = getResources().getString(R.string.afterMilk_duaEngtrans);
        englishText.setText(duaEnglish);
        duaUrdu = getResources().getString(R.string.afterMilk_duaUrdutrans);
        urduText.setText(duaUrdu);
    }

    private void showAfterWazuDua() {
        banner.setImageResource(R.drawable.ic_daily_use_dua_title_3);
        duaArabic = getResources().getString(R.string.afterWazu_dua);
        arabicText.setText(duaArabic);
        duaEnglish = getResources().getString(R.string.afterWazu_duaEngtrans);
        englishText.setText(duaEnglish);
        duaUrdu = getResources().getString(R.string.afterWazu_duaUrdutrans);
        urduText.setText(duaUrdu);
    }

    private void showAwakeningDua() {
        banner.setImageResource(R.drawable.ic_daily_use_dua_title_1);
        duaArabic = getResources().getString(R.string.awakinUp_dua);
        arabicText.setText(duaArabic);
        duaEnglish = getResources().getString(R.string.awakinUp_duaEngtrans);
        englishText.setText(duaEnglish);
        duaUrdu = getResources().getString(R.string.awakinUp_duaUrdutrans);
        urduText.setText(duaUrdu);
    }

    private void showBeforeEatingDua() {
        banner.setImageResource(R.drawable.ic_daily_use_dua_title_5);
        duaArabic = getResources().getString(R.string.beforeEating_dua);
        arabicText.setText(duaArabic);
        duaEnglish = getResources().getString(R.string.beforeEating_duaEngtrans);
        englishText.setText(duaEnglish);
        duaUrdu = getResources().getString(R.string.beforeEating_duaUrdutrans);
        urduText.setText(duaUrdu);
    }

    private void showEnteringToiletDua() {
        banner.setImageResource(R.drawable.ic_daily_use_dua_title_2);
        duaArabic = getResources().getString(R.string.enteringToilet_dua);
        arabicText.setText(duaArabic);
        duaEnglish = getResources().getString(R.string.enteringToilet_duaEngtrans);
        englishText.setText(duaEnglish);
        duaUrdu = getResources().getString(R.string.enteringToilet_duaUrdutrans);
        urduText.setText(duaUrdu);
    }

    private void showLookingMirrorDua() {
        banner.setImageResource(R.drawable.ic_daily_use_dua_title_4);
        duaArabic = getResources().getString(R.string.lookingMirror_dua);
        arabicText.setText(duaArabic);
        duaEnglish = getResources().getString(R.string.lookingMirror_duaEngtrans);
        englishText.setText(duaEnglish);
        duaUrdu = getResources().getString(R.string.lookingMirror_duaUrdutrans);
        urduText.setText(duaUrdu);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // All three media buttons share this handler and pass the position field. They therefore
        // act on the dua last chosen by a button or by the incoming extra.
        switch (view.getId()) {
            case R.id.btn_prev:
                playPrevious(position);
                break;
            case R.id.btn_play:
                togglePlay(position);
                break;
            case R.id.btn_next:
                playNext(position);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailyduadetail);
        banner = findViewById(R.id.banner);
        backButton = findViewById(R.id.btn_back);
        // The back button finishes the activity; onDestroy then releases any player still held.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        prevButton = findViewById(R.id.btn_prev);
        nextButton = findViewById(R.id.btn_next);
        playButton = findViewById(R.id.btn_play);

        // The activity itself is the listener for the three media buttons, so they are dispatched
        // by view id in onClick.
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        playButton.setOnClickListener(this);

        arabicText = findViewById(R.id.arabic_dua);
        englishText = findViewById(R.id.translation);
        urduText = findViewById(R.id.urdutranslation);
        Intent i = getIntent();
        // The extra arrives as the decimal string of the chosen index, for example "3". It is
        // parsed into position, and the first playDua uses that value, so audio starts as soon as
        // the screen opens.
        selectionText = i.getStringExtra("duasSeletction").toString();
        position = Integer.valueOf(selectionText);
        playDua(position);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player so audio does not keep playing after the screen is destroyed.
        stopPlayback();
        finish();
    }

    /**
     * On returning from the stopped state, only the texts and banner for currentIndex are redrawn;
     * playback is not restarted here. Any value other than 0 to 6 falls to the last branch and
     * shows the dua at index 7.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (currentIndex == 0) {
            showAwakeningDua();

        } else if (currentIndex == 1) {
            showEnteringToiletDua();
        } else if (currentIndex == 2) {
            showAfterWazuDua();
        } else if (currentIndex == 3) {
            showLookingMirrorDua();
        } else if (currentIndex == 4) {
            showBeforeEatingDua();
        } else if (currentIndex == 5) {
            showAfterEatingDua();
        } else if (currentIndex == 6) {
            showAfterMilkDua();
        } else {
            showSneezingDua();
        }
    }

    /**
     * Stops and releases the current player and clears the field. With no player it does nothing,
     * which is why playDua can call it before every new clip.
     */
    public void stopPlayback() {
    if (mediaPlayer != null) {
        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
    }
}
}
