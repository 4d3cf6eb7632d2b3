package com.evvalia.djplayer;

import android.media.AudioTrack;
import android.os.Looper;

import com.solnolia.evvalia.backend.NativeWrapper2;

/***
 * 
 * 
 * Thread to move the seek of playback for
 * player 2 in bottom view
 * 
 */

public class SeekThread_2 extends Thread {
	int progress;
	
	/**
	 * Runs on the caller's thread, pausing a playing track before start() is called.
	 */
	public SeekThread_2(int p) {
		
		progress = p;
		
		if(MusicService_2.track_2.getState() == AudioTrack.STATE_INITIALIZED) {
			MusicService_2.pauseTrack();
		}
		
	}
	
	@Override
	public void run() {
		
		// get the looper for this thread for callbacks
		Looper.prepare();
		
		try {
			// Seeks only if the track is still initialized; an interrupt in either sleep skips playTrack.
			if(MusicService_2.track_2.getState() == AudioTrack.STATE_INITIALIZED) {
				// wait for a bit
				Thread.sleep(50);
				
				// now we can seek here
				NativeWrapper2.seekTo(progress);
				
				// now wait for the engine to settle down
				Thread.sleep(200);
					
				// resume playback afterwards
				MusicService_2.playTrack();

			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
	}

}
