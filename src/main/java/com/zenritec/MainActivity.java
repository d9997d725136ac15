/*
 * Runs the app's one screen. It sets the layout, shows a banner ad from the second onCreate
 * onward, prepares an interstitial, restores the sound toggle from the "app" preferences and, once
 * the background image has loaded, puts ChooseZodiacFragment into contentContainer.
 * performTransition swaps in LoadingFragment with a shared-element move and starts PredictionTask
 * off the main thread; showZodiacDetail then replaces that fragment with PredictionFragment. Back
 * from PredictionFragment releases the short sound players and returns to the earlier fragment,
 * after an interstitial when one is loaded. The soundOn flag follows the toggle and decides
 * whether the PlayAudio service restarts on resume and how loud the effect players are; the
 * service is stopped on every pause.
 */
package com.zenritec;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.transition.TransitionInflater;
import android.transition.TransitionSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import nu.ixvolin.library.AdHelper;
import nu.ixvolin.library.AdType;
import nu.ixvolin.library.AppListUpdater;

public class MainActivity extends AppCompatActivity {

	private MediaPlayer bgMusicPlayer;
	/**
	 * circleSoundPlayer and predictSoundPlayer are created lazily by their play methods. They are
	 * released and set to null on back from PredictionFragment, so the next play call re-creates
	 * them, and they are released again in onDestroy.
	 */
	private MediaPlayer circleSoundPlayer;
	private MediaPlayer predictSoundPlayer;
	private InterstitialAd interstitialAd;
	private ImageView backgroundView;
	private SharedPreferences prefs;		
	/**
	 * Mirrors the "tbSoundOn" preference; the play methods read it to choose between audible and
	 * zero volume.
	 */
	private boolean soundOn;
	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        AppListUpdater.getInstance().start2(this.getApplicationContext(), "EN");

		// Makes the hardware volume keys adjust the music stream while this activity is in front,
		// even when nothing is playing at that moment.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setContentView(R.layout.activity_main);
		
		// This is the same "app" file as prefs below, so "isFirst" and "tbSoundOn" are stored side
		// by side. The very first launch only records isFirst = false and shows no banner; every
		// later onCreate loads one, including a recreation after a configuration change.
		final SharedPreferences firstRunPrefs = getSharedPreferences("app", Context.MODE_PRIVATE);
		if (firstRunPrefs.getBoolean("isFirst", true)){
			firstRunPrefs.edit().putBoolean("isFirst", false).apply();
		}else{
			try {
				AdHelper.loadAd(AdType.BANNER, findViewById(R.id.flAds), "ca-app-pub-0000000000000000/0000000000");
			}catch(Exception ex){
				// A banner that fails to load is only reported, and the screen carries on without
				// it.
				Crashlytics.logException(ex);
			}
		}
		
		interstitialAd = AdHelper.createInterstitialAd(MainActivity.this, "ca-app-pub-0000000000000000/1111111111");
		
		backgroundView = findViewById(R.id.ivBackground);
		backgroundView.setDrawingCacheEnabled(true);
										
		final ToggleButton tbSoundOn = findViewById(R.id.tbSoundOn);
		prefs = getSharedPreferences("app", Context.MODE_PRIVATE);
		soundOn = prefs.getBoolean("tbSoundOn", true);

		
		// The checked state is set before the listener is attached, so restoring it does not fire
		// the listener, restart the service or rewrite the preference.
		tbSoundOn.setChecked(soundOn);
		tbSoundOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Must be updated before playBgMusic, which does nothing while soundOn is false.
				soundOn = isChecked;
				 
				prefs.edit().putBoolean("tbSoundOn", isChecked).apply();

