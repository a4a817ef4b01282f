/*
 * Shows one of six kalmas at a time, with its title, Arabic text, transliteration and English and
 * Urdu translations, and plays a matching raw audio clip. The index comes from the INDEX extra and
 * moves between 0 and 5 with the prev and next buttons. Every click goes through onClick to
 * onButtonClick, which dispatches on the view's numeric tag. showKalma redraws all text from the
 * parallel title arrays and string-array resources and then rebuilds the player, so kalmaIndex and
 * mediaPlayer are the shared state. Playback starts only on a play tap, and completion, errors,
 * pausing and destroy each adjust or free that same player.
 */
package com.jallavik.nooraniqaida;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jallavik.nooraniqaida.arabic.ArabicTransliterator;

import java.util.Locale;

public class KalmaActivity extends Activity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnClickListener {

	/**
	 * Main-thread handler that holds the pending adRecallTask; scheduleAdRecall removes the task
	 * before posting it, so at most one copy waits.
	 */
	private final Handler handler = new Handler();
	MediaPlayer mediaPlayer;
	ImageView nextButton, prevButton, playButton, bannerImage;
	ImageButton shareButton;
	TextView tabArabic, tabMeaning, arabicText, transliterationText,
			englishTransText, urduTransText;
	LinearLayout tabLayout;
	ScrollView scrollContainer;
	String currentArabicKalma, englishTranslation, urduTranslation, language;
	String shareText = "Download beautiful Islamic App for Android \"Noorani Qaida with Audio\" with Arabic Audio & English/Urdu Translation."
			+ "\nhttps://play.google.com/store/apps/details?id=com.jallavik.nooraniqaida";
	/**
	 * Index into every per-kalma array below, kept from 0 to 5; each array holds six entries in
	 * the same order, so an INDEX extra outside that range would index past them in showKalma.
	 */
	int kalmaIndex = 0;
	/**
	 * Urdu names for the meaning tab when the language contains "ur"; englishNames fill that tab
	 * otherwise.
	 */
	String[] arabicNames = new String[] {
			"پاکیزگی کا کلام",
			"شہادت کا کلام",
			"تسبیح کا کلام",
			"وحدت کا کلام",
			"توبہ کا کلام",
			"کفر کو رد کرنے کا کلام",

	};
	String[] englishNames = new String[] { "The Word of Purity",
			"The Word of Testimony", "The Word of Glorification",
			"The Word of Unity", "The Word of Penitence",
			"The Word of Rejecting Disbelief" };

	String currentTitle = "";

	/**
	 * Latin-letter titles for the first tab in non-Urdu mode, while urduTitles fill it in Urdu
	 * mode and also give the share subject in both modes.
	 */
	String[] transliterations = new String[] { "KALMA TAYYAB",
			"KALMA SHAHAADAT", "KALMA TAMJEED", "KALMA TAUHEED",
			"KALMA ASTAGHFAAR", "KALMA RADD-E-KUFR" };
	String[] urduTitles = new String[] { "کلمہ طیبہ", "کلمہ شہادت", "کلمہ تمجید", "کلمہ توحید", 
		"کلمہ اَستغفار", "کلمہ ردِّ کفر" };
	String[] englishOrdinals = new String[] { "First Kalma", "Second Kalma",
			"Third Kalma", "Fourth Kalma", "Fifth Kalma", "Sixth Kalma" };
	String[] urduOrdinals = new String[] { "پہلا کلمہ", "دوسرا کلمہ",
			"تیسرا کلمہ", "چوتھا کلمہ", "پانچواں کلمہ", "چھٹا کلمہ" };

