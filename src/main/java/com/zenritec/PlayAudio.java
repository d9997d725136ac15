/*
 * Started service that plays the bg clip in a loop at 0.7 volume. onCreate prepares the player,
 * each start request starts it, and onDestroy stops and releases it; binding is not supported.
 */
package com.zenritec;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

public class PlayAudio extends Service {

	private static final String TAG = null;

	private MediaPlayer player;
	
	@Override
	public void onCreate() {
		super.onCreate();	
		Log.d(TAG, "Service Started!");
		
		//MediaPlayer.create returns null when the player can't be created
		if (player == null) {
			player = MediaPlayer.create(this, R.raw.bg);
		}
		if (player != null) {
			player.setLooping(true); 
		}
		if (player != null) {
			player.setVolume(0.7f, 0.7f); 
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		//MediaPlayer.create returns null when the player can't be created
		if (player == null) {
			// Tries creation again when it returned null in onCreate; later start requests reuse
			// the existing player.
			player = MediaPlayer.create(this, R.raw.bg);
		} 
		if (player != null) {
			player.setVolume(0.7f, 0.7f);
		}
		if (player != null) {
			player.start(); 
		}		
		
		// After the system kills the service, it is not restarted until startService is called
		// again.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {		
		return null;
	} 
	
	@Override
	public void onDestroy() {		
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