				if (isChecked) {
					startAudioService();
					playBgMusic(false);
				} else {
					stopAudioService();
				}
			}
			
		});

		// Passing false only creates the player; nothing starts playing here.
		if (soundOn) {
			playBgMusic(false);
		}
		
		fragmentManager = getSupportFragmentManager();
					
		// The first fragment is added only once the background drawable is ready, so the chooser
		// never appears over an empty background, and only when no fragment was restored.
		Glide.with(MainActivity.this).load(R.drawable.bg).into(new SimpleTarget<Drawable>() {
			@Override
			public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
				backgroundView.setImageDrawable(drawable);
				
				if (fragmentManager.findFragmentById(R.id.contentContainer) == null) {
					fragmentManager.beginTransaction().replace(R.id.contentContainer, new ChooseZodiacFragment()).commit();
				}
			}
		});	
	}
		
	/**
	 * Does nothing unless soundOn is set. The first call creates the player at 0.4 volume and
	 * later calls rewind it to the start; only forcePlay true calls start. MediaPlayer.create can
	 * return null, so each use is guarded, and any other failure is swallowed.
	 */
	public void playBgMusic(boolean forcePlay) {
		try{
			if (soundOn) {
				if (bgMusicPlayer == null) {
					bgMusicPlayer = MediaPlayer.create(this, R.raw.m41);
					if (bgMusicPlayer != null) {
						bgMusicPlayer.setVolume(0.4f, 0.4f);
					}
				} else {
					bgMusicPlayer.seekTo(0);
				}
				if (forcePlay && bgMusicPlayer != null) {
					bgMusicPlayer.start();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * The player is created or rewound on every call, so with forcePlay true the clip always
	 * starts from the beginning. It starts even when sound is off, only at zero volume, and
	 * startAudioService and stopAudioService later change that volume without stopping it.
	 */
	public void playCircleSound(boolean forcePlay) {
		try{
			if (circleSoundPlayer == null) {
				circleSoundPlayer = MediaPlayer.create(this, R.raw.circle1);
			} else {
				circleSoundPlayer.seekTo(0);
			}
			if (forcePlay && circleSoundPlayer != null) {
				if (soundOn) {
					circleSoundPlayer.setVolume(0.4f, 0.4f);
				} else {
					circleSoundPlayer.setVolume(0f, 0f);
				}
				circleSoundPlayer.start();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Same pattern as playCircleSound, at 0.3 volume. performTransition calls it with false to
	 * load or rewind the clip ahead of time, and showZodiacDetail calls it with true to play it
	 * from the start.
	 */
	private void playPredictSound(boolean forcePlay) {
		try {
			if (predictSoundPlayer == null) {
				predictSoundPlayer = MediaPlayer.create(this, R.raw.see_predict);
			} else {
				predictSoundPlayer.seekTo(0);
			}
			if (forcePlay && predictSoundPlayer != null) {
				if (soundOn) {
					predictSoundPlayer.setVolume(0.3f, 0.3f);
				} else {
					predictSoundPlayer.setVolume(0f, 0f);
				}
				predictSoundPlayer.start();
			}
		} catch (Exception e) {

		}
	}

	public void performTransition(View clickedView) {		
		// The tapped view's id identifies the choice; it goes both to LoadingFragment and to
		// PredictionTask.
		Fragment loadingFragment = LoadingFragment.newInstance(clickedView.getId());
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Shared-element transitions need API 21, so older devices get a plain replace. Here the
		// ivZign icon inside the tapped view moves into the loading screen over 500 ms, paired by
		// its transition name.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			TransitionSet set = new TransitionSet();
			set.addTransition(TransitionInflater.from(this).inflateTransition(android.R.transition.move));
			set.setDuration(500);
			loadingFragment.setSharedElementEnterTransition(set);
									
			View icon = clickedView.findViewById(R.id.ivZign);
			transaction.addSharedElement(icon, icon.getTransitionName());
		}
		
		// The back-stack entry lets Back on the loading screen, and the pop in onBackPressed,
		// bring back the fragment that was shown before.
		transaction.replace(R.id.contentContainer, loadingFragment).addToBackStack(null);
		transaction.commit();

		playPredictSound(false);

		// Runs on a separate thread through AsyncTask and uses the "prediction" preferences file,
		// not the "app" file that holds settings.
		new PredictionTask(getSharedPreferences("prediction", Context.MODE_PRIVATE), getAssets())
				.execute(clickedView.getId());
	}

	/**
	 * Static, so the task holds no hidden reference to the activity; it gets only the preferences
	 * and the asset manager it needs.
	 */
	static class PredictionTask extends AsyncTask<Integer, Void, Void> {
		final SharedPreferences prefs;
		final AssetManager assets;

		private PredictionTask(SharedPreferences prefs, AssetManager assets) {
			this.prefs = prefs;
			this.assets = assets;
		}

		@Override
		protected Void doInBackground(Integer... param) {
			// With no id supplied there is nothing to do, so it returns without touching the
			// store.
			if (param == null || param.length <= 0) {
				return null;
			}

			PredictionStore.resetIfNewSign(prefs, assets, param[0]);
			return null;
		}
	}

	public void showZodiacDetail(int resId) {
		// Plays the clip that performTransition already loaded or rewound.
		playPredictSound(true);
		Fragment predictFragment = PredictionFragment.newInstance(resId);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Takes whatever fragment is in the container, normally the one performTransition put
		// there. When that fragment has no view, no shared element is added and the replace runs
		// without the move.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Fragment loadingFragment = fragmentManager.findFragmentById(R.id.contentContainer);
			TransitionSet set = new TransitionSet();
			set.addTransition(TransitionInflater.from(this).inflateTransition(android.R.transition.move));
			set.setDuration(500);
			predictFragment.setSharedElementEnterTransition(set);
			
			View view = loadingFragment.getView();
			if (view != null) {
				View icon = view.findViewById(R.id.ivZignBig);
				transaction.addSharedElement(icon, icon.getTransitionName());
			}			
		}
		// No back-stack entry is added, so PredictionFragment belongs to none. That is why
		// onBackPressed removes it explicitly as well as popping.
		transaction.replace(R.id.contentContainer, predictFragment);
		transaction.commit();
	}

    @Override
    public void onBackPressed() {
        
		// Only PredictionFragment gets special handling; every other fragment uses the default
		// back behaviour.
		final Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.contentContainer);
		if (currentFragment instanceof PredictionFragment) {
			// Both effect players are released and set to null when leaving the prediction screen,
			// so the next play call re-creates them.
			if (predictSoundPlayer != null) {
				predictSoundPlayer.release();
				predictSoundPlayer = null;
			}
			if (circleSoundPlayer != null) {
				circleSoundPlayer.release();
				circleSoundPlayer = null;
			}
												
			// When no interstitial is loaded, the fragment-manager steps run at once and a new
			// interstitial is created.
			if (interstitialAd == null || !interstitialAd.isLoaded()) {
				getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
				getSupportFragmentManager().popBackStack();
				interstitialAd = AdHelper.createInterstitialAd(MainActivity.this, "ca-app-pub-0000000000000000/1111111111");
			} else {
				// Navigation waits until the ad is closed, then another 1000 ms on a Handler
				// created in onAdClosed, before popping and removing the fragment; any failure
				// there is swallowed. A new interstitial is then created for the next back press.
				interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                try {
									getSupportFragmentManager().popBackStack();
									getSupportFragmentManager().beginTransaction().remove(currentFragment).commit();
									interstitialAd = AdHelper.createInterstitialAd(MainActivity.this, "ca-app-pub-0000000000000000/1111111111");
                                }catch(Exception ex){
                                }
                            };
                        }, 1000);
                    }
                });
				interstitialAd.show();
			}
		} else {
			super.onBackPressed();
		}
    }
	
	/**
	 * Starting the service while it already runs only delivers another onStartCommand. The effect
	 * players get back the volumes their play methods use, 0.4 and 0.3.
	 */
	private void startAudioService() {
		startService(new Intent(this, PlayAudio.class));
		if(circleSoundPlayer != null) {
			circleSoundPlayer.setVolume(0.4f, 0.4f);
		}
		if(predictSoundPlayer != null) {
			predictSoundPlayer.setVolume(0.3f, 0.3f);
		}		
	}
	
	/**
	 * The effect players are muted rather than stopped, so a clip in progress keeps running
	 * silently.
	 */
	private void stopAudioService() {
		stopService(new Intent(this, PlayAudio.class));
		if (circleSoundPlayer != null) {
			circleSoundPlayer.setVolume(0f, 0f);
		}
		if (predictSoundPlayer != null) {
			predictSoundPlayer.setVolume(0f, 0f);
		}
	}
	
	@Override
    protected void onResume() {
        super.onResume();

		// onPause always stops the service, so it is restarted here each time the activity comes
		// back to the front, but only when sound is on.
		if (soundOn) {
			startAudioService();
		}
    }


	@Override
    protected void onPause() {
        super.onPause();
		stopAudioService();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The array holds the fields' values at this moment; players that were never created are
		// null and skipped.
		for (MediaPlayer player : new MediaPlayer[] {bgMusicPlayer, circleSoundPlayer, predictSoundPlayer}) {
			if (player != null) {
				player.release();
			}
		}
	}
}
