package com.evvalia.djplayer;

import android.media.AudioTrack;
import android.os.Looper;

import com.solnolia.evvalia.backend.NativeWrapper;

/***
 * 
 * 
 * Thread to move the seek of playback
 * when player 1 seekbar is used
 * 
 *
 */

public class SeekThread extends Thread {
	int progress;
	
	/**
	 * Runs on the caller's thread, pausing a playing track before start() is called.
	 */
	public SeekThread(int p) {
		
		progress = p;
		
		if(MusicService.track.getState() == AudioTrack.STATE_INITIALIZED) {
			MusicService.pauseTrack();
		}
		
	}
	
	@Override
	public void run() {
		
		// get the looper for this thread for callbacks
		Looper.prepare();
		
		try {
			// Seeks only if the track is still initialized; an interrupt in either sleep skips playTrack.
			if(MusicService.track.getState() == AudioTrack.STATE_INITIALIZED) {
				// wait for a bit
				Thread.sleep(50);
				
				// now we can seek here
				NativeWrapper.seekTo(progress);
				
				// now wait for the engine to settle down
				Thread.sleep(200);
					
				// resume playback afterwards
				MusicService.playTrack();

			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}

}
