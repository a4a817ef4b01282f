/*
 * Shows one dua from DuaActivity.dualist and plays its audio from the file path stored on that
 * entry. The index arrives as the "id" extra and is kept in pos, which the previous, play and next
 * buttons read and update. Next and previous wrap around the range 0 to 39, load the new text and
 * replace any existing player with a new one that starts playing straight away. The play button
 * toggles a single player between playing and paused. The completion listener releases the player
 * and clears the field, so the next play tap builds a fresh one. Leaving the screen by back or by
 * destroy also releases the player.
 */
package com.jallavik.nooraniqaida.rabanaduas;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallavik.nooraniqaida.R;
import com.jallavik.nooraniqaida.PurchasePrefs;

import java.io.File;

public class DuaDetailActivity extends Activity implements View.OnClickListener {
    /**
     * Filled by setDuaData from the entry at the current position.
     */
    TextView dua, duatrans, duatranslation, duareference, duaid;

    ImageView previous, play, next;
    /**
     * Index of the shown dua in DuaActivity.dualist, kept between 0 and 39 by playNext and
     * playPrevious.
     */
    int pos;
    /**
     * Null whenever no player exists, which is before the first play, after playback completes and
     * after release; each play path checks this first.
     */
    MediaPlayer mediaPlayer;
    String lang;
    PurchasePrefs prefrencesUtils;
    Intent it;
    /**
     * When playback ends the player is reset, released and dropped, and the button shows play, so
     * the next play tap creates a fresh player for the current dua.
     */
    MediaPlayer.OnCompletionListener mListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.reset();
            mp.release();
            mediaPlayer = null;
            play.setImageResource(R.drawable.ic_play_arrow_black_24dp);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duadetail);
        prefrencesUtils = new PurchasePrefs(this);
        lang = prefrencesUtils.getLanguage();
        it = getIntent();
        // Falls back to the first dua when the intent carries no "id" extra.
        pos = it.getIntExtra("id", 0);
        Log.e("pos", "" + pos);
        dua = findViewById(R.id.dua);
        duatrans = findViewById(R.id.duatrans);
        duatranslation = findViewById(R.id.duatranslation);
        duareference = findViewById(R.id.duareference);
        duaid = findViewById(R.id.duaid);
        previous = findViewById(R.id.previous);
        play = findViewById(R.id.play);
        next = findViewById(R.id.next);
        previous.setOnClickListener(this);
        play.setOnClickListener(this);
        next.setOnClickListener(this);
        // Only the text is shown here; audio starts when play, next or previous is tapped.
        setDuaData(pos);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // Each handler receives the current pos; next and previous work out the new index from it
        // and store it back into the field.
        switch (id) {
            case R.id.previous:
                playPrevious(pos);
                break;
            case R.id.play:
                togglePlay(pos);

                break;
            case R.id.next:
                playNext(pos);

                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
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

    /**
     * Moves one dua forward and always ends with a newly started player for the new position. For
     * example, from pos 39 the new value 40 fails the bound check and wraps to 0.
     */
    private void playNext(final int pos) {
        this.pos = pos + 1;
        Log.e("next ", "" + this.pos);
        // The bound of 39 assumes the list has 40 entries, matching the 40 audio files DuaActivity
        // counts before loading it.
        if (this.pos <= 39) {
            if (mediaPlayer == null) {
                setDuaData(this.pos);
                mediaPlayer = MediaPlayer.create(DuaDetailActivity.this,
                        Uri.fromFile(new File(DuaActivity.dualist.get(this.pos).getAudiopath())));
                mediaPlayer.start();
                mediaPlayer.setOnCompletionListener(mListener);
                play.setImageResource(R.drawable.ic_pause_black_24dp);
            }

            // Whether the existing player is playing or paused, it is stopped, reset, released and
            // replaced by one for the new position, so the two branches end in the same state.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                setDuaData(this.pos);
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(DuaDetailActivity.this,
                        Uri.fromFile(new File(DuaActivity.dualist.get(this.pos).getAudiopath())));
                mediaPlayer.start();
                play.setImageResource(R.drawable.ic_pause_black_24dp);
                mediaPlayer.setOnCompletionListener(mListener);
            } else if ((mediaPlayer != null) && (!mediaPlayer.isPlaying())) {
                setDuaData(this.pos);
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(DuaDetailActivity.this,
                        Uri.fromFile(new File(DuaActivity.dualist.get(this.pos).getAudiopath())));
                mediaPlayer.start();
                play.setImageResource(R.drawable.ic_pause_black_24dp);
                mediaPlayer.setOnCompletionListener(mListener);
            }
        } else {

            // Wraps past the last dua back to the first.
            this.pos = 0;
            Log.e("next ", "" + this.pos);
            if (mediaPlayer == null) {
                setDuaData(this.pos);
                mediaPlayer = MediaPlayer.create(DuaDetailActivity.this,
                        Uri.fromFile(new File(DuaActivity.dualist.get(this.pos).getAudiopath())));
                mediaPlayer.start();
                play.setImageResource(R.drawable.ic_pause_black_24dp);
                mediaPlayer.setOnCompletionListener(mListener);
            }

            if (mediaPlayer.isPlaying()) {
                setDuaData(this.pos);
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(DuaDetailActivity.this,
                        Uri.fromFile(new File(DuaActivity.dualist.get(this.pos).getAudiopath())));
                mediaPlayer.start();
                play.setImageResource(R.drawable.ic_pause_black_24dp);
                mediaPlayer.setOnCompletionListener(mListener);
            } else if ((mediaPlayer != null) && (!mediaPlayer.isPlaying())) {
                setDuaData(this.pos);
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(DuaDetailActivity.this,
                        Uri.fromFile(new File(DuaActivity.dualist.get(this.pos).getAudiopath())));
                mediaPlayer.start();
                play.setImageResource(R.drawable.ic_pause_black_24dp);
                mediaPlayer.setOnCompletionListener(mListener);
            }
        }


    }

    /**
     * Stops and releases the player only while it is playing; a paused player is left untouched.
     */
    private void pauseMediaplayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
        }
    }

    /**
     * Handles three states. With no player, it creates one from the audio file at pos and starts
     * it. If the player is playing, it pauses it, shows the play icon and returns early so the
     * pause icon below is not set. If the player is paused, it resumes it.
     */
    private void togglePlay(final int pos) {
        if (mediaPlayer == null) {

            mediaPlayer = MediaPlayer.create(DuaDetailActivity.this,
                    Uri.fromFile(new File(DuaActivity.dualist.get(pos).getAudiopath())));
            mediaPlayer.start();
            mediaPlayer.setOnCompletionListener(mListener);

        } else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            play.setImageResource(R.drawable.ic_play_arrow_black_24dp);
            return;

        } else if ((mediaPlayer != null) && (!mediaPlayer.isPlaying())) {
            mediaPlayer.start();
        }

        // Reached after creating or resuming a player, so the button shows pause while audio
        // plays.
        play.setImageResource(R.drawable.ic_pause_black_24dp);
    }

    /**
     * Mirror of playNext, going one dua back and always starting a new player. For example, from
     * pos 0 the new value -1 fails the check and wraps to 39.
     */
    private void playPrevious(final int pos) {

        this.pos = pos - 1;
        Log.e("prev ", "" + this.pos);
        if (this.pos >= 0) {

            if (mediaPlayer == null) {

                setDuaData(this.pos);
                mediaPlayer = MediaPlayer.create(DuaDetailActivity.this,
                        Uri.fromFile(new File(DuaActivity.dualist.get(this.pos).getAudiopath())));
                mediaPlayer.start();
                play.setImageResource(R.drawable.ic_pause_black_24dp);
                mediaPlayer.setOnCompletionListener(mListener);
            }

            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                setDuaData(this.pos);
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(DuaDetailActivity.this,
                        Uri.fromFile(new File(DuaActivity.dualist.get(this.pos).getAudiopath())));
                mediaPlayer.start();
                play.setImageResource(R.drawable.ic_pause_black_24dp);
                mediaPlayer.setOnCompletionListener(mListener);
            } else if ((mediaPlayer != null) && (!mediaPlayer.isPlaying())) {
                setDuaData(this.pos);
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(DuaDetailActivity.this,
                        Uri.fromFile(new File(DuaActivity.dualist.get(this.pos).getAudiopath())));
                mediaPlayer.start();
                play.setImageResource(R.drawable.ic_pause_black_24dp);
                mediaPlayer.setOnCompletionListener(mListener);
            }
        } else {

            // Wraps before the first dua to the last one, index 39.
            this.pos = 39;
            Log.e("prev ", "" + this.pos);
            if (mediaPlayer == null) {

                setDuaData(this.pos);
                mediaPlayer = MediaPlayer.create(DuaDetailActivity.this,
                        Uri.fromFile(new File(DuaActivity.dualist.get(this.pos).getAudiopath())));
                mediaPlayer.start();
                play.setImageResource(R.drawable.ic_pause_black_24dp);
                mediaPlayer.setOnCompletionListener(mListener);
            }

            if (mediaPlayer.isPlaying()) {
                setDuaData(this.pos);
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(DuaDetailActivity.this,
                        Uri.fromFile(new File(DuaActivity.dualist.get(this.pos).getAudiopath())));
                mediaPlayer.start();
                play.setImageResource(R.drawable.ic_pause_black_24dp);
                mediaPlayer.setOnCompletionListener(mListener);
            } else if ((mediaPlayer != null) && (!mediaPlayer.isPlaying())) {
                setDuaData(this.pos);
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = MediaPlayer.create(DuaDetailActivity.this,
                        Uri.fromFile(new File(DuaActivity.dualist.get(this.pos).getAudiopath())));
                mediaPlayer.start();
                play.setImageResource(R.drawable.ic_pause_black_24dp);
                mediaPlayer.setOnCompletionListener(mListener);
            }
        }

    }

    /**
     * Copies the Arabic, transliteration, translation and reference of the entry at pos into the
     * views. The label number is one-based, so pos 0 shows "Dua No. 1".
     */
    private void setDuaData(int pos) {
        dua.setText(DuaActivity.dualist.get(pos).getArabic());
        duatrans.setText(DuaActivity.dualist.get(pos).getTransliteration());
        duatranslation.setText(DuaActivity.dualist.get(pos).getTranslation());
        duareference.setText(DuaActivity.dualist.get(pos)
                .getReference());
        // Uses the same "contains ur" language test as the list screen to choose the Urdu label.
        if (lang.contains("ur")) {

            duaid.setText("دُعا نمبر " + (pos + 1));
        } else {
            duaid.setText("Dua No. " + (pos + 1));
        }

    }

    @Override
    public void onBackPressed() {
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

}