	PurchasePrefs preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The language is read once, before super.onCreate, so a change made elsewhere shows here
		// only when the activity is next created.
		preferences = new PurchasePrefs(this);
		language = preferences.getLanguage();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kalma);
		Intent intent = getIntent();
		// With no intent or no extra, the first kalma (index 0) is shown.
		if (intent != null)
			kalmaIndex = intent.getIntExtra("INDEX", 0);
		bindViews();
	}
	
	// ---------- Ads As Service ----------------- //
	
	private int adDelay = 10000;
	private Runnable adRecallTask = new Runnable() {
        @Override
        public void run() {
        	Log.v("Ads", "Recall");
        	scheduleAdRecall();
        }
    };
    
    /**
     * Starts at 3000 ms, but scheduleAdRecall overwrites it with adDelay before every post, so
     * each post waits 10000 ms.
     */
    private int adRetryDelay = 3000;
 
    private void bindViews() {
		bannerImage = findViewById(R.id.banner);
		tabArabic = findViewById(R.id.tv_tab_arabic);
		tabMeaning = findViewById(R.id.tv_tab_mean);
		arabicText = findViewById(R.id.tv_kalma_arabic);
		// arabicText and both translation views are made visible here; shareKalma and
		// scrollToActiveText choose their branch by whether arabicText is visible.
		arabicText.setVisibility(View.VISIBLE);
		transliterationText = findViewById(R.id.tv_kalma_transliteration);
		englishTransText = findViewById(R.id.tv_eng_trans);
		urduTransText = findViewById(R.id.tv_urdu_trans);
		tabLayout = findViewById(R.id.tab1);
		scrollContainer = findViewById(R.id.container_layout);
		prevButton = findViewById(R.id.btn_prev);
		nextButton = findViewById(R.id.btn_next);
		playButton = findViewById(R.id.btn_play);
		shareButton = findViewById(R.id.btn_share);
		englishTransText.setVisibility(View.VISIBLE);
		urduTransText.setVisibility(View.VISIBLE);
		playButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		// The first kalma is drawn only after every view is bound and every listener is set, since
		// showKalma writes into all of them.
		showKalma();
	}

	private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // getActiveNetworkInfo returns null when there is no active network, and that case counts
	    // as unavailable before isConnected is reached.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.isAvailable();
	}
    private final void scrollToActiveText() {
		// Posting defers reading getTop until the new text has been laid out; if it were read at
		// once, it could still give the old position.
		scrollContainer.post(new Runnable() {
			@Override
			public void run() {
				int position = 0;
				if (arabicText.getVisibility() == View.VISIBLE)
					 position = arabicText.getTop();
				else
					position = englishTransText.getTop();
				scrollContainer.scrollTo(0, position);
			}
		});
	}
	private final void scheduleAdRecall(){
		// Reschedules only while offline: when the task runs it calls back here, so with no
		// network it repeats every 10 s and stops once a network is reported.
		if (isNetworkAvailable()) 
	          return;
		
		adRetryDelay = adDelay;
		
		handler.removeCallbacks(adRecallTask);
		handler.postDelayed(adRecallTask, adRetryDelay);
	}
	public void playKalmaAudio(){
		
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		// Raw audio resources are numbered from 1, so index 2 loads kalma_3.
		String audioName = "kalma_"  + (kalmaIndex + 1);
		int resourceID = getResources().getIdentifier(audioName, "raw",getPackageName());
        // getIdentifier returns 0 when no such resource exists; then mediaPlayer stays the fresh
        // player created above, with no data source and no listeners.
        if (resourceID > 0){
            mediaPlayer.release();
            // MediaPlayer.create returns an already prepared player, so togglePlayback can start
            // it directly.
            mediaPlayer = MediaPlayer.create(this, resourceID);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
        }
	}

	public void showKalma() {
		// Any language string containing "ur" selects the Urdu titles; every other value uses the
		// English set, whose ordinal is lowercased, so "First Kalma" becomes "first kalma".
		if (language.contains("ur")) {
			currentTitle = urduOrdinals[kalmaIndex];
			tabArabic.setText(urduTitles[kalmaIndex]);
			tabMeaning.setText(arabicNames[kalmaIndex]);
		} else {
			currentTitle = englishOrdinals[kalmaIndex];
			tabArabic.setText(transliterations[kalmaIndex]);
			tabMeaning.setText(englishNames[kalmaIndex]);
			currentTitle = currentTitle.toLowerCase(Locale.US);
		}
		// The four resource arrays are read on every call and indexed by kalmaIndex alongside the
		// title arrays, so each must list the kalmas in the same order.
		String[] arabicKalma = getResources().getStringArray(R.array.kalma);
		String[] transliterationArray = getResources().getStringArray(
				R.array.pronoun);
		String[] urduArray = getResources().getStringArray(R.array.Urdtranslation);
		String[] engArray = getResources().getStringArray(R.array.Engtranslation);
		currentArabicKalma = ArabicTransliterator.transliterate(arabicKalma[kalmaIndex]);
		englishTranslation = engArray[kalmaIndex];
		urduTranslation = urduArray[kalmaIndex];
		arabicText.setText(currentArabicKalma);
		transliterationText.setText(transliterationArray[kalmaIndex]);
		englishTransText.setText(englishTranslation);
		urduTransText.setText(urduTranslation);
		// At index 0 prev is disabled and greyed; moving away re-enables it and tints it black
		// only if it was disabled, so the tint changes once per transition.
		if (kalmaIndex <= 0){
			prevButton.setEnabled(false);
			prevButton.setColorFilter(getResources().getColor(R.color.grey));
		}
		else{
			if ( ! prevButton.isEnabled()){
				prevButton.setEnabled(true);
				prevButton.setColorFilter(getResources().getColor(R.color.black));
			}
		}
		// 5 is the last index of the six-entry arrays, so next is greyed out there.
		if (kalmaIndex >= 5){
			nextButton.setEnabled(false);
			nextButton.setColorFilter(getResources().getColor(R.color.grey));
		}
		else{
			if ( ! nextButton.isEnabled()){
				nextButton.setEnabled(true);
				nextButton.setColorFilter(getResources().getColor(R.color.black));
			}
		}
		// A new kalma always starts stopped: the icon resets here, and playKalmaAudio stops and
		// releases the previous player.
		playButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
		scrollToActiveText();
		playKalmaAudio();
	}

	public void togglePlayback() {
		// With no player neither branch runs, so a tap does nothing.
		if (mediaPlayer != null && !mediaPlayer.isPlaying()){
			mediaPlayer.start();
			playButton.setImageResource(R.drawable.btn_pause);
		}
		else if(mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer.pause();
			playButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
		}
	}

	/**
	 * The rewind flag goes back to the start; onPause passes false, so the playback position
	 * survives leaving the screen.
	 */
	public void stopPlayback(boolean rewind) {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying())
				mediaPlayer.pause();
			if (rewind){
				mediaPlayer.seekTo(0);
			}
		}
		playButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
	}

	public void shareKalma() {
		String subject;
		String body;
		// Shares the transliterated Arabic when the Arabic view is visible, and otherwise the
		// English then the Urdu translation; each is followed by shareText, and the subject is the
		// Urdu title in both cases.
		if (arabicText.getVisibility() == View.VISIBLE){
			subject = urduTitles[kalmaIndex];
			body = currentArabicKalma + "\n\n" + shareText;
		}
		else{
			subject = urduTitles[kalmaIndex] + " Translation";
			body = englishTranslation + "\n\n" + urduTranslation + "\n\n" + shareText;
		}
	    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	    sharingIntent.setType("text/plain");
	    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
	    sharingIntent.putExtra(Intent.EXTRA_TEXT, body);
	    startActivity(Intent.createChooser(sharingIntent, "Share via"));
	}

	public void onButtonClick(View view) {
		// Every clickable view needs a tag holding a decimal integer; a missing or non-numeric tag
		// throws here.
		int id = Integer.parseInt(view.getTag().toString());
		switch (id) {
		case 1:
			{kalmaIndex--;
			if (kalmaIndex >=0)
				showKalma();
			else
				kalmaIndex = 0;
			}
			break;
		case 2:
			{kalmaIndex++;
			if (kalmaIndex <=5)
				showKalma();
			else
				kalmaIndex = 5;
			}
			break;
		case 5:
			togglePlayback();
			break;
		case 6:
			// Tag 6 stops and rewinds to the start; onPause uses the same method without
			// rewinding.
			stopPlayback(true);
			break;
		case 7:
			shareKalma();
			break;
		case 9:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		onButtonClick(v);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Rewinding after the clip ends makes the next play tap replay it from the beginning.
		mp.seekTo(0);
		playButton.setImageResource(R.drawable.ic_play_arrow_black_24dp);
	}

	/**
	 * Rebuilds the player and returns true, so the framework does not also call onCompletion. mp
	 * is the failed player, which playKalmaAudio releases, so the new mediaPlayer is started.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		playKalmaAudio();
		mediaPlayer.start();
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}
	@Override
	public void onPause() {
		super.onPause();
		// Pauses without rewinding; the player itself is kept until onDestroy.
		stopPlayback(false);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the player the activity still holds; the field must not be used after this.
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
	}
}
